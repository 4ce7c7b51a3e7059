/*
 * Robolectric tests that drive the order screen as a finger would. They pick the pickup on the
 * map, in the lists and by search; add and remove destinations while the server's estimated cost
 * follows; and choose option, time, pay type and comment, then check the request the order would
 * send. The helpers find views by their visible text across every window on screen, including the
 * activity's, dialogs' and popups', and tap the list row or clickable ancestor that holds them,
 * stepping the looper after each tap. Expected economy fares come from economy(), which reckons
 * great-circle legs.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.service.PromoShowSchedule;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Composing an order on frmMain: the pickup address, the destinations, the options, time, pay type and comment, with
 * the cost the server reckons for the route.
 */
public class ComposeOrderTest extends AppTest {

    /** Points of the Lipovsk address base (adb-lipovsk.json) and its economy tariff (districts.json). */
    private static final double[] LIPOVAYA_1 = {56.0, 37.99}, RECHNAYA_2 = {56.0304, 38.042}, CENTRALNY_10 = {56.012, 38.0004};
    /**
     * Lipovsk's economy tariff is 99 plus 15 a km and never less than 150; with no destination the
     * screen shows the 150 minimum.
     */
    private static final double ECONOMY_BASE = 99, ECONOMY_KM = 15, ECONOMY_MIN = 150;

    // ---------------------------------------------------------------------------------------------
    // 1. pickup address

    @Test
    public void pickupOnTheMapFromTheListsAndBySearchWithItsEntranceThenEdited() throws Exception {
        orderScreen();
        // OK on the map takes the house found there and offers its entrances next.
        click(R.id.btnOK);
        tap("подъезд 2"); // the entrances the address base holds for the house
        waitRows("Липовая 1, подъезд 2", "Адрес не указан");

        // Tapping the pickup row opens the address choice again, here through the list of nearest
        // houses.
        tap("Липовая 1, подъезд 2");
        tapIn(R.id.nearestAddressList, "Липовая 2", false);
        tap("подъезд 3");
        waitRows("Липовая 2, подъезд 3", "Адрес не указан");

        tap("Липовая 2, подъезд 3");
        click(R.id.flSearch);
        // Three letters are the least that start a street search.
        typeSearch("Сад");
        tap("Садовая");
        // house numbers take letters too: the text keyboard, not the phone's
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) host.top()
                .findViewById(android.support.v7.appcompat.R.id.search_src_text)).getInputType() & InputType.TYPE_MASK_CLASS);
        // After the house, the manual entry item opens a comment field in place of the entrances.
        tap("4");
        tap("Ввести вручную");
        type(R.id.edComment, "у ворот");
        click(R.id.btnOK);
        waitRows("Садовая 4, у ворот", "Адрес не указан");

        tap("Садовая 4, у ворот");
        // A long press on the history row opens its menu, whose edit item reopens the address with
        // its parts filled in.
        tapIn(R.id.historyAddressList, "Садовая 4, у ворот", true);
        tap(host.app().getString(R.string.menu_edit));
        assertTrue(texts().containsAll(Arrays.asList("Липовск", "Садовая", "4", "у ворот")));
        click(R.id.cbSelTo);
        tap("у ворот");
        // The entrance picked here takes the place of the comment typed before, as the rows below
        // show.
        tap("подъезд 1");
        waitRows("Садовая 4, подъезд 1", "Адрес не указан");

        tap("Садовая 4, подъезд 1");
        tap("Избранное");
        // the tab reads the favourites in the background
        host.waitFor("one favourite", () -> ((AdapterView<?>) host.top().findViewById(R.id.favoriteAddressList)).getCount() == 1);
        tapIn(R.id.favoriteAddressList, "Садовая 4, подъезд 1", false);
        waitRows("Садовая 4, подъезд 1", "Адрес не указан");
        // The address kept is a building of the address base, with the entrance as its comment.
        assertEquals("SerializedAddress [idx=302, type=building, comment=подъезд 1]",
                order().getAddressFrom().getSerializedAddress().toString());
    }

    @Test
    public void theMapFindsTheHistoryAddressFirstAndNoneForACoarseFix() throws Exception {
        mainScreen();
        // Back from the order screen to the map, where the location button moves the view to the
        // fix.
        host.back();
        fix(56.0003, 37.9915, 20); // 33 m from Lipovaya 2, 99 m from Lipovaya 1 of the history
        click(R.id.fbCurrentLocation);
        // The history address wins over the nearer house of the base.
        waitText("Липовая 1, подъезд 2");
        click(R.id.btnOK);
        waitRows("Липовая 1, подъезд 2", "Адрес не указан");

        host.back();
        // A fix 300 m wide is too coarse: no address is found, and OK is refused with a toast that
        // leaves the map open.
        fix(56.0001, 37.9901, 300);
        click(R.id.fbCurrentLocation);
        waitText(host.app().getString(R.string.frmfrommap_addressnotfound));
        click(R.id.btnOK);
        assertEquals(host.app().getString(R.string.frmfrommap_addressnotchoosed), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(frmFromMap.class) != null);
    }

    @Test
    public void aSearchNeedsThreeLettersAndThePickupAComment() throws Exception {
        orderScreen();
        click(R.id.fbSearch);
        click(R.id.flSearch);
        typeSearch("Сад");
        waitText("Садовая");

        // letters taken away while a search runs: its result does not bring the list back
        EditText search = (EditText) host.top().findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Idling the looper through the screen's search delay lets the search for this text start,
        // and the real second of sleep gives its background request time to run.
        search.setText("Липо");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frmSuggestUlicaOrPlace.DELAY_SEARCH_ULICA));
        Thread.sleep(1000);
        search.setText("Ли");
        // With the text now under three letters, the late result must leave the list hidden and
        // the hint shown.
        host.step(300);
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.address_list).getVisibility());
        assertEquals("Введите не менее 3 символов", ((TextView) host.top().findViewById(R.id.tvEmpty)).getText().toString());

        typeSearch("больн");
        tap("Городская больница");
        tap("Ввести вручную");
        // An empty comment blocks OK for this place, which needs one, and a toast says so.
        type(R.id.edComment, "");
        click(R.id.btnOK);
        assertEquals(host.app().getString(R.string.addr_need_comment), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        View comment = host.top().findViewById(R.id.edComment);
        // Enter is sent as a down and an up event, which together must count as a single press.
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one press of Enter, one hint
        type(R.id.edComment, "приёмный покой");
        click(R.id.btnOK);
        // the search began on the map, so the address goes back to the map
        host.waitFor("map", () -> fragment(frmFromMap.class) != null);
        waitText("Городская больница, приёмный покой");
        click(R.id.btnOK);
        waitRows("Городская больница, приёмный покой", "Адрес не указан");
    }

    @Test
    public void theMapChecksTheOrderOnlyWhileTheAppIsInFront() throws Exception {
        orderScreen();
        host.home();
        // Waiting for a finished check means none is in flight when the app goes to the
        // background.
        host.waitFor("the last check", () -> order().getRespCheckOrder() != null && !order().isEstimCostListUpdateInProgress());
        Object last = order().getRespCheckOrder();
        host.step(13000); // two periods of the map's check
        host.waitFor("no check running", () -> !order().isEstimCostListUpdateInProgress());
        // The same response object shows that no check came back while the app was in the
        // background.
        assertSame(last, order().getRespCheckOrder());
        host.front();
        host.waitFor("a check again", () -> order().getRespCheckOrder() != last);
    }

    // ---------------------------------------------------------------------------------------------
    // 2. destinations

    @Test
    public void destinationsAddedAndRemovedAndTheServersCostFollows() throws Exception {
        mainScreen();
        waitCost("≈ 150 руб"); // the least fare: no destination yet
        tap("Адрес не указан");
        destination("Реч", "Речная", "2");
        waitRows("Липовая 1, подъезд 2", "Речная 2");
        // The server's estimate must equal economy() for the same points, rounded to whole
        // roubles.
        waitCost("≈ " + economy(LIPOVAYA_1, RECHNAYA_2) + " руб");

        // The add button appends an empty destination row after the filled ones.
        click(R.id.llAddAdress);
        assertEquals(Arrays.asList("Липовая 1, подъезд 2", "Речная 2", "Адрес не указан"), rows());
        tap("Адрес не указан");
        destination("Цент", "Центральный", "10");
        waitRows("Липовая 1, подъезд 2", "Речная 2", "Центральный 10");
        waitCost("≈ " + economy(LIPOVAYA_1, RECHNAYA_2, CENTRALNY_10) + " руб");

        // Deleting the middle row leaves a direct route, and the cost is reckoned again for it.
        deleteRow(1);
        waitRows("Липовая 1, подъезд 2", "Центральный 10");
        waitCost("≈ " + economy(LIPOVAYA_1, CENTRALNY_10) + " руб");
    }

    @Test
    public void stopsAreRemovableFromThreeAddressesAddedUpToFiveAndClearedWithoutAddress() throws Exception {
        mainScreen();
        // With two rows neither offers delete: the pickup never does, and a lone destination is
        // cleared rather than removed.
        assertEquals(Arrays.asList(false, false), deletable());
        click(R.id.llAddAdress);
        assertEquals(Arrays.asList(false, true, true), deletable());
        click(R.id.llAddAdress);
        click(R.id.llAddAdress);
        // Five rows are the most, and the add button goes away.
        assertEquals(Arrays.asList(false, true, true, true, true), deletable());
        assertEquals(View.GONE, host.top().findViewById(R.id.llAddAdress).getVisibility());
        deleteRow(4);
        deleteRow(3);
        deleteRow(2);
        assertEquals(Arrays.asList(false, false), deletable());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.llAddAdress).getVisibility());

        tap("Адрес не указан");
        // A row that is already without an address does not offer the without-address item.
        assertEquals(View.GONE, host.top().findViewById(R.id.liWithoutAddr).getVisibility());
        tapIn(R.id.historyAddressList, "Липовая 1, подъезд 2", false);
        // The pickup address may also be chosen as the destination.
        waitRows("Липовая 1, подъезд 2", "Липовая 1, подъезд 2");
        tapRow(1);
        // Choosing without address in the destination's menu clears the row back to its empty
        // text.
        tap(host.app().getString(R.string.without_address));
        waitRows("Липовая 1, подъезд 2", "Адрес не указан");
    }

    @Test
    public void aDestinationsCommentTypedByHandLeavesThePickupsComment() throws Exception {
        mainScreen();
        tap("Адрес не указан");
        tapIn(R.id.historyAddressList, "Липовая 1, подъезд 2", true);
        tap(host.app().getString(R.string.menu_edit));
        tap("подъезд 2");
        tap("Ввести вручную");
        // The hand-typed comment starts from an empty field, and the new comment goes only to the
        // destination.
        assertEquals("", text(R.id.edComment));
        type(R.id.edComment, "у ворот");
        click(R.id.btnOK);
        waitRows("Липовая 1, подъезд 2", "Липовая 1, у ворот");
    }

    // ---------------------------------------------------------------------------------------------
    // 3. options, time, pay type, comment

    @Test
    public void optionsTimeCardAndCommentOfTheOrder() throws Exception {
        mainScreen();
        tap("Адрес не указан");
        destination("Реч", "Речная", "2");
        waitCost("≈ " + economy(LIPOVAYA_1, RECHNAYA_2) + " руб");

        tap("Эконом");
        // The option list shows the economy estimate next to the comfort fare.
        assertTrue(texts().containsAll(Arrays.asList("Эконом", "≈ " + economy(LIPOVAYA_1, RECHNAYA_2) + " руб", "Комфорт", "252 руб")));
        tap("Комфорт"); // 149 + 22 a km for 4.68 km: the exact fare, as the tariff needs a destination
        waitCost("252 руб");
        assertEquals("Стоимость", text(R.id.tvCostCaption));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        pickTime(tomorrow);
        // The time row shows the pickup date in the app's short date format.
        assertEquals(session().getSettings().getFormatters().shortDate.format(tomorrow.getTime()), firstLine(R.id.liTime));
        // The server's check of the order then sets its ispredvar flag.
        host.waitFor("the server's answer for the time", () -> order().getRespCheckOrder() != null && order().getRespCheckOrder().getIspredvar());

        tap("Наличными");
        tap("Добавить карту");
        tap("Привязать");
        bindOnBankPage("4111 1111 1111 1111", "12/30");
        waitText("Картой Visa 411111**1111");
        assertEquals("411111**1111", session().getSettings().getListCardBinds().get(0).getMaskedPan());
        // The pay type menu offers cash and the bound card; choosing cash clears the order's card.
        tap("Картой Visa 411111**1111");
        tap("Наличными");
        assertEquals("Наличными", firstLine(R.id.liPayType));
        assertNull(order().getCard());
        tap("Наличными");
        tap("Visa 411111**1111");
        assertEquals("Картой Visa 411111**1111", firstLine(R.id.liPayType));

        type(R.id.edOrderComment, "с ребёнком");
        host.waitFor("the estimate", () -> order().getEstimCostInfo() != null);
        // The request that would create the order carries the comment, option, time and the card's
        // binding id.
        ParamReqOrderCreate req = order().asParamReqOrderCreate();
        assertEquals("с ребёнком", req.getComment());
        assertEquals(2, req.getOptionid());
        // Compared in whole minutes, because the pickers set no seconds.
        assertEquals(tomorrow.getTimeInMillis() / 60000, req.getEndtime().getTime() / 60000);
        assertEquals(session().getSettings().getListCardBinds().get(0).getBindingId(), req.getBindingid());

        // a change of the order while the comment is typed leaves the cursor where it is
        EditText comment = (EditText) host.top().findViewById(R.id.edOrderComment);
        // A cursor inside the comment tests that redrawing the order after a pay type change keeps
        // both the text and the selection.
        comment.setSelection(2);
        tap("Картой Visa 411111**1111");
        tap("Наличными");
        assertEquals("Наличными", firstLine(R.id.liPayType));
        assertEquals("с ребёнком", comment.getText().toString());
        assertEquals(2, comment.getSelectionStart());
    }

    @Test
    public void comfortWithoutDestinationShowsNoCostAndAPastTimeAndAnExpiredCardAreRefused() throws Exception {
        mainScreen();
        tap("Эконом");
        tap("Комфорт");
        // Comfort with no destination shows no cost block, and the destination row drops its hint.
        host.waitFor("comfort", () -> "Комфорт".equals(firstLine(R.id.liOption)));
        assertEquals(View.GONE, host.top().findViewById(R.id.llCost).getVisibility());
        assertFalse(texts().contains(host.app().getString(R.string.frmmain_addrto_hint)));

        while (LocalTime.now().isBefore(LocalTime.of(0, 2)))
            Thread.sleep(1000); // today 0:00 must be past
        // Once the clock is past 0:02, today's midnight is past, so the pickers' choice is refused
        // with a toast and the order stays without a time.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        pickTime(midnight);
        assertEquals(host.app().getString(R.string.frmtime_warning_dateinpast), ShadowToast.getTextOfLatestToast());
        assertEquals(host.app().getString(R.string.main_nopredvar), firstLine(R.id.liTime));
        assertNull(order().getEndTime());

        tap("Наличными");
        tap("Добавить карту");
        tap("Привязать");
        bindOnBankPage("5500 0000 0000 0004", "01/20");
        waitText("Картой MasterCard 550000**0004");
        // An expired card is bound and listed but marked expired.
        assertTrue(texts().contains(host.app().getString(R.string.card_expired)));
        tap("Картой MasterCard 550000**0004");
        tap("Наличными");
        tap("Наличными");
        tap("MasterCard 550000**0004");
        // Choosing it gives a toast, and the order keeps cash with no card.
        assertEquals(host.app().getString(R.string.paytypehelper_cardexpirederror), ShadowToast.getTextOfLatestToast());
        assertEquals("Наличными", firstLine(R.id.liPayType));
        assertNull(order().getCard());
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    /** Registers in Lipovsk with a GPS fix at Lipovaya 1 and waits until the map shows that house. */
    private void orderScreen() throws Exception {
        // The fix lies about 11 m north and 6 m east of the house, close enough for the map to
        // find it.
        fix(LIPOVAYA_1[0] + 0.0001, LIPOVAYA_1[1] + 0.0001, 20);
        register("Липовск", "+79005550001");
        PromoShowSchedule.gotoLastStep(); // no promo screen over the order
        waitText("Липовая 1");
    }

    /** The order screen with the pickup at Lipovaya 1, entrance 2, found on the map. */
    private void mainScreen() throws Exception {
        orderScreen();
        // OK takes the house the map found; the entrance is then picked from its list.
        click(R.id.btnOK);
        tap("подъезд 2");
        waitRows("Липовая 1, подъезд 2", "Адрес не указан");
    }

    /**
     * A fix of GPS, the only provider on: with the network provider on the app asks each network for its type name,
     * which the networks of Robolectric lack.
     */
    private void fix(double lat, double lon, float accuracyM) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracyM);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The fix is both the last known location and a live update, so it reaches a one-off read
        // and listeners alike.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(lm).simulateLocation(l);
    }

    private ComposingOrderData order() {
        return session().getAppState().COMPOSINGORDER.getComposingOrderData();
    }

    /** Picks a destination by search in the open frmToPre: letters, street, house. */
    private void destination(String letters, String street, String house) throws Exception {
        click(R.id.flSearch);
        typeSearch(letters);
        tap(street);
        tap(house);
    }

    private void typeSearch(String text) {
        ((EditText) host.top().findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
        // The looper is stepped so the screen can react to the new text.
        host.step(600);
    }

    /** Picks the day and time in the pickers that "Ко времени…" opens. */
    private void pickTime(Calendar at) throws Exception {
        tap(firstLine(R.id.liTime));
        // Specifying a time opens the date picker, whose day is set through its own callback
        // rather than by taps on the calendar; the radial time picker then gets its time directly.
        tap(host.app().getString(R.string.time_specify_at));
        ((CalendarDatePickerDialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("fragment_date_picker_name"))
                .onDayOfMonthSelected(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        done();
        ((RadialPickerLayout) find(RadialPickerLayout.class)).setTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        done();
    }

    /** Presses the done button of the topmost picker. */
    private void done() throws Exception {
        List<View> w = windows();
        // The done button is looked for only in the topmost window, which is the picker's dialog.
        w.get(w.size() - 1).findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        host.step(400);
    }

    /** Plays the browser on the bank's card page that the card screen opened: fills it in and follows where it leads. */
    private void bindOnBankPage(String pan, String expiry) throws Exception {
        host.waitFor("the bank's page", () -> fragment(RegisterCardFragment.class) != null
                && shadowOf(fragment(RegisterCardFragment.class).webView).getLastLoadedUrl() != null);
        WebView web = fragment(RegisterCardFragment.class).webView;
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The form goes to the page's address without its query. The token is sent in the body,
        // and the number and expiry are URL-encoded, as the number has spaces and the expiry a
        // slash.
        HttpURLConnection c = (HttpURLConnection) new URL(page.buildUpon().clearQuery().build().toString()).openConnection();
        // Redirects are not followed, so Location holds the page the bank sends the browser to
        // next.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + page.getQueryParameter("token") + "&pan=" + URLEncoder.encode(pan, "UTF-8")
                + "&expiry=" + URLEncoder.encode(expiry, "UTF-8")).getBytes());
        String next = c.getHeaderField("Location");
        c.disconnect();
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        host.step(300);
    }

    /** The economy fare for the route, as the server reckons it: base plus a rate per km of great-circle legs. */
    private static long economy(double[]... route) {
        // Haversine distance on a 6371 km Earth, summed over each leg of the route. For Lipovaya 1
        // to Rechnaya 2 it is about 4.68 km, so 99 + 15 × 4.68 rounds to 169.
        double km = 0;
        for (int i = 1; i < route.length; i++) {
            double[] a = route[i - 1], b = route[i];
            double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                    * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
            km += 6371 * 2 * Math.asin(Math.sqrt(h));
        }
        // A single point has no leg: 99 falls below the minimum, so 150 is returned.
        return Math.max((long) ECONOMY_MIN, Math.round(ECONOMY_BASE + ECONOMY_KM * km));
    }

    private void waitCost(String cost) throws Exception {
        // The cost block must be visible and show the exact text, after no-break spaces are made
        // plain.
        host.waitFor("cost " + cost, () -> host.top().findViewById(R.id.llCost).getVisibility() == View.VISIBLE
                && text(R.id.tvCostVal).equals(cost));
    }

    /** The first lines of the address rows on frmMain. */
    private List<String> rows() {
        List<String> res = new ArrayList<>();
        ViewGroup ll = (ViewGroup) host.top().findViewById(R.id.llAddreses);
        // While frmMain's rows are not on top this returns no rows rather than failing, so
        // waitRows keeps waiting.
        for (int i = 0; ll != null && i < ll.getChildCount(); i++)
            res.add(plain(((TextView) ll.getChildAt(i).findViewById(R.id.tvFirstLine)).getText()));
        return res;
    }

    private void waitRows(String... rows) throws Exception {
        host.waitFor("rows " + Arrays.toString(rows), () -> fragment(frmMain.class) != null && rows().equals(Arrays.asList(rows)));
    }

    /** Whether each address row on frmMain offers its delete button. */
    private List<Boolean> deletable() {
        List<Boolean> res = new ArrayList<>();
        ViewGroup ll = (ViewGroup) host.top().findViewById(R.id.llAddreses);
        // Unlike rows(), this expects the address list to be on screen.
        for (int i = 0; i < ll.getChildCount(); i++)
            res.add(ll.getChildAt(i).findViewById(R.id.frDelete).getVisibility() == View.VISIBLE);
        return res;
    }

    private void deleteRow(int row) {
        ((ViewGroup) host.top().findViewById(R.id.llAddreses)).getChildAt(row).findViewById(R.id.frDelete).performClick();
        // The step lets the screen rebuild its rows.
        host.step(400);
    }

    private void tapRow(int row) throws Exception {
        ((ViewGroup) host.top().findViewById(R.id.llAddreses)).getChildAt(row).performClick();
        host.step(400);
    }

    private String text(int id) {
        return plain(((TextView) host.top().findViewById(id)).getText());
    }

    private String firstLine(int listItemId) {
        return text(host.top().findViewById(listItemId), R.id.tvFirstLine);
    }

    private static String text(View parent, int id) {
        return plain(((TextView) parent.findViewById(id)).getText());
    }

    /** The text with its no-break spaces as plain ones. */
    private static String plain(CharSequence s) {
        // Formatted costs may use U+00A0 or U+202F, which would fail an equals check against an
        // ordinary space.
        return s.toString().replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    private void waitText(String text) throws Exception {
        host.waitFor("\"" + text + "\"", () -> texts().contains(text));
    }

    /** The windows on screen, topmost last: the activity's, its dialogs' and popups'. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        // Reads the hidden list of root views that WindowManagerGlobal keeps, copied so that later
        // window changes do not disturb the caller's loop.
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
    }

    /** The visible texts of all windows. */
    private List<String> texts() throws Exception {
        List<String> res = new ArrayList<>();
        for (View w : windows())
            collect(w, res);
        return res;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view is skipped with all its children, and empty texts are left out.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(plain(((TextView) v).getText()));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first visible view that shows the text, or is of the class, in v. */
    private static View find(View v, Object what) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        // A string matches a TextView whose plain text equals it; anything else is taken as a
        // class to test the view against.
        if (what instanceof String ? v instanceof TextView && plain(((TextView) v).getText()).equals(what) : ((Class<?>) what).isInstance(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), what);
            if (r != null)
                return r;
        }
        return null;
    }

    /** Waits for a view that shows the text, or is of the class, in the topmost window that has one. */
    private View find(Object what) throws Exception {
        View[] found = new View[1];
        host.waitFor(String.valueOf(what), () -> {
            List<View> w = windows();
            // Windows are searched topmost first, so a dialog's text is found before the
            // activity's beneath it.
            for (int i = w.size() - 1; i >= 0 && found[0] == null; i--)
                found[0] = find(w.get(i), what);
            return found[0] != null;
        });
        return found[0];
    }

    private void tap(String text) throws Exception {
        tap(find(text), false);
    }

    /** Taps, or long-presses, the row that shows the text in the list with the id. */
    private void tapIn(int listId, String text, boolean longPress) throws Exception {
        View[] found = new View[1];
        // The lookup is assigned inside the condition, so the view found on the last try is kept.
        host.waitFor("\"" + text + "\" in the list", () -> (found[0] = find(host.top().findViewById(listId), text)) != null);
        tap(found[0], longPress);
    }

    /** Taps the list row or the clickable view that holds v, as a finger on v would. */
    private void tap(View v, boolean longPress) {
        // Walks up the parents until it reaches a direct child of a list, or a view with a click
        // listener or the clickable flag.
        while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners() && !v.isClickable())
            v = (View) v.getParent();
        if (longPress) {
            v.performLongClick();
        } else if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        // Each tap steps the looper 400 ms so the screen can answer before the next one.
        host.step(400);
    }
}
