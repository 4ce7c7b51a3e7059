/*
 * Tests of offering an order to one car chosen from the nearest-cars list: a car that takes it, a
 * car that declines and leaves the order open to another choice, the poll rate of the list after
 * coming back to it, and a recycled row that must keep its own car's photo. offerTo clicks the row
 * naming the model and waits for the confirm screen. confirmOffer then sends the offer and waits
 * until the server holds it as searching. Advancing the clock by the server's step moves an
 * offered order on.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.widget.ImageView;

import org.junit.Test;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CarChoiceTest extends AbstractOrderTest {

    @Test
    public void theChosenCarIsOfferedTheOrderAndTakesIt() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        offerTo("Лада Веста");
        // The photo counts as shown only once it has loaded as a bitmap.
        host.waitFor("the car's photo", () -> ((ImageView) host.top().findViewById(R.id.ivOrder)).getDrawable() instanceof BitmapDrawable);
        String refId = confirmOffer();
        // The server's record flags the order as offered to one car.
        assertTrue(server.orderInfo(refId).getOffertoauto());

        clock.advance(server.getStepMs());
        host.waitFor("car found", () -> fragment(frmAutoConfirm.class) != null);
        // Car 11 is the one that took the order, the same index the recycling test reads photos
        // for.
        assertEquals(11, session().getAppState().getDisplayDataIfCorrectState().getAutoinfo().getIdx());
        assertTrue(shows("Лада Веста"));
    }

    @Test
    public void aCarThatDeclinesGivesTheRejectedAnswerAndAnotherCarCanBeChosen() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        offerTo("Киа Рио");
        String refId = confirmOffer();

        clock.advance(server.getStepMs());
        host.waitFor("the car's answer", () -> dialogShows("Водитель отказался"));
        // The declined offer ends the order on the server while the app returns to composing, so
        // the same route can be offered to another car.
        assertEquals(ParamRespOrderInfo.STATE_ENDCANCEL_BYOFFERTOAUTO, server.orderInfo(refId).getState());
        assertEquals(session().getAppState().COMPOSINGORDER, session().getAppState().getCurrentState());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        offerTo("Лада Веста");
        confirmOffer();
        clock.advance(server.getStepMs());
        host.waitFor("car found", () -> fragment(frmAutoConfirm.class) != null);
        assertEquals(11, session().getAppState().getDisplayDataIfCorrectState().getAutoinfo().getIdx());
    }

    @Test
    public void theCarListComesBackFromACarWithOnePollEveryFiveSeconds() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        offerTo("Лада Веста");
        host.back();
        host.waitFor("the car list", () -> fragment(frmSearchingForAutoChoose.class) != null);
        // A one-element array lets the anonymous observer count.
        int[] polls = {0};
        fragment(frmSearchingForAutoChoose.class).listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                polls[0]++;
            }
        });
        // Thirty seconds of real time, stepping the looper 100 ms per pass, and each onChanged of
        // the adapter counts as one poll. One poll every five seconds gives about six, and the
        // bounds leave room for slow passes.
        for (long end = SystemClock.uptimeMillis() + 30000; SystemClock.uptimeMillis() < end; Thread.sleep(20)) {
            host.step(100);
        }
        assertTrue(polls[0] + " polls in 30 s", polls[0] >= 3 && polls[0] <= 7);
    }

    @Test
    public void aRowBoundToAnotherCarBeforeThePhotoOfTheFirstComesKeepsThePhotoOfItsCar() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        LruCache<Integer, byte[]> photos = session().getAutoMiniImageLRUCache();
        host.waitFor("the cars and their photos", () -> fragment(frmSearchingForAutoChoose.class) != null
                && ((RecyclerView) host.top().findViewById(R.id.lvNearestAutos)).getChildCount() > 3
                && photos.get(11) != null && photos.get(12) != null);
        frmSearchingForAutoChoose.NearestAutosListAdapter adapter = fragment(frmSearchingForAutoChoose.class).listAdapter;
        // Dropping car 12's photo makes the bind to car 12 start a new fetch.
        photos.remove(12);
        // a row recycled from car 12, whose photo is fetched again, to car 11, whose photo is at hand
        frmSearchingForAutoChoose.AutoInfoHolder holder = adapter.onCreateViewHolder((RecyclerView) host.top().findViewById(R.id.lvNearestAutos), 0);
        adapter.onBindViewHolder(holder, row(adapter, 12));
        // The row is rebound to car 11 before that fetch ends, so the late photo must not land in
        // it.
        adapter.onBindViewHolder(holder, row(adapter, 11));
        ImageView photo = (ImageView) ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.ivAuto);
        Drawable shown = photo.getDrawable();
        host.waitFor("car 12's photo", () -> photos.get(12) != null);
        // The step lets any late callback of the fetch run before the drawable is compared.
        host.step(300);
        assertSame(shown, photo.getDrawable());
    }

    /** The row of the car in the list (row 0 is the search for any car). */
    private static int row(frmSearchingForAutoChoose.NearestAutosListAdapter adapter, int idx) {
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).getIdx() == idx) {
                // Adapter positions are list indexes plus one because of the extra first row; a
                // car not in the list fails the test.
                return i + 1;
            }
        }
        throw new AssertionError("no car " + idx);
    }

    /** Picks the car by its model in the list of nearest cars. */
    private void offerTo(String model) throws Exception {
        host.waitFor("cars", () -> fragment(frmSearchingForAutoChoose.class) != null
                && ((RecyclerView) host.top().findViewById(R.id.lvNearestAutos)).getChildCount() > 3);
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.lvNearestAutos);
        // Only rows laid out on screen are searched, and each row whose texts hold the model is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(model)) {
                list.getChildAt(i).performClick();
            }
        }
        host.waitFor("the chosen car", () -> fragment(frmSearchingForAutoChooseConfirm.class) != null && shows(model));
    }

    /** Offers the order to the car shown and waits until the server has it. */
    private String confirmOffer() throws Exception {
        click(R.id.btnConfirmOrder);
        // The refid is read from the composing order, because the server's record of the offer is
        // looked up by it.
        String refId = composing().getRefid();
        host.waitFor("order offered", () -> server.orderInfo(refId) != null
                && server.orderInfo(refId).getState() == ParamRespOrderInfo.STATE_SEARCHINGAUTO);
        return refId;
    }
}
