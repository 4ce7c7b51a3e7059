/*
 * Runnable that confirms the current order through the session and stores the boolean outcome.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;

public class ApproveOrderTask implements Runnable {

    public boolean result;

    @Override
    public void run() {
        result = Session.getInstance().confirmOrder();
    }
}
