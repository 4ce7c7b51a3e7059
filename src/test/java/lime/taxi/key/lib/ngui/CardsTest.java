/*
 * Tests of the card list screen: cards added through the bank's page, an expired card flagged, a
 * card deleted from the action menu of a long press, and a refused card that adds nothing. Each
 * test registers a new number and opens the list from the account screen's item before adding
 * cards with addCard.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends AppTest {

    /**
     * Adds a card through frmCardSetup's button and RegisterCardFragment. Under Robolectric the WebView loads nothing,
     * so the test fills the bank's form as the page would post it and hands the page the server sends it to
     * (.../success or .../fail) to the fragment's WebViewClient, as the WebView would on loading it.
     */
    private void addCard(String pan, String expiry) throws Exception {
        // The add button first shows a dialog, which must be confirmed to open the bank's page.
        click(R.id.btnAdd);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("card page", () -> fragment(RegisterCardFragment.class) != null
                && shadowOf(fragment(RegisterCardFragment.class).webView).getLastLoadedUrl() != null);
        RegisterCardFragment f = fragment(RegisterCardFragment.class);
        String page = shadowOf(f.webView).getLastLoadedUrl();
        // The form is posted to the page's address without its query; the token from the query
        // goes in the body instead.
        HttpURLConnection c = (HttpURLConnection) new URL(page.substring(0, page.indexOf('?'))).openConnection();
        // Redirects are not followed, so the Location header names the success or fail page.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The expiry is URL-encoded because of its slash; the card number is digits only.
            out.write(("token=" + Uri.parse(page).getQueryParameter("token") + "&pan=" + pan + "&expiry=" + Uri.encode(expiry))
                    .getBytes(StandardCharsets.UTF_8));
        }
        String next = c.getHeaderField("Location");
        c.disconnect();
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, next, null);
        host.waitFor("card list", () -> fragment(frmCardSetup.class) != null);
    }

    private LinearLayout cards() {
        return (LinearLayout) host.top().findViewById(R.id.llCards);
    }

    @Test
    public void cardsAreAddedThroughTheBankPageFlaggedWhenExpiredAndDeleted() throws Exception {
        register("Липовск", "+79005550101");
        click(R.id.liCardsInfo);
        host.waitFor("empty card list", () -> fragment(frmCardSetup.class) != null
                && host.top().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);

        // The first card expires far ahead, and the second is already past its date.
        addCard("4111111111111111", "12/40");
        host.waitFor("new card", () -> cards().getChildCount() == 1);
        addCard("5500000000000004", "01/20");
        host.waitFor("second card", () -> cards().getChildCount() == 2);

        CardBindItemWidget visa = (CardBindItemWidget) cards().getChildAt(0);
        CardBindItemWidget old = (CardBindItemWidget) cards().getChildAt(1);
        // The masked number shows the first six and the last four digits.
        assertEquals("Visa 411111**1111", ((android.widget.TextView) visa.findViewById(R.id.tvPan)).getText().toString());
        assertEquals(View.GONE, visa.findViewById(R.id.tvExpired).getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.tvExpired).getVisibility());
        // The last card added becomes the user's last used card.
        assertEquals("550000**0004", session().getSettings().getUserInfo().getLastCardUsed() == null ? null
                : session().getSettings().getUserInfo().getLastCardUsed().getMaskedPan());

        // A long press opens the action mode whose delete item is clicked next; the step lets it
        // appear.
        old.performLongClick();
        host.step(300);
        clickActionItem(R.id.menu_delete);
        host.waitFor("card deleted", () -> cards().getChildCount() == 1);
        // The card left is the first one, matched by binding id, and the server's own list holds
        // one card as well.
        assertEquals(visa.getCardBindInfo().getBindingId(), ((CardBindItemWidget) cards().getChildAt(0)).getCardBindInfo().getBindingId());
        assertEquals(1, session().getRestApi().getCardBinds(session().getSettings().getAuthRec()).getCardBindList().size());
    }

    @Test
    public void aCardThePageRefusesEndsWithAnErrorAndAddsNothing() throws Exception {
        register("Липовск", "+79005550102");
        click(R.id.liCardsInfo);
        // The page refuses a four-digit number and sends the browser to its fail page, which the
        // fragment reports by a toast.
        addCard("1234", "12/40");
        assertEquals(host.app().getString(R.string.card_register_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards().getChildCount());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(null, session().getSettings().getUserInfo().getLastCardUsed());
    }
}
