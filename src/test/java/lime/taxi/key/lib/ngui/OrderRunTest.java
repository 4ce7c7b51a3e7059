/*
 * Runs whole orders through the app against the test server, from the search for a car to the
 * rating of the trip, and through card payment. Each test composes and creates an order, then
 * moves the server's order on with next, runOrderUntil and host.waitFor. At each step it checks
 * the screen's fragment, the notification text, whether OrderService is running and what the
 * server recorded. The payment tests share orderToPayment, which binds a card on the server's bank
 * page before ordering. enter3DSCode does the 3-D Secure WebView's part with plain
 * HttpURLConnection posts. clickPopupItem and findList reach the popup menu through Robolectric's
 * shadow window manager.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.OrderService;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderRunTest extends AbstractOrderTest {

    @Test
    public void anOrderRunsFromTheSearchForACarToTheRatingOfTheTrip() throws Exception {
        composeOrder("Берёзовка", "+79001234567", 56.3, 38.396, "почт");
        createOrder();
        String refId = refId();
        assertEquals("Поиск машины", notificationText());

        next("car found", () -> fragment(frmAutoConfirm.class) != null);
        // host.texts() in the message prints every text on screen when the check fails.
        assertTrue(host.texts().toString(), shows("Лада Гранта"));
        host.waitFor("the car's photo", () -> ((ImageView) host.top().findViewById(R.id.ivOrder)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Найдена машина", notificationText());
        // Sending the photo-loaded broadcast again, once the photo is shown, checks that a second
        // notice does not hide the ImageView; the 100 ms step lets the broadcast be delivered.
        LocalBroadcastManager.getInstance(host.app()).sendBroadcast(new Intent("AutoImageLoaded"));
        host.step(100);
        assertTrue("the photo loaded once more stays", host.top().findViewById(R.id.ivOrder).isShown());

        click(R.id.btnConfirmOrder);
        host.waitFor("car arriving", () -> fragment(frmAutoArrive.class) != null);
        // The expected label is built from the server's waiting minutes, for example 7 gives
        // "Машина будет через 7 мин.", and the check rules out a zero label.
        int waiting = server.orderInfo(refId).getAutoinfo().getWaiting();
        assertTrue(waiting > 0);
        assertTrue(host.texts().toString(), shows("Машина будет через " + waiting + " мин."));

        runOrderUntil("arrival dialog", () -> dialogShows("Машина ожидает вас"));
        assertEquals(ParamRespOrderInfo.STATE_AUTOARRIVED, server.orderInfo(refId).getState());
        dialog().dismiss();
        // Dismissing the arrival dialog is expected to make the app report the arrival, and this
        // waits until the server has that report.
        host.waitFor("arrival confirmed to the server", () -> server.arrivalConfirmed(refId));

        runOrderUntil("trip", () -> fragment(frmProgressTrip.class) != null);
        // track is the live list held by the PROGRESSTRIP state, and the lambda below reads it
        // again on each check, so it sees the points the app appends after polls.
        List<Point> track = session().getAppState().PROGRESSTRIP.getLiveTrack();
        Point start = server.orderInfo(refId).getAutoinfo().getCoord();
        // One server step moves the car, and the assertion that follows makes sure the wait
        // compares against a place other than the start.
        clock.advance(server.getStepMs());
        Point now = server.orderInfo(refId).getAutoinfo().getCoord();
        assertNotEquals(start.toString(), now.toString());
        host.waitFor("the car's new place in the track", () -> track.get(track.size() - 1).toString().equals(now.toString()));
        // The first point is still the start, so new places are appended to the track and do not
        // replace it.
        assertEquals(start.toString(), track.get(0).toString());

        runOrderUntil("trip over", () -> fragment(frmCheckTrip.class) != null);
        TripInfo trip = server.orderInfo(refId).getTripInfo();
        // The screen shows the cost without bonus, rounded, so a cost of 119.6 would have to show
        // as "120 руб".
        assertTrue(host.texts().toString(), shows(Math.round(trip.getCostWithoutBonus()) + " руб"));
        // The history keeps the full cost, compared here within 0.001.
        assertEquals("the trip in the history", trip.getCost(), session().getTripHistoryInfo(refId).getCost(), 0.001);
        assertNull(host.service(OrderService.class));
        assertNull(notificationText());

        ((RatingBar) host.top().findViewById(R.id.rbVoditel)).setRating(4);
        type(R.id.edCommentTrip, "Спасибо, всё хорошо");
        click(R.id.btnOK);
        // The rating is set straight on the RatingBar above, and this waits until the server
        // stores 4 before its comment is checked.
        host.waitFor("rating on the server", () -> server.orderRating(refId) == 4);
        assertEquals("Спасибо, всё хорошо", server.orderRatingComment(refId));
        host.waitFor("new order", () -> fragment(frmFromMap.class) != null);
    }

    @Test
    public void aTripThatAsksForPaymentRefusesTheCardAndIsPaidInCash() throws Exception {
        // Each payment test uses its own phone, so the card bound for it is the user's only card.
        CardBindInfo card = orderToPayment("+79001234568", "4111111111111111");
        String refId = refId();
        assertEquals("Ожидается оплата", notificationText());
        // Removing the task and launching frmTop again is like the user clearing the app and
        // opening it from the launcher; the 1500 ms step gives the new activity time to restore
        // the state.
        host.removeTask();
        host.launch(frmTop.class);
        host.step(1500);
        assertNotNull("a new main screen shows the payment at once", fragment(frmCheckTripAskPayment.class));

        click(R.id.liPayType);
        clickPopupItem(card.formattedPan());
        // After the choice the pay-type row no longer shows the "not chosen" text.
        assertFalse("the card is chosen", texts(host.top().findViewById(R.id.liPayType))
                .contains(host.app().getString(R.string.frmchecktripaskpayment_notchoosed)));
        click(R.id.btnPay);
        host.waitFor("the bank's answer", () -> dialogShows("Банк отклонил платёж"));
        dialog().dismiss();
        // The refused payment leaves the order waiting for payment, so cash can still be chosen
        // below.
        assertEquals(ParamRespOrderInfo.STATE_WAITFORPAYMENT, server.orderInfo(refId).getState());

        click(R.id.btnPayCash);
        // Paying in cash takes a confirmation, and its positive button closes the trip.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        host.waitFor("trip over", () -> fragment(frmCheckTrip.class) != null);
        host.waitFor("paid on the server", () -> server.orderInfo(refId).getState() == ParamRespOrderInfo.STATE_PAYMENTSUCCESS);
        assertNull(host.service(OrderService.class));
        assertNull(notificationText());
    }

    @Test
    public void aMasterCardIsPaidThroughTheBanks3DSecurePage() throws Exception {
        CardBindInfo card = orderToPayment("+79001234569", "5500000000000004");
        String refId = refId();
        click(R.id.liPayType);
        clickPopupItem(card.formattedPan());

        click(R.id.btnPay);
        enter3DSCode();
        host.waitFor("the payment screen again", () -> fragment(frmCheckTripAskPayment.class) != null);
        // The server's card payments are not yet set to paid, so the first pass through the 3-D
        // Secure page fails, and the app returns to the payment screen with the paycard_error
        // toast.
        assertEquals(host.app().getString(R.string.paycard_error), ShadowToast.getTextOfLatestToast());
        assertEquals(ParamRespOrderInfo.STATE_WAITFORPAYMENT, server.orderInfo(refId).getState());

        // From here the server accepts card payments, so the same steps now end in success.
        server.setCardPaymentsPaid(true);
        click(R.id.btnPay);
        enter3DSCode();
        host.waitFor("paid", () -> fragment(frmCheckTripPaymentSuccess.class) != null);
        assertEquals(ParamRespOrderInfo.STATE_PAYMENTSUCCESS, server.orderInfo(refId).getState());
    }

    /**
     * Posts the bank's 3-D Secure fields to its page as Input3DSFragment's WebView would, sends the page's form with a
     * code, and hands the page that it ends on to the fragment's WebViewClient.
     */
    private void enter3DSCode() throws Exception {
        host.waitFor("3-D Secure page", () -> fragment(Input3DSFragment.class) != null);
        Input3DSFragment f = fragment(Input3DSFragment.class);
        // argRespPay is private, so it is read by reflection; it holds the acsUrl, MD, paReq and
        // termUrl the WebView would post.
        Field arg = Input3DSFragment.class.getDeclaredField("argRespPay");
        arg.setAccessible(true);
        ParamRespPayCardBind p = (ParamRespPayCardBind) arg.get(f);
        // TermUrl is itself a URL, so it is URL-encoded to fit in the form body.
        HttpURLConnection c = post(p.acsUrl, "MD=" + p.MD + "&PaReq=" + p.paReq + "&TermUrl=" + URLEncoder.encode(p.termUrl, "UTF-8"));
        // The "\\A" delimiter makes Scanner read the whole page as one token, and the pattern
        // takes the form's action and its MD value, with the fields in the order action, MD, code.
        Matcher form = Pattern.compile("action='([^']*)'.*name='MD' value='([^']*)'.*name='code'")
                .matcher(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(form.find());
        // The code form posts back to termUrl, which is where the app expects the bank to finish.
        assertEquals(p.termUrl, form.group(1));
        // post does not follow redirects, so the Location header holds the page where the bank
        // sends the browser.
        String next = post(form.group(1), "MD=" + form.group(2) + "&code=1234").getHeaderField("Location");
        // Calling onPageStarted with that URL does what the WebView would do on going there, and
        // lets the fragment react to the result.
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, next, null);
    }

    /**
     * Writes the form as the request body and returns the connection unread; the request completes
     * when the caller asks for a header or the body, and turning off redirects keeps Location
     * readable.
     */
    private static HttpURLConnection post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return c;
    }

    /** Binds the card and runs an order in Липовск until the app asks for its payment. */
    private CardBindInfo orderToPayment(String phone, String pan) throws Exception {
        composeOrder("Липовск", phone, 56.0, 37.99, "вокз");
        CardBindInfo card = bindCard(pan, "12/39");
        createOrder();
        // The order runs until the app shows frmCheckTripAskPayment, the point where each payment
        // test takes over.
        runOrderUntil("payment asked", () -> fragment(frmCheckTripAskPayment.class) != null);
        return card;
    }

    /** Binds the card on the bank's page of the server and reads the user's cards into the app. */
    private CardBindInfo bindCard(String pan, String expiry) throws Exception {
        // The bank URL carries its fields in the query, so the part before '?' is the endpoint and
        // the rest becomes the form body, with pan and the encoded expiry added.
        String url = session().registerCard().getUrl();
        HttpURLConnection c = post(url.substring(0, url.indexOf('?')),
                url.substring(url.indexOf('?') + 1) + "&pan=" + pan + "&expiry=" + URLEncoder.encode(expiry, "UTF-8"));
        // A Location header ending in "success" marks the card as bound; the app then reads the
        // list and takes the first card.
        assertTrue(c.getHeaderField("Location").endsWith("success"));
        return session().readCardBindList().get(0);
    }

    /** Clicks the item of the open popup menu whose text holds the given one. */
    private void clickPopupItem(String text) {
        // Popup menus are added to the window manager rather than to the activity's views, so the
        // shadow's list of added views is searched, and its last entry is the newest popup.
        WindowManagerImpl wm = (WindowManagerImpl) host.top().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                // performItemClick with the row, its position and its id does what a tap would,
                // and the 300 ms step lets the popup's listener run.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                host.step(300);
                return;
            }
        }
        // The error lists the popup's texts, so a missing card shows what was offered instead.
        throw new AssertionError("no " + text + " in " + texts(list));
    }

    /**
     * Depth-first search for the first ListView in the tree, returning null when there is none;
     * the instanceof in the loop condition ends the loop at once for views that are not
     * ViewGroups.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
