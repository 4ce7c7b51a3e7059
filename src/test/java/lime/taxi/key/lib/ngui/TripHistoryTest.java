/*
 * Checks the trip history screens. A trip run to its end on the test server, and trips put
 * straight into the history through the session, are listed, opened with their addresses, cost and
 * route, kept when the screen is recreated, and deleted one at a time or several together.
 * finishedTrip makes a real trip by ordering from the located point and stepping the server's
 * clock until the app reaches CHECKTRIP. polylines reads the map's private list of lines by
 * reflection to check the drawn route. The other two tests skip the server and only add history
 * headers.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.service.appstates.AbstractState;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripHistoryTest extends AppTest {

    /** One step of the order on the server's clock and one poll of the app. */
    private AbstractState nextStep() {
        // Each call moves the order on by one server step and runs 5000 ms of the app, then
        // returns the state the app reached so that waitFor can compare it.
        clock.advance(server.getStepMs());
        host.step(5000);
        return session().getAppState().getCurrentState();
    }

    /**
     * Orders a trip in Берёзовка from Берёзовая 1 to Лесная 5 and lets the server's clock run it to its end. The
     * destination is handed to frmRedirect as the destination screens hand it on.
     */
    private String finishedTrip() throws Exception {
        // The phone is located before registering, so pickupHere takes this point; it is also the
        // first point of the route checked later.
        locate(56.3, 38.396);
        register("Берёзовка", "+79005550301");
        pickupHere("у калитки");
        ComposingOrderData data = session().getAppState().COMPOSINGORDER.getComposingOrderData();
        // The destination is the nearest address to 56.306, 38.4, which is the route's last point;
        // it goes to the second address slot, the first slot being the pickup.
        Address to = session().getSettings().getAddressEngine().getClosestAddress(56.306, 38.4, Settings.CLOSEST_RANGE_SEARCH_KM, 0).get(0);
        ((frmRedirectCallbacks) host.top()).onAddressToSelected(to, data.getNthIdent(2));
        // The order is created only once the estimate has arrived and no update of it is still
        // running.
        host.waitFor("estimate", () -> data.getEstimCostInfo() != null && !data.isEstimCostListUpdateInProgress());
        click(R.id.btnCreateOrder);
        // nextStep runs inside the wait, so each check moves the server on one step until the car
        // is found; the same happens below until the trip ends.
        host.waitFor("car found", () -> nextStep() == session().getAppState().AUTOCONFIRM);
        click(R.id.btnConfirmOrder);
        host.waitFor("trip over", () -> nextStep() == session().getAppState().CHECKTRIP);
        return data.getRefid();
    }

    private ListView list() {
        return (ListView) host.top().findViewById(R.id.listTrip);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Polyline> polylines(MapView view) throws Exception {
        // A one-slot array lets the lambda hand out the map; it is read right after, so the
        // callback has to run at once here.
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(m -> map[0] = m);
        // MapboxMap keeps its lines in a private polylines field, which is read by reflection.
        Field f = MapboxMap.class.getDeclaredField("polylines");
        f.setAccessible(true);
        return (List<Polyline>) f.get(map[0]);
    }

    private static String points(Polyline line) {
        List<String> res = new ArrayList<>();
        for (LatLng p : line.getPoints()) {
            // Each point becomes "lat lon" as the doubles print, so the test compares exact
            // coordinates.
            res.add(p.getLatitude() + " " + p.getLongitude());
        }
        return res.toString();
    }

    @Test
    public void aFinishedTripIsListedThenShownWithItsAddressesCostAndRouteAndDeleted() throws Exception {
        String refId = finishedTrip();
        ParamRespOrderInfo order = server.orderInfo(refId);

        click(R.id.liHistory);
        host.waitFor("trip list", () -> fragment(frmTripHistory.class) != null && list().getChildCount() == 1);
        View row = list().getChildAt(0);
        assertEquals("Берёзовая 1, у калитки", text(row, R.id.tvFrom1));
        assertEquals("Лесная 5", text(row, R.id.tvTo1));

        list().performItemClick(row, 0, list().getItemIdAtPosition(0));
        host.waitFor("trip", () -> fragment(frmTripHistoryRec.class) != null
                && ((TextView) host.top().findViewById(R.id.tvCostVal)).length() > 0);
        frmTripHistoryRec rec = fragment(frmTripHistoryRec.class);
        assertEquals(120.0, order.getTripInfo().getCost(), 0);
        // The cost formatting can put a no-break or narrow no-break space before the unit, and
        // both become plain spaces so that 120.0 reads "120 руб".
        assertEquals("120 руб", rec.tvCostVal.getText().toString().replace('\u00a0', ' ').replace('\u202f', ' '));
        // The trip has no bonus, so the bonus row stays hidden.
        assertEquals(View.GONE, rec.tvBonusAcc.getVisibility());
        // There are two address rows, the pickup and the destination.
        assertEquals(2, rec.llAddreses.getChildCount());
        assertTrue(host.texts().containsAll(Arrays.asList("Берёзовая 1, у калитки", "Лесная 5")));
        List<Polyline> route = polylines(rec.mapView);
        assertEquals(1, route.size());
        // The route runs from the located pickup point to the destination's coordinates.
        assertEquals("[56.3 38.396, 56.306 38.4]", points(route.get(0)));

        // Deleting from the trip's menu returns to the list, which then shows its empty text.
        shadowOf(host.top()).clickMenuItem(R.id.menu_delete);
        host.waitFor("empty list", () -> fragment(frmTripHistory.class) != null
                && host.top().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertTrue(session().getTripHistoryList().isEmpty());
    }

    @Test
    public void aTripIsShownAgainWhenItsScreenIsRecreatedAndThenDeleted() throws Exception {
        register("Берёзовка", "+79005550303");
        ComposingOrderData data = new ComposingOrderData();
        // The header gets only a first address, so the trip screen has just the building it shows.
        data.getAddressByIdent(data.getNthIdent(1)).setAddress(AddressEngine.getAdrrObj(new SerializedAddress("building", 102, null)));
        session().addTripHeaderToHistory(data);
        click(R.id.liHistory);
        host.waitFor("trip list", () -> fragment(frmTripHistory.class) != null && list().getChildCount() == 1);
        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        host.waitFor("trip", () -> fragment(frmTripHistoryRec.class) != null && host.texts().contains("Берёзовая 2"));
        // The number of address rows is kept so that it can be compared after the activity is
        // recreated.
        int rows = fragment(frmTripHistoryRec.class).llAddreses.getChildCount();

        // recreate destroys and rebuilds the activity, so the trip screen has to come back from
        // its saved state with the same rows.
        host.recreate();
        host.waitFor("trip again", () -> fragment(frmTripHistoryRec.class) != null && host.texts().contains("Берёзовая 2"));
        assertEquals(rows, fragment(frmTripHistoryRec.class).llAddreses.getChildCount());
        shadowOf(host.top()).clickMenuItem(R.id.menu_delete);
        host.waitFor("trip deleted", () -> session().getTripHistoryList().isEmpty());
    }

    @Test
    public void tripsChosenInTheListAreDeletedTogether() throws Exception {
        register("Берёзовка", "+79005550302");
        // three orders as their creation puts them into the history, to Берёзовая 2, 3 and 4
        for (int building = 102; building <= 104; building++) {
            ComposingOrderData data = new ComposingOrderData();
            data.getAddressByIdent(data.getNthIdent(1)).setAddress(AddressEngine.getAdrrObj(new SerializedAddress("building", building, null)));
            session().addTripHeaderToHistory(data);
            // The pause keeps the headers' times apart, and the list puts the newest, Берёзовая 4,
            // first.
            Thread.sleep(5);
        }
        click(R.id.liHistory);
        host.waitFor("trip list", () -> fragment(frmTripHistory.class) != null && list().getChildCount() == 3);
        assertEquals("Берёзовая 4", text(list().getChildAt(0), R.id.tvFrom1));

        // A long click on row 0 starts choosing rows, and the plain click on row 2 then adds
        // Берёзовая 2 to the choice instead of opening it.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        host.step(300);
        list().performItemClick(list().getChildAt(2), 2, list().getItemIdAtPosition(2));
        // Delete is pressed in the action bar of the choice, leaving only the middle trip,
        // Берёзовая 3.
        clickActionItem(R.id.menu_delete);
        host.waitFor("one trip left", () -> list().getChildCount() == 1);
        assertEquals("Берёзовая 3", text(list().getChildAt(0), R.id.tvFrom1));
        // the list drops the rows at once; the history deletes them in the background
        host.waitFor("trips deleted from the history", () -> session().getTripHistoryList().size() == 1);
    }
}
