/*
 * Exercises the trip-history database helper directly, without going through the screens. Each
 * test starts by saving district 2's config and address base fetched from the server. created()
 * builds an order whose addresses are the given building indices and records it in history as
 * order creation does. refIds() reads the stored headers in the helper's order, newest first. The
 * tests check row order, the merging of an order's end into its row, deletion, and the size limit.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

import static org.junit.Assert.assertEquals;

public class TripHistoryDBHelperTest extends AppTest {

    private TripHistoryDBHelper history() {
        return TripHistoryDBHelper.getInstance();
    }

    @Before
    public void loadBerezovka() {
        // Fetches district 2's config and address base through the REST API and asserts that
        // saving them into settings succeeded.
        assertEquals(true, session().getSettings().setAndSaveAddressBaseAndConfig(
                session().getRestApi().getConfig(new ParamReqAuthRec("", "", 2, null, null, null)), session().getRestApi().getAddressBase(2)));
    }

    private static Address building(int idx) {
        // Builds an address from a serialized "building" entry with the given index.
        return AddressEngine.getAdrrObj(new SerializedAddress("building", idx, null));
    }

    /** An order as composed, with the buildings as its addresses; added to the history as its creation adds it. */
    private ComposingOrderData created(int... buildings) throws Exception {
        ComposingOrderData data = new ComposingOrderData();
        for (int i = 0; i < buildings.length; i++) {
            // Address idents are numbered from 1, so the i-th building becomes the (i+1)-th
            // address, keeping the order given.
            data.getAddressByIdent(data.getNthIdent(i + 1)).setAddress(building(buildings[i]));
        }
        history().addAddressTripToHistory(data);
        Thread.sleep(5); // rows are ordered by the time they are written
        return data;
    }

    private List<String> refIds() {
        List<String> res = new ArrayList<>();
        for (HistoryTripHeader h : history().getHistoryTripHeadersList()) {
            res.add(h.getRefId());
        }
        return res;
    }

    @Test
    public void eachOrderHasOneRowNewestFirstAndItsEndAddsTheTripToItsAddresses() throws Exception {
        // Order a has two addresses (101, 203) and b has one. Because b is written later, it is
        // listed first.
        String a = created(101, 203).getRefid();
        String b = created(102).getRefid();
        assertEquals(Arrays.asList(b, a), refIds());

        // The end message carries a's refId, an end time and a trip cost of 150.
        ParamRespOrderInfo end = new ParamRespOrderInfo();
        end.setRefId(a);
        end.setEndtime(new Date(1700000000000L));
        TripInfo trip = new TripInfo();
        trip.setCost(150);
        end.setTripInfo(trip);
        history().updateTripHistoryAtEndSucc(end);

        // Recording the end does not reorder the rows.
        assertEquals(Arrays.asList(b, a), refIds());
        HistoryTripHeader header = history().getHistoryTripHeader(a);
        assertEquals(new Date(1700000000000L), header.getEndtime());
        // The header's addresses keep creation order: building 101 first, then 203.
        assertEquals("Берёзовая 1", header.getAddressList().getAddressList().get(0).getFirstLine());
        assertEquals("Лесная 5", header.getAddressList().getAddressList().get(1).getFirstLine());
        // A delta of 0 requires the cost to match exactly.
        assertEquals(150, history().getHistoryTripInfo(a).getCost(), 0);
        // an order without its end has no trip, so its screen shows no cost
        assertEquals(0, history().getHistoryTripInfo(b).getCost(), 0);

        // Deleting b removes only its row, and a remains.
        history().deleteTripHistory(b);
        assertEquals(Arrays.asList(a), refIds());
    }

    @Test
    public void onlyTheNewestHundredTripsAreKeptBesideTheOneBeingAdded() throws Exception {
        List<String> all = new ArrayList<>();
        // 103 orders are created one after another, each with building 101.
        for (int i = 0; i < 103; i++) {
            all.add(created(101).getRefid());
        }
        List<String> kept = refIds();
        // 101 rows remain, that is, the newest 100 plus the one being added. The first two
        // created, indices 0 and 1, are dropped, so the list runs from all[102] down to all[2].
        assertEquals(101, kept.size());
        assertEquals(all.get(102), kept.get(0));
        assertEquals(all.get(2), kept.get(100));
    }
}
