/*
 * Sends the promo code given to the constructor to the session for registration and stores the
 * reply in result, which stays null until run completes.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class RegisterPromoCodeTask implements Runnable {
    private final String promoCode;
    public ParamRespSucces result = null;

    public RegisterPromoCodeTask(String promoCode) {
        this.promoCode = promoCode;
    }

    @Override
    public void run() {
        Session sess = Session.getInstance();
        result = sess.registerPromoCode(promoCode);
    }
}
