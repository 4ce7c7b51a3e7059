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
     * Stays null until run completes. The local in run shadows this field, so only the assignment
     * through this sets it.
     */
    public ParamRespSucces result = null;

    @Override
    public void run() {
        ParamRespSucces result =Session.getInstance().createOrderAndOffer(order);
        this.result = result;
    }
}
