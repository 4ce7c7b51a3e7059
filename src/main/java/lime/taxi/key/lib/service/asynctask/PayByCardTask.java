/*
 * Pays with a bound card through the session, passing the binding id and the tip amount given to
 * the constructor, and keeps the reply in result for the caller.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;

public class PayByCardTask implements Runnable {
    public ParamRespPayCardBind result;
    private final String bindingId;
    private final int tip;

    public PayByCardTask(String bindingId, int tip) {
        this.bindingId = bindingId;
        this.tip = tip;
    }

    @Override
    public void run() {
        result = Session.getInstance().payBindCard(bindingId, tip);
    }
}
