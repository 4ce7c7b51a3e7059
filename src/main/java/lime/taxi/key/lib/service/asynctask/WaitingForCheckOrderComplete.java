/*
 * Blocks its thread until the order being composed has an estimated cost or until the time limit
 * passes, and reports which happened through the timeout field.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.service.Session;

public class WaitingForCheckOrderComplete   implements Runnable {
    private static int TIMEOUT=10000;
    public boolean timeout=false;

    @Override
    public void run() {
        Session sess = Session.getInstance();
        long startTS=System.currentTimeMillis();
        // Re-reads the composing order data on each pass with no pause, so the loop ends within
        // one pass of the estimate appearing; timeout becomes true only after more than TIMEOUT
        // (10000 ms) have elapsed.
        while (true){
            ComposingOrderData cd=sess.getAppState().COMPOSINGORDER.getComposingOrderData();
            if (cd.getEstimCostInfo()!=null)
            {
                timeout =false;
                return;
            }
            long ts=System.currentTimeMillis();
            if (startTS+TIMEOUT<ts) {//тайм аут
                timeout=true;
                return;
            }
        }
    }
}
