package lime.taxi.key.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayDeque;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.FirstRunActivity;
import lime.taxi.key.lib.ngui.frmDistrict;
import lime.taxi.key.lib.ngui.frmFromMap;
import lime.taxi.key.lib.ngui.frmMain;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.frmRegisterPhone;
import lime.taxi.key.lib.ngui.frmRegisterPinCode;
import lime.taxi.key.lib.ngui.frmTop;
import lime.taxi.key.lib.service.Session;
import lime.taxi.server.ServerClock;
import lime.taxi.server.TaxiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in taxi server on the port that the app's resources name, with a clock the test
 * drives, and the app hosted by AppHost. register() takes the app through its first run to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public abstract class AppTest {
    protected TaxiServer server;
    protected ServerClock clock;
    protected final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        clock = ServerClock.manual(System.currentTimeMillis());
        server = TaxiServer.start(Uri.parse(host.app().getString(R.string.config_app_serverurl)).getPort(), clock);
    }

    @After
    public void stopAll() throws Exception {
        host.close();
        server.stop();
    }

    protected Session session() {
        return Session.getInstance();
    }

    protected void click(int id) {
        host.top().findViewById(id).performClick();
        host.step(300);
    }

    protected void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
        host.step(100);
    }

    /** Waits for a new alert dialog (not a progress one) and returns it. */
    protected AlertDialog dialog(String what, Dialog previous) throws Exception {
        host.waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> cls) {
        Activity top = host.top();
        if (top instanceof FragmentActivity && ((FragmentActivity) top).getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isResumed()) {
                    return (T) f;
                }
            }
        }
        return null;
    }

    /** Clicks the item of the contextual action bar (action mode) shown over the top activity. */
    protected void clickActionItem(int id) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(host.top().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof ActionMenuItemView
                    && ((ActionMenuItemView) v).getItemData().getItemId() == id && v.isShown()) {
                v.performClick();
                host.step(300);
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no action item " + id + " on screen: " + host.texts());
    }

    /** From the launcher to the district list of the first run. */
    protected void openDistricts() throws Exception {
        host.launch(frmTop.class);
        host.waitFor("first run screen", () -> host.top() instanceof FirstRunActivity);
        click(R.id.btnOK);
        host.waitFor("district list", () -> host.top() instanceof frmDistrict
                && ((RadioGroup) host.top().findViewById(R.id.rgDistrict)).getChildCount() > 0);
    }

    protected void chooseDistrict(String name) throws Exception {
        RadioGroup group = (RadioGroup) host.top().findViewById(R.id.rgDistrict);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getText().toString().equals(name)) {
                rb.setChecked(true);
            }
        }
        click(R.id.btnOK);
        host.waitFor("phone screen", () -> fragment(frmRegisterPhone.class) != null);
    }

    /** Enters the phone once the district's config is in (the app asks for no PIN before), and waits for the PIN screen. */
    protected void enterPhone(String display) throws Exception {
        host.waitFor("district's config", () -> session().getSettings().getCurrentConfig() != Settings.NullConfig);
        type(R.id.edPhone, display);
        click(R.id.btnOK);
        host.waitFor("PIN screen", () -> fragment(frmRegisterPinCode.class) != null);
    }

    protected void enterPin(String pin) {
        type(R.id.edPinCode, pin);
        click(R.id.btnOK);
    }

    /** Turns GPS on with a fix at lat/lon; call before the order screen opens, which asks for the position. */
    protected void locate(double lat, double lon) {
        LocationManager lm = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAccuracy(10);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** On the map, takes the building found at the phone's position as pickup, with the comment typed in, and opens frmMain. */
    protected void pickupHere(String comment) throws Exception {
        host.waitFor("pickup address", () -> fragment(frmFromMap.class) != null
                && session().getAppState().COMPOSINGORDER.getComposingOrderData().getAddressFrom() != Address.NULL_ADDRESS);
        click(R.id.btnOK);
        click(R.id.liManual);
        type(R.id.edComment, comment);
        click(R.id.btnOK);
        host.waitFor("order form", () -> fragment(frmMain.class) != null);
    }

    /** Registers the phone in the district through the app's screens, ending on the order screen. */
    protected void register(String district, String phone) throws Exception {
        openDistricts();
        chooseDistrict(district);
        enterPhone(phone);
        enterPin(server.lastPin(phone));
        host.waitFor("order screen", () -> fragment(frmFromMap.class) != null);
        // the order screen asks for the user's own config; it is waited for before the screen's timers run on
        for (long end = System.currentTimeMillis() + 60000;
                session().getSettings().getCurrentConfig().getClientInfo().getRefInviterCode() == null; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the user's config");
            }
        }
    }
}
