/*
 * Runnable that asks the session to create an order from the given composing data. result holds
 * the response and is null before run.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class CreateOrderTask implements Runnable {

    private ComposingOrderData orderData;
    public CreateOrderTask(ComposingOrderData orderData) {
        this.orderData = orderData;
    }

    public ParamRespSucces result;

    @Override
    public void run() {
        result =Session.getInstance().createOrder(orderData);
    }
}
