/*
 * Works out a pickup address from the device location. run first checks that some location
 * provider can work, then polls the session's last location every 300 ms for up to WAIT_PERIOD ms.
 * With an accurate enough fix it tries an address from history, then the nearest address from the
 * address engine, and otherwise keeps just the location. Results go into the public fields and
 * state, which the caller reads after run. setState reports each success or failure kind to the
 * session's tracker.
 */
package lime.taxi.key.lib.service.asynctask;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.ngui.address.BuildingAddress;
import lime.taxi.key.lib.ngui.address.suggest.PlaceSuggest;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;

public class DetectingAddressFromTask implements Runnable {

    /**
     * Stays UNKNOWN until run ends. The FOUND_ values mean a location was obtained, and the FAIL_
     * values mean none was.
     */
    public static enum AutoDetectingResultState {
        UNKNOWN,
        FOUND_ADDRESS_EXACT,
        FOUND_ADDRESS_NEAREST,
        FOUND_LOCATION,
        FAIL_NO_COORD,
        FAIL_NO_PROVIDER,
    }
    private final LimeLogger logger = LimeLogger.getLog();


    /**
     * Milliseconds, compared with elapsed time derived from System.nanoTime.
     */
    private static final int WAIT_PERIOD = 7000;

    public Address resultAddress;
    public List<PlaceSuggest> resultPlacesAtAddress;

    public AutoDetectingResultState state = AutoDetectingResultState.UNKNOWN;

    private void setState(AutoDetectingResultState newState) {
        // Tracker calls fire only on a real change, and UNKNOWN is never reported.
        if (newState != state) {
            logger.verbose("autodetecting state changed from " + state + " to " + newState);
            switch (newState) {
                case FOUND_ADDRESS_EXACT:
                case FOUND_ADDRESS_NEAREST:
                case FOUND_LOCATION:
                    Session.getInstance().getGaTracker().trackOrderLocateAddressSuccess(newState.toString());
                    break;
                case FAIL_NO_PROVIDER:
                case FAIL_NO_COORD:
                    Session.getInstance().getGaTracker().trackOrderLocateAddressFail(newState.toString());
                    break;

            }
        }
        state = newState;

    }

    @Override
    public void run() {
        logger.verbose("start");
        boolean anyProviderEnabled=isPossibleDetectLocation();
        if (anyProviderEnabled) {
            Session session = Session.getInstance();

            // Uses a monotonic clock in ms, so wall-clock changes cannot shorten or stretch the
            // wait.
            long startTime = System.nanoTime() / 1000000;
            while (true) {
                logger.verbose("iter");
                Location loc = session.getLastLocation();
                if (loc != null) {
                    logger.verbose("loc=" + loc);
                    // Accuracy is in metres, so dividing by 1000 compares it in km; for example,
                    // 800 m becomes 0.8 km. A coarser fix skips the address searches and gives
                    // FOUND_LOCATION.
                    if (loc.getAccuracy() / 1000f < Settings.CLOSEST_RANGE_SEARCH_KM) {
                        if (searchHistoryAddress(loc)) {
                            setState(AutoDetectingResultState.FOUND_ADDRESS_EXACT);
                        } else {
                            if (searchNearestAddress(loc)) {
                                setState(AutoDetectingResultState.FOUND_ADDRESS_NEAREST);
                            } else {
                                setState(AutoDetectingResultState.FOUND_LOCATION);
                            }
                        }

                    } else {
                        setState(AutoDetectingResultState.FOUND_LOCATION);
                    }

                    // Any non-null location ends polling after a single pass.
                    break;
                } else {
                    // After more than 7000 ms without a location it gives up with FAIL_NO_COORD.
                    // With the 300 ms sleep that is about two dozen polls.
                    if (System.nanoTime() / 1000000 - startTime > WAIT_PERIOD) {
                        logger.verbose("delta > waitPeriod");

                        setState( AutoDetectingResultState.FAIL_NO_COORD );
                        break;
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }

            }
            logger.verbose("finish");
        } else {
            logger.verbose("no provider");
            setState( AutoDetectingResultState.FAIL_NO_PROVIDER );
        }
    }

    private boolean searchHistoryAddress(Location loc) {
        // Looks for a previously used object within CLOSEST_RANGE_SEARCH_KM of the fix.
        resultAddress = Session.getInstance().getClosestLastObj(loc.getLatitude(), loc.getLongitude(), Settings.CLOSEST_RANGE_SEARCH_KM);
        logger.verbose("r=" + resultAddress);
        return resultAddress != null;
    }

    private boolean searchNearestAddress(Location loc) {
        // A second accuracy gate, this time against CLOSEST_RANGE_KM; failing it yields
        // FOUND_LOCATION instead.
        if (loc.getAccuracy()/1000f > Settings.CLOSEST_RANGE_KM) return false;

        AddressEngine addressEngine = Session.getInstance().getSettings().getAddressEngine();
        List<Address> ar =addressEngine.getClosestAddress(loc.getLatitude(), loc.getLongitude(), Settings.CLOSEST_RANGE_SEARCH_KM,0);

        // Takes the first returned address. Place suggestions are loaded only for a building
        // address, so resultPlacesAtAddress can stay null.
        if (ar != null && ar.size() > 0) {
            resultAddress = ar.get(0);
            if (resultAddress instanceof BuildingAddress) {
                BuildingAddress buildingAddress = (BuildingAddress)resultAddress;
                resultPlacesAtAddress = addressEngine.getPlacesSuggestForBuilding( buildingAddress );
            }
            logger.verbose("found nearestAddr adr=" + resultAddress);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPossibleDetectLocation() {
        LocationManager locMan = (LocationManager) ClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The network provider counts only with a suitable connection, while GPS counts whenever
        // it is enabled.
        return (locMan.isProviderEnabled("network") && isPossibleDetectLocationViaNetworkConnection()) ||
                locMan.isProviderEnabled("gps");
    }

    private static boolean isPossibleDetectLocationViaNetworkConnection() {
        boolean connectionWIFI = false;
        boolean hasWIFI = false;
        boolean connectionMOBILE = false;

        ConnectivityManager cManager = (ConnectivityManager) ClientApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    connectionWIFI = true;
                if (ni.isAvailable())
                    hasWIFI = true;
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    connectionMOBILE = true;
            }
        }

        // Requires connected Wi-Fi, or available Wi-Fi together with connected mobile data. Mobile
        // data alone is not enough.
        return (connectionWIFI || (hasWIFI && connectionMOBILE));
    }
}
