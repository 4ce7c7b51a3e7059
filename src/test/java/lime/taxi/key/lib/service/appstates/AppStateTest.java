/*
 * Tests the state manager that maps a saved or server-sent order onto the app's order states.
 * Before each test, a user is registered in district 2 through the session and settings directly,
 * without any screens. restoreWith simulates a restart by exiting, saving an order as the last
 * one, touching the activity timestamp and restoring. Tests then compare the resulting current
 * state by identity. One test changes the static lost-state timeout, so the timeout is captured
 * per instance and put back after each test.
 */
package lime.taxi.key.lib.service.appstates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The rules the order's screens rest on: which state an order's code leads to, and what a server's answer changes. */
public class AppStateTest extends AppTest {
    private AppStateManager states;
    private Settings settings;
    /**
     * Captured when the test instance is built, before any test body changes the static field.
     */
    private final long timeout = Settings.TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER;

    /** A user registered in Берёзовка, as the registration leaves the stored settings. */
    @Before
    public void registered() {
        settings = session().getSettings();
        settings.setAndSaveAddressBaseAndConfig(session().getRestApi().getConfig(new ParamReqAuthRec("", "", 2, null, null, null)),
                session().getRestApi().getAddressBase(2));
        String phone = "+79001234572";
        session().requestPin(phone);
        // The pin is read back from the stub server's record of the last pin sent to this phone.
        session().registerPin(phone, server.lastPin(phone));
        settings.setAndSaveUserInfo(new UserInfo(phone, server.lastPin(phone), null));
        states = session().getAppState();
    }

    @After
    public void restoreTimeout() {
        Settings.TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER = timeout;
    }

    private static ParamRespOrderInfo order(int code) {
        ParamRespOrderInfo o = new ParamRespOrderInfo();
        o.setRefId("order-" + code);
        o.setState(code);
        // Only the pre-order code is flagged predvar. Every order also gets an end time of now, an
        // empty trip info and a waiting time of 5.
        o.setPredvar(code == ParamRespOrderInfo.STATE_PREDVARBOOKED);
        o.setEndtime(new Date());
        o.setTripInfo(new TripInfo());
        o.getAutoinfo().setWaiting(5);
        return o;
    }

    /** The app starts again with the order saved as the last one. */
    private AbstractState restoreWith(ParamRespOrderInfo saved) {
        states.exit();
        settings.saveLastOrderData(saved);
        // Touches the last-activity timestamp just before restoring, so the time since the last
        // activity is near zero.
        settings.updateLastUserActivityTS();
        states.restoreState();
        return states.getCurrentState();
    }

    @Test
    public void eachOrderCodeLeadsToTheStateOfItsScreen() {
        // Codes 3 and 8 both lead to the arriving state, and 0, 71 and 99 lead back to composing.
        // States that hold display data must also expose the order's refId.
        Object[][] map = {{1, states.SEARCHINGAUTO}, {2, states.AUTOCONFIRM}, {3, states.AUTOARRIVING}, {8, states.AUTOARRIVING},
                {4, states.AUTOARRIVED}, {5, states.PROGRESSTRIP}, {6, states.CHECKTRIP}, {7, states.CANCELEDORDER},
                {61, states.CHECKTRIP_ASKPAYMENT}, {63, states.CHECKTRIP_PAYMENTSUCCESS}, {0, states.COMPOSINGORDER},
                {71, states.COMPOSINGORDER}, {99, states.COMPOSINGORDER}};
        for (Object[] m : map) {
            assertSame("code " + m[0], m[1], restoreWith(order((Integer) m[0])));
            if (m[1] instanceof AbstractStateWithDisplayOrderData) {
                assertEquals("order-" + m[0], states.getDisplayDataIfCorrectState().getRefId());
            }
        }
        states.exit();
        // With no saved order, a restore also lands in composing.
        settings.saveLastOrderData(null);
        states.restoreState();
        assertSame(states.COMPOSINGORDER, states.getCurrentState());
    }

    @Test
    public void anOrderLeftAloneTooLongIsDroppedOnRestartButAPreOrderIsKept() {
        // A negative timeout makes any saved order count as too old. The plain arriving order
        // drops to composing, while the pre-order keeps its state.
        Settings.TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER = -1;
        assertSame(states.COMPOSINGORDER, restoreWith(order(ParamRespOrderInfo.STATE_AUTOARRIVING)));
        assertSame(states.AUTOARRIVING, restoreWith(order(ParamRespOrderInfo.STATE_PREDVARBOOKED)));
    }

    @Test
    public void theServersAnswersMoveTheOrderOn() {
        restoreWith(order(ParamRespOrderInfo.STATE_AUTOARRIVING));
        // Counting started services shows whether an answer renewed the notification: an equal
        // waiting time starts none, and a changed one starts one more.
        int starts = shadowOf(host.app()).getAllStartedServices().size();
        states.orderChangedOnServer(order(ParamRespOrderInfo.STATE_AUTOARRIVING));
        assertEquals("the same waiting keeps the notification", starts, shadowOf(host.app()).getAllStartedServices().size());
        ParamRespOrderInfo sooner = order(ParamRespOrderInfo.STATE_AUTOARRIVING);
        sooner.getAutoinfo().setWaiting(2);
        states.orderChangedOnServer(sooner);
        assertEquals("a new waiting time renews the notification", starts + 1, shadowOf(host.app()).getAllStartedServices().size());
        assertEquals("Машина будет через 2 мин.", states.AUTOARRIVING.getStateDescription());
        assertEquals("the newest answer is kept for a restart", 2, settings.readLastSavedOrderData().getAutoinfo().getWaiting());
        // The description follows the order object last passed in, so setting its waiting time to
        // 0 switches the text to the form without minutes.
        sooner.getAutoinfo().setWaiting(0);
        assertEquals("Машина скоро будет", states.AUTOARRIVING.getStateDescription());

        // Three on-the-go answers move the state to trip progress, and each coordinate is appended
        // to the live track in order.
        for (double lat : new double[] {56.3, 56.31, 56.32}) {
            ParamRespOrderInfo moving = order(ParamRespOrderInfo.STATE_AUTOONTHEGO);
            moving.getAutoinfo().setCoord(new Point(lat, 38.4));
            states.orderChangedOnServer(moving);
        }
        assertSame(states.PROGRESSTRIP, states.getCurrentState());
        assertEquals("[(56.3, 38.4), (56.31, 38.4), (56.32, 38.4)]", states.PROGRESSTRIP.getLiveTrack().toString());

        states.orderChangedOnServer(null);
        assertSame("an order the server no longer knows is left", states.COMPOSINGORDER, states.getCurrentState());
    }
}
