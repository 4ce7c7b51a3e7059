/*
 * Checks what becomes of a running order when the user starts a new one from the menu, and when
 * the process restarts during the order. Both tests compose and create an order on the test server
 * first. The first test confirms the new-order dialog, then checks three things: the app holds a
 * fresh refid, it stops its OrderService, and the server still searches a car for the old order.
 * The second test restarts while a car is arriving and checks that the app comes back to that same
 * order and keeps running it. restartApp stands in for the process dying and being started again
 * from the launcher.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;

import org.junit.Test;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.OrderService;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NewOrderTest extends AbstractOrderTest {

    @Test
    public void aNewOrderFromTheMenuLeavesTheRunningOrderToTheServer() throws Exception {
        composeOrder("Берёзовка", "+79001234571", 56.3, 38.396, "почт");
        createOrder();
        String refId = refId();
        click(R.id.liNewOrder);
        assertTrue(dialogShows("Текущий заказ продолжит выполняться. Начать новый заказ?"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        host.waitFor("new order", () -> fragment(frmFromMap.class) != null);
        // The new composing order gets its own refid, so the app no longer holds the running order
        // as its own.
        assertNotEquals(refId, composing().getRefid());
        // No OrderService is left to poll the old order, yet the next line shows the server has
        // not cancelled it.
        assertNull(host.service(OrderService.class));
        assertEquals(ParamRespOrderInfo.STATE_SEARCHINGAUTO, server.orderInfo(refId).getState());

        // After a restart the app opens the new-order screen and does not go back to the order it
        // left.
        restartApp();
        host.waitFor("order screen", () -> fragment(frmFromMap.class) != null);
    }

    @Test
    public void theAppRestartedDuringAnOrderComesBackToIt() throws Exception {
        composeOrder("Берёзовка", "+79001234571", 56.3, 38.396, "почт");
        createOrder();
        String refId = refId();
        runOrderUntil("car arriving", () -> fragment(frmAutoArrive.class) != null);

        restartApp();
        host.waitFor("the order's screen", () -> fragment(frmAutoArrive.class) != null);
        // The same refid shows the app resumed the old order and did not start a new one.
        assertEquals(refId, refId());
        assertTrue(shows("Машина будет через"));
        // The service comes back after the restart, and the order can still advance to the arrival
        // dialog below.
        assertTrue(host.service(OrderService.class) != null);
        runOrderUntil("arrival dialog", () -> dialogShows("Машина ожидает вас"));
    }

    /**
     * The process ends and starts again from the launcher: its activities, the app's queued work (the order poll)
     * and its state are gone, its stored data stays.
     */
    private void restartApp() throws Exception {
        host.close();
        ClientApplication app = (ClientApplication) host.app();
        // Callbacks queued before the restart, such as the order poll, would otherwise still fire
        // and hide whether onCreate starts its own polling again.
        app.handler.removeCallbacksAndMessages(null);
        app.onCreate();
        host.launch(frmTop.class);
    }
}
