/*
 * Robolectric tests of the bonus bar, driven through AppTest's helpers and its stepped host. The
 * first test waits for the promo schedule to raise the promo code screen. There a malformed code
 * is refused in the field, an unknown one by a dialog, and a valid one credits 100, which then
 * shows in the map's bar, the order form's bar and its bonus dialog, whose switch makes the order
 * pay with bonuses. The second test shows that with no bonuses the bar leads to the invite screen,
 * which copies the user's own code.
 */
package lime.taxi.key.lib.ngui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BonusTest extends AppTest {

    /**
     * Reads the text of a view in the topmost activity; the view must be there and be a TextView.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aKnownPromoCodeAddsBonusesShownInTheBarAndTheBonusDialogOfTheOrderForm() throws Exception {
        locate(56.0, 37.995);
        register("Липовск", "+79005550201");
        assertEquals("0", text(R.id.tvBonus));
        // the promo schedule offers the promo code screen a few seconds after the map opens
        host.step(6500);
        host.waitFor("promo code screen", () -> host.top() instanceof frmInputPromoCode);

        // Kept so the check below proves the malformed code opened no dialog and was refused only
        // by the field's error.
        Dialog before = ShadowDialog.getLatestDialog();
        type(R.id.edPromoCode, " ab ");
        click(R.id.btnOK);
        assertEquals("Неверный промокод", ((TextInputLayout) host.top().findViewById(R.id.layPromoCode)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());
        // A well-formed code that the server does not know comes back as a refusal dialog instead.
        type(R.id.edPromoCode, "nope42");
        click(R.id.btnOK);
        AlertDialog refused = dialog("refusal", null);
        assertEquals("Промокод не найден", message(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(R.id.edPromoCode, " lipa100 ");
        click(R.id.btnOK);
        AlertDialog accepted = dialog("acceptance", refused);
        assertEquals("Начислено бонусов: 100", message(accepted));
        accepted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("map", () -> fragment(frmFromMap.class) != null);
        assertEquals("100", text(R.id.tvBonus));

        pickupHere("у подъезда");
        // The bonus dialog's text comes with the estimated cost, so the test waits for the
        // estimate before opening it.
        host.waitFor("cost", () -> session().getAppState().COMPOSINGORDER.getComposingOrderData().getEstimCostInfo() != null);
        assertEquals("100", text(R.id.tvBonus));
        click(R.id.llBonus);
        AlertDialog bonus = dialog("bonus dialog", accepted);
        assertEquals("Бонусный счёт: 100", ((TextView) bonus.findViewById(R.id.alertTitle)).getText().toString());
        // The dialog's body is compared with the text the server sent in the estimate, not with a
        // fixed string.
        String payInfo = session().getAppState().COMPOSINGORDER.getComposingOrderData().getEstimCostInfo().getBonusInfo().getBonusPayInfo();
        assertEquals(payInfo, message(bonus));
        SwitchCompat use = (SwitchCompat) bonus.findViewById(R.id.swUseBonus);
        assertTrue(use.isEnabled());
        use.performClick();
        bonus.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The step lets the confirmed switch reach the composing order's with-bonus flag.
        host.step(300);
        assertTrue(session().getAppState().COMPOSINGORDER.getComposingOrderData().getWithbonus());
    }

    @Test
    public void withNoBonusesTheBarOpensTheInviteScreenThatSharesTheUsersOwnCode() throws Exception {
        register("Липовск", "+79005550202");
        click(R.id.llBonus);
        host.waitFor("invite screen", () -> host.top() instanceof frmInviteFriends);
        String code = text(R.id.tvPromoCode);
        // The user's own code is an F followed by digits, and it is the inviter code held in the
        // current config's client info.
        assertTrue(code, code.matches("F\\d+"));
        assertEquals(code, session().getSettings().getCurrentConfig().getClientInfo().getRefInviterCode());

        click(R.id.tvPromoCode);
        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Мой промокод " + code + ": введите его в приложении такси Липовска и получите 50 бонусов.",
                clipboard.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(code));

        // a tablet has no messaging app: the SMS button leaves the screen as it is
        shadowOf(host.app()).checkActivities(true);
        ((ViewGroup) host.top().findViewById(R.id.llInviteButtons)).getChildAt(0).performClick();
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so this holds only if the app copes and keeps the invite screen on
        // top.
        assertTrue(host.top() instanceof frmInviteFriends);
    }
}
