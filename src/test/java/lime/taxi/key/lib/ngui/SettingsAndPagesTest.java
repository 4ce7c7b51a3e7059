/*
 * Checks the drawer's settings and information rows in a registered app. Choosing another district
 * re-registers the user there through the district, phone and PIN screens. The phone row registers
 * the phone again in the same district. The tariff, about, phone, mail, feedback and exit rows
 * open the expected page or outside intent, or end the app. Each test starts with AppTest's
 * register. The helpers read the drawer's added links, the URL the browser screen loaded and the
 * server's base URL. Intents sent out of the app are read from host.outside, newest last.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Test;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndPagesTest extends AppTest {

    private LinearLayout links() {
        // llAddItems holds the extra drawer links that the district's config adds.
        return (LinearLayout) host.top().findViewById(R.id.llAddItems);
    }

    /** The URL that the shown frmBrowser loads. */
    private String page() {
        // frmBrowser's view is a WebView, and its shadow records the last URL it was asked to
        // load.
        return shadowOf((WebView) fragment(frmBrowser.class).getView()).getLastLoadedUrl();
    }

    private String url(String path) {
        // The base comes from the config_app_serverurl resource, so url("about?district=1") is
        // that base followed by the path.
        return host.app().getString(R.string.config_app_serverurl) + path;
    }

    @Test
    public void anotherDistrictChosenInTheSettingsRegistersTheUserThere() throws Exception {
        register("Липовск", "+79001112233");
        // Липовск's config gives two drawer links, which the test later expects to be gone.
        assertEquals(2, links().getChildCount());
        click(R.id.liPreferences);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("+7 900 111-22-33", "Липовск")));

        click(R.id.liPrefDistrict);
        // The wait needs both frmDistrict on top and at least one radio button, since the list
        // fills after the screen shows.
        host.waitFor("district list", () -> host.top() instanceof frmDistrict
                && ((RadioGroup) host.top().findViewById(R.id.rgDistrict)).getChildCount() > 0);
        chooseDistrict("Берёзовка");
        enterPhone("+7 900 444-55-66");
        // The test server keeps the PIN it sent for each phone, read here by the phone's digits.
        enterPin(server.lastPin("+79004445566"));
        host.waitFor("order screen", () -> fragment(frmFromMap.class) != null);

        assertEquals("Берёзовка", session().getSettings().getCurrentConfig().getDistrictInfo().getName());
        // Берёзовка's config gives no links: Липовск's are gone from the drawer
        assertEquals(0, links().getChildCount());
        click(R.id.liPreferences);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("+7 900 444-55-66", "Берёзовка")));
    }

    @Test
    public void thePhoneRowRegistersAgainInTheSameDistrictWithThePhoneFilledIn() throws Exception {
        register("Липовск", "+79001112233");
        click(R.id.liPreferences);
        click(R.id.liPrefPhone);
        host.waitFor("phone screen", () -> fragment(frmRegisterPhone.class) != null);
        // The phone row opens the phone screen with the stored phone filled in, in its display
        // format.
        assertEquals("+7 900 111-22-33", ((EditText) host.top().findViewById(R.id.edPhone)).getText().toString());
        assertEquals("Липовск", session().getSettings().getCurrentConfig().getDistrictInfo().getName());

        click(R.id.btnOK);
        host.waitFor("PIN screen", () -> fragment(frmRegisterPinCode.class) != null);
        enterPin(server.lastPin("+79001112233"));
        host.waitFor("order screen", () -> fragment(frmFromMap.class) != null);
        // The settings store the phone as digits, without the spaces and dashes shown on screen.
        assertEquals("+79001112233", session().getSettings().getUserInfo().getPhone());
    }

    @Test
    public void theDrawerOpensTheDistrictsPagesAndTheAboutScreen() throws Exception {
        register("Липовск", "+79001112233");
        click(R.id.liAboutTarrifs);
        // The tariff page carries the current district in its query string.
        assertEquals(url("tariffs?district=1"), page());
        assertEquals("О тарифах", fragment(frmBrowser.class).getTitle());
        host.back();

        // The second added link of Липовск's config opens the about page.
        links().getChildAt(1).performClick();
        host.step(300);
        assertEquals(url("about?district=1"), page());
        assertEquals("О службе", fragment(frmBrowser.class).getTitle());
        host.back();

        click(R.id.liAboutProggram);
        assertTrue(host.texts().contains("Android/1.0"));
        click(R.id.liPhone);
        // The dial intent is the last one sent out of the app, and its data is a tel: URI of the
        // about_phone resource.
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + host.app().getString(R.string.limetaxi_about_phone)), dial.getData());
        click(R.id.liEmail);
        // The mail row sends a chooser, and the mail intent is read from inside it.
        Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.app().getString(R.string.limetaxi_about_email), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void feedbackIsMailedToTheDistrictsAddressAndExitEndsTheApp() throws Exception {
        register("Липовск", "+79001112233");
        click(R.id.liFeedback);
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@lipovsk-taxi.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Отзыв о приложении", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feedback text carries the user's stored phone in its digit form.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Телефон: +79001112233"));

        click(R.id.liExit);
        // Exit moves the app state to EXIT and closes the activity, so no activity is left on top.
        assertEquals(session().getAppState().EXIT, session().getAppState().getCurrentState());
        assertNull(host.top());
    }
}
