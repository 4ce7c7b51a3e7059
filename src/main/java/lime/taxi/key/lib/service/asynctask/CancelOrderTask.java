/*
 * Runnable that cancels the current order through the session and keeps the boolean outcome in
 * result.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;

public class CancelOrderTask implements Runnable {

    public boolean result;

    @Override
    public void run() {
        result = Session.getInstance().cancelOrder();

    }
}
