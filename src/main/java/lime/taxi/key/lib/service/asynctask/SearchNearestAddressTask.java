/*
 * Finds an address near a point within the given radius and, when it is a building, the places at
 * it. Both public result fields are written only at the end of run, after the found address is
 * logged.
 */
package lime.taxi.key.lib.service.asynctask;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.ngui.address.BuildingAddress;
import lime.taxi.key.lib.ngui.address.suggest.PlaceSuggest;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;

public class SearchNearestAddressTask implements Runnable {
    private final LatLng point;
    private final double radiusKM;
    public Address resultAddress;
    public List<PlaceSuggest> resultPlacesAtAddress;
    private LimeLogger logger=LimeLogger.getLog();

    public SearchNearestAddressTask(LatLng point, double radiusKM) {
        this.point = point;
        this.radiusKM = radiusKM;
    }

    @Override
    public void run() {
        Address resAddr;
        List<PlaceSuggest> placesAtAddress=null;
        AddressEngine addressEngine=Session.getInstance().getSettings().getAddressEngine();
        // A minimum count of 0 is passed, and only the first element of the returned list is used.
        List<Address> ar=addressEngine.getClosestAddress(point.getLatitude(), point.getLongitude(), radiusKM,0);

        if (ar!=null && ar.size()>0) {
            Address a=ar.get(0);
            if (a instanceof BuildingAddress){
                placesAtAddress=addressEngine.getPlacesSuggestForBuilding((BuildingAddress)a);
            }
            resAddr=a;
        }
        else {
            // With no match, resultAddress becomes Address.NULL_ADDRESS rather than null, while
            // resultPlacesAtAddress stays null, as it also does for an address that is not a
            // building.
            resAddr = Address.NULL_ADDRESS;
        }
        logger.verbose("found adr="+resAddr);
        resultAddress=resAddr;
        resultPlacesAtAddress=placesAtAddress;
    }
}
