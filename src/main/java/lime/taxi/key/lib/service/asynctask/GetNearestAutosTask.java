/*
 * Asks the session to check the order being composed and keeps the nearest cars from its reply in
 * result.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;

public class GetNearestAutosTask implements Runnable {
    public List<AutoInfo> result;

    @Override
    public void run() {
        Session sess = Session.getInstance();
        ParamRespCheckOrder res = sess.getCheckOrder(sess.getAppState().COMPOSINGORDER.getComposingOrderData());

        // On a null reply result keeps its previous value, which is null for a task that has not
        // run before.
        if (res != null) {
            result = res.getNearestAutos();
        }
    }
}
