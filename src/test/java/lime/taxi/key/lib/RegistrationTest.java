/*
 * Drives the app's first-run registration through AppTest's screen helpers, against the server and
 * clock that AppTest starts before each test. One test checks the district list the server
 * supplies. The other enters a bad phone, then a wrong PIN, then the right one, and checks what
 * each step leaves in the session.
 */
package lime.taxi.key.lib;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.frmFromMap;
import lime.taxi.key.lib.ngui.frmRegisterPhone;
import lime.taxi.key.lib.ngui.frmRegisterPinCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTest {

    @Test
    public void firstRunShowsTheServersDistricts() throws Exception {
        openDistricts();
        RadioGroup group = (RadioGroup) host.top().findViewById(R.id.rgDistrict);
        // The radio buttons follow the server's order, and there are exactly two districts.
        assertEquals(2, group.getChildCount());
        assertEquals("Липовск", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("Берёзовка", ((RadioButton) group.getChildAt(1)).getText().toString());
    }

    @Test
    public void registrationRefusesABadPhoneAndAWrongPinThenEndsOnTheOrderScreen() throws Exception {
        openDistricts();
        chooseDistrict("Берёзовка");

        // "123" is not accepted as a phone: an alert opens and the phone fragment stays resumed.
        type(R.id.edPhone, "123");
        click(R.id.btnOK);
        // This alert is kept so that dialog() further down waits for a newer alert rather than
        // matching this one.
        android.app.Dialog phoneDialog = ShadowDialog.getLatestDialog();
        assertTrue(phoneDialog.isShowing());
        assertNotNull(fragment(frmRegisterPhone.class));
        phoneDialog.dismiss();

        enterPhone("+7 900 123-45-67");
        // The server keys its PINs by the bare digits, not by the spaced display form typed above.
        String pin = server.lastPin("+79001234567");
        // Picks a PIN that always differs from the real one: "1111" when the real PIN is "0000",
        // otherwise "0000".
        enterPin(pin.equals("0000") ? "1111" : "0000");
        // the refusal's alert, not the progress dialog shown while the server answers
        dialog("wrong PIN refused", phoneDialog);
        assertNotNull(fragment(frmRegisterPinCode.class));
        // A refused PIN saves no user and leaves the app in REGISTERING.
        assertEquals(Settings.NullUserInfo, session().getSettings().getUserInfo());
        assertEquals(session().getAppState().REGISTERING, session().getAppState().getCurrentState());

        // The real PIN then completes registration, and the phone is stored in its normalized
        // form.
        enterPin(pin);
        host.waitFor("order screen", () -> fragment(frmFromMap.class) != null);
        assertEquals(session().getAppState().COMPOSINGORDER, session().getAppState().getCurrentState());
        assertEquals("+79001234567", session().getSettings().getUserInfo().getPhone());
        assertEquals("Берёзовка", session().getSettings().getCurrentConfig().getDistrictInfo().getName());
    }
}
