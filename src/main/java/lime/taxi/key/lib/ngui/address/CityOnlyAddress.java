/*
 * Address that names only a city. It serializes as kind "city" with the city index. Street and
 * second line have no data of their own and show a localized "not specified" string. That string
 * is read from the ClientApplication singleton, so those two getters need the application instance
 * to exist.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public class CityOnlyAddress extends Address {
    private City cityRef;

    public CityOnlyAddress(City cityRef) {
        this.cityRef = cityRef;
    }

    public City getCityRef() {
        return cityRef;
    }

    @Override
    public SerializedAddress getSerializedAddress() {
        return new SerializedAddress("city", getCityRef().getIdx(), getComment());
    }

    @Override
    public Point getGeoPoint() {
        // Coordinates come straight from the city record; a null city yields a null point instead
        // of an exception.
        return (getCityRef() != null) ? new Point(getCityRef().getLatitude(), getCityRef().getLongitude()) : null;
    }

    @Override
    public String getCityName() {
        return getCityRef().getName();
    }

    @Override
    public String getUlicaName() {
        // Stands in for the street name with the localized string that getSecondLine also returns.
        return ClientApplication.getInstance().getString(R.string.address_notspecified_exact);
    }

    @Override
    public String getHouseNumber() {
        return null;
    }

    @Override
    public String getPlaceName() {
        return null;
    }

    @Override
    public Address clone() {
        // Copies reference the same City object and keep the comment and both flags.
        CityOnlyAddress a = new CityOnlyAddress(getCityRef());
        a.setComment(comment);
        a.setFavorited(favorited);
        a.setHistory(history);
        return a;
    }

    @Override
    public BaseAddress getBaseAddress() {
        return getCityRef();
    }

    @Override
    public Integer getIcon() {
        return R.drawable.ic_location_city_grey600_24dp;
    }

    @Override
    public String getFirstLine() {
        // City name, plus ", comment" when a non-empty comment is set.
        String s = getCityRef().getName();
        String c = getComment();
        if (c != null && !c.equals(""))
            s += ", " + c;
        return s;
    }

    @Override
    public String getSecondLine() {
        return ClientApplication.getInstance().getString(R.string.address_notspecified_exact);
    }
}
