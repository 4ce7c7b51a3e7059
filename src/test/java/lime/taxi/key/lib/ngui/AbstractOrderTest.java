package lime.taxi.key.lib.ngui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the order tests: composes an order through the screens the shortest way and moves the server's orders on.
 */
public abstract class AbstractOrderTest extends AppTest {

    @Before
    public void pauseFrames() {
        // frames come with the looper's clock; otherwise an endless animation (the search ring) never lets it idle
        ShadowChoreographer.setPaused(true);
    }

    protected ComposingOrderData composing() {
        return session().getAppState().COMPOSINGORDER.getComposingOrderData();
    }

    protected String refId() {
        return session().getAppState().getDisplayDataIfCorrectState().getRefId();
    }

    /**
     * Registers in the district with a location fix at lat/lon, takes the pickup found for it on the map with a
     * comment, and the destination by search from the given letters; ends on frmMain with the cost known.
     */
    protected void composeOrder(String district, String phone, double lat, double lon, String to) throws Exception {
        locate(lat, lon);
        register(district, phone);
        host.waitFor("pickup from the fix", () -> composing().getAddressFrom() != Address.NULL_ADDRESS);
        click(R.id.btnOK);
        host.waitFor("address detail", () -> fragment(frmAddressDetail.class) != null);
        click(R.id.liManual);
        type(R.id.edComment, "у подъезда");
        click(R.id.btnOK);
        host.waitFor("order form", () -> fragment(frmMain.class) != null);
        ((ViewGroup) host.top().findViewById(R.id.llAddreses)).getChildAt(1).performClick();
        host.step(300);
        click(R.id.flSearch);
        ((SearchView) host.top().findViewById(R.id.edtSearch)).setQuery(to, false);
        ListView list = (ListView) host.top().findViewById(R.id.address_list);
        host.waitFor("suggestions", () -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Address) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        host.waitFor("order form with the cost", () -> fragment(frmMain.class) != null && composing().getAddressMap().size() == 2
                && !composing().isEstimCostListUpdateInProgress() && composing().getEstimCostInfo() != null);
    }

    /** Orders from frmMain; where the district offers a car choice, takes the search for any car. */
    protected void createOrder() throws Exception {
        click(R.id.btnCreateOrder);
        if (session().getSettings().getCurrentConfig().isChooseAutoEnabled()) {
            host.waitFor("cars", () -> fragment(frmSearchingForAutoChoose.class) != null
                    && ((RecyclerView) host.top().findViewById(R.id.lvNearestAutos)).getChildCount() > 1);
            ((RecyclerView) host.top().findViewById(R.id.lvNearestAutos)).getChildAt(0).performClick();
            host.step(300);
        }
        host.waitFor("search", () -> fragment(frmSearchingForAuto.class) != null);
    }

    /** One step of the server's orders, then runs the app until the condition holds. */
    protected void next(String what, Callable<Boolean> condition) throws Exception {
        clock.advance(server.getStepMs());
        host.waitFor(what, condition);
    }

    /**
     * Moves the server's order on step by step until the condition holds, confirming the car that is found and
     * closing the dialogs on the way.
     */
    protected void runOrderUntil(String what, Callable<Boolean> condition) throws Exception {
        String refId = refId();
        for (int i = 0; i < 20 && !condition.call(); i++) {
            if (dialog() != null) {
                dialog().dismiss();
            }
            if (fragment(frmAutoConfirm.class) != null) {
                click(R.id.btnConfirmOrder);
                host.waitFor("the car confirmed", () -> server.orderInfo(refId).getState() != ParamRespOrderInfo.STATE_FOUNDAUTO);
            }
            clock.advance(server.getStepMs());
            host.step(6000);
            host.waitFor("the order's state from the server", () -> !refId.equals(refId())
                    || session().getAppState().getDisplayDataIfCorrectState().getState() == server.orderInfo(refId).getState());
        }
        host.waitFor(what, condition);
    }

    /** The order service's notification, or null. */
    protected String notificationText() {
        NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The dialog on screen, or null. */
    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Whether a dialog on screen shows the text. */
    protected boolean dialogShows(String text) {
        return dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text);
    }

    /** Whether a text on screen holds the given one. */
    protected boolean shows(String text) {
        return String.join("\n", host.texts()).replace('\u00a0', ' ').contains(text);
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Clicks the dialog's button (DialogInterface.BUTTON_*). */
    protected void press(Dialog d, int which) {
        ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        host.step(300);
    }
}
