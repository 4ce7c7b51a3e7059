/*
 * Address backed by a Place record. The place may link to a building, which supplies the street,
 * the house number and fallback coordinates. The city always comes from the place itself. The list
 * icon is chosen by matching the place category's icon file name against PlacesIcons. The address
 * serializes as kind "place" with the place index and the comment.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.dao.addressbase.Ulica;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public class PlaceAddress extends Address {

    Place placeRef;
    double distance = -1.0;

    public PlaceAddress(Place placeRef) {
        this.placeRef = placeRef;
    }

    public Place getPlaceRef() {
        return placeRef;
    }

    @Override
    public SerializedAddress getSerializedAddress() {
        return new SerializedAddress("place", placeRef.getIdx(), getComment());
    }

    @Override
    public Point getGeoPoint() {
        // The place's own coordinates are used only when both are non-zero. Otherwise the
        // building's coordinates are used, and with no building the result is null. For example, a
        // place at latitude 0 with a building falls back to the building's point.
        return (placeRef != null && placeRef.getLatitude() != 0 && placeRef.getLongitude() != 0.0) ?
                new Point(placeRef.getLatitude(), placeRef.getLongitude()) :
                (placeRef != null && placeRef.getBuildingRef() != null) ?
                        new Point(placeRef.getBuildingRef().getLatitude(), placeRef.getBuildingRef().getLongitude()) :
                        null;
    }

    @Override
    public String getCityName() {
        // Uses the place's own city reference, not one reached through its building.
        return placeRef.getCityRef().getName();
    }

    @Override
    public String getPlaceName() {
        return placeRef.getName();
    }

    @Override
    public String getUlicaName() {
        // Returns an empty string, never null, when there is no building or no ulica; a present
        // ulica name is trimmed.
        Building bldRef = placeRef.getBuildingRef();
        String s;
        if (bldRef == null) {
            s = "";
        } else {
            Ulica ulicaRef = bldRef.getUlicaRef();
            s = (ulicaRef == null) ? "" : ulicaRef.getName().trim();
        }
        return s;
    }

    @Override
    public String getHouseNumber() {
        // Unlike getUlicaName, returns null when there is no building or the building has no name;
        // a present name is trimmed.
        String addr = null;
        if (placeRef.getBuildingRef() != null) {
            addr = placeRef.getBuildingRef().getName();
            if (addr != null) addr = addr.trim();
        }
        return addr;
    }

    @Override
    public Address clone() {
        // The copy shares the Place object and keeps the comment and both flags.
        PlaceAddress a = new PlaceAddress(placeRef);
        a.setComment(comment);
        a.setFavorited(favorited);
        a.setHistory(history);
        return a;
    }

    @Override
    public Place getBaseAddress() {
        return placeRef;
    }

    @Override
    public Integer getIcon() {
        // valueOf needs the file name to equal a constant name exactly, so "cafe" maps to the cafe
        // drawable but "Cafe" or an unknown name throws IllegalArgumentException. That exception
        // is caught and falls through to the generic place icon, as does a missing category or
        // file name.
        if(getPlaceRef().getPlacesCatRef()!=null && getPlaceRef().getPlacesCatRef().getIconfilename()!=null) {
            String iconName = getPlaceRef().getPlacesCatRef().getIconfilename();
            try {
                return PlacesIcons.valueOf(iconName).getIcon();
            } catch (IllegalArgumentException e) {
                // icon not found
            }
        }
        return R.drawable.ic_place_grey600_24dp;
    }

    @Override
    public String getFirstLine() {
        // Place name, plus ", comment" when a non-empty comment is set.
        String s = placeRef.getName();
        String c = getComment();
        if (c != null && !c.equals(""))
            s += ", " + c;
        return s;
    }

    @Override
    public String getSecondLine() {
        String addr = placeRef.getCityRef().getName();
        String ulica = getUlicaName();
        String house = getHouseNumber();
        // Street and house are appended only when both are non-empty. City "Town", ulica "Main"
        // and house "5" give "Town, Main, 5"; an empty ulica leaves just "Town".
        if (ulica!=null && house!=null && !ulica.equals("") && !house.equals("")) {
            addr = addr + ", " + ulica + ", " + house;
        }
        return addr;
    }
}
