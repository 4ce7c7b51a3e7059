/*
 * Runnable that asks the session to create and offer the given composing order. It leaves the
 * server response in result for the caller to read after run.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class CreateAndOfferOrderTask implements Runnable {

    private ComposingOrderData order;
    public CreateAndOfferOrderTask(ComposingOrderData order) {
        this.order = order;
    }

    /**
     * Stays null until run completes.
     */
    public ParamRespSucces result = null;

    @Override
    public void run() {
        result =Session.getInstance().createOrderAndOffer(order);
    }
}
