/*
 * Fetches information for the order identified by refid into orderInfo, and sets result to true
 * only when the session call returns without throwing.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class GetOrderInfoTask implements Runnable {

    public boolean result=false;
    public ParamRespOrderInfo orderInfo=null;
    private String refid;

    public GetOrderInfoTask(String refid) {
        this.refid = refid;
    }

    @Override
    public void run() {
        // Any exception is logged and swallowed, leaving result false and orderInfo null, so
        // callers test result instead of catching errors.
        try {
            orderInfo = Session.getInstance().getCurrentOrderInfo(refid);
            result=true;
        }
        catch (Exception e){
            LimeLogger.getLog().LogExeption(false,"Error while getting order info!",e);
        }
    }
}
