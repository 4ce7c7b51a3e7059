/*
 * Tests of how an order ends when it is cancelled: by the user from the order screen's menu while
 * a car is sought or is on its way, by the server with a notice screen, and by the user too late,
 * once the trip has begun. Each test composes and creates an order through AbstractOrderTest, then
 * moves the test server on by its clock or its calls. The user cases share cancelFromMenu and
 * assertCanceledByUser.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.view.Menu;

import org.junit.Test;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.OrderService;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CancelOrderTest extends AbstractOrderTest {

    @Test
    public void theUserCancelsWhileSearchingAndStartsANewOrder() throws Exception {
        composeOrder("Берёзовка", "+79001234570", 56.3, 38.396, "почт");
        createOrder();
        // Read before the cancel, since afterwards the composing order carries a new refid.
        String refId = refId();
        cancelFromMenu();
        assertCanceledByUser(refId);
    }

    @Test
    public void theUserCancelsWhileTheCarIsArriving() throws Exception {
        composeOrder("Берёзовка", "+79001234570", 56.3, 38.396, "почт");
        createOrder();
        String refId = refId();
        runOrderUntil("car arriving", () -> fragment(frmAutoArrive.class) != null);
        cancelFromMenu();
        assertCanceledByUser(refId);
    }

    @Test
    public void theServerCancelsAndTheAppShowsWhy() throws Exception {
        composeOrder("Берёзовка", "+79001234570", 56.3, 38.396, "почт");
        createOrder();
        assertTrue(server.cancelOrderByServer(refId()));
        host.waitFor("canceled order", () -> fragment(frmCanceledOrder.class) != null);
        assertTrue(shows("Заказ отменён диспетчером"));
        // The order service has stopped once the server ended the order.
        assertNull(host.service(OrderService.class));
        click(R.id.btnOK);
        host.waitFor("new order", () -> fragment(frmFromMap.class) != null);
    }

    @Test
    public void aCancelThatComesTooLateLeavesTheTripRunning() throws Exception {
        composeOrder("Берёзовка", "+79001234570", 56.3, 38.396, "почт");
        createOrder();
        String refId = refId();
        runOrderUntil("car arrived", () -> dialogShows("Машина ожидает вас"));
        dialog().dismiss();
        // right after an answer of the poll, so that the next one comes after the cancel
        ParamRespOrderInfo shown = session().getAppState().getDisplayDataIfCorrectState();
        host.waitFor("an answer of the poll", () -> session().getAppState().getDisplayDataIfCorrectState() != shown);
        // Two server steps move the order past the arrival, so the cancel reaches an order already
        // on the go, as the state asserted below shows.
        clock.advance(2 * server.getStepMs());
        cancelFromMenu();
        // the app knows only success or failure of the cancel, and reports a failure as a connection error
        host.waitFor("refusal", () -> dialogShows("Нет связи с сервером"));
        assertEquals(ParamRespOrderInfo.STATE_AUTOONTHEGO, server.orderInfo(refId).getState());
        dialog().dismiss();
        host.waitFor("trip", () -> fragment(frmProgressTrip.class) != null);
    }

    /** Cancel in the order screen's menu, confirmed in its dialog. */
    private void cancelFromMenu() throws Exception {
        Menu menu = shadowOf(host.top()).getOptionsMenu();
        // The cancel item must be offered in the top screen's menu before it is clicked.
        assertTrue(menu.findItem(R.id.menu_ordercancel).isVisible());
        shadowOf(host.top()).clickMenuItem(R.id.menu_ordercancel);
        // The step lets the confirmation dialog open.
        host.step(300);
        assertTrue(dialogShows("Отменить заказ?"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private void assertCanceledByUser(String refId) throws Exception {
        host.waitFor("new order", () -> fragment(frmFromMap.class) != null);
        assertEquals(ParamRespOrderInfo.STATE_ENDCANCEL, server.orderInfo(refId).getState());
        assertEquals("Заказ отменён клиентом", server.orderInfo(refId).getCancel_reason());
        // A new refid shows that the composing data is ready for the next order.
        assertNotEquals(refId, composing().getRefid());
        assertNull(host.service(OrderService.class));
        // Unlike a cancel by the server, the user's own cancel brings no notice screen.
        assertFalse(shows("Заказ отменён клиентом"));
    }
}
