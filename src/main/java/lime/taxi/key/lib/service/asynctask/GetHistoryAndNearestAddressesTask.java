/*
 * Gathers two lists in one background pass: addresses near the session's last known location and
 * recent addresses from history. The nearby search uses the range and minimum count constants from
 * Settings.
 */
package lime.taxi.key.lib.service.asynctask;

import android.location.Location;

import java.util.List;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.dbhelpers.AddressHistoryDBHelper;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.service.Session;

public class GetHistoryAndNearestAddressesTask implements Runnable{
    public List<Address> nearestAddresses;
    public List<Address> lastAddresses;

    @Override
    public void run() {
        Session sess = Session.getInstance();
        Location loc = sess.getLastLocation();
        // With no known location, nearestAddresses is null rather than empty, while lastAddresses
        // is still loaded below.
        if (loc != null) {
            nearestAddresses = sess.getSettings().getAddressEngine().
                    getClosestAddress(loc.getLatitude(), loc.getLongitude(), Settings.MAX_RANGE_SEARCH_KM, Settings.MIN_CLOSEST_SEARCH_COUNT);
        } else
            nearestAddresses = null;

        lastAddresses = AddressHistoryDBHelper.getInstance().getLastAddressList();
    }
}
