/*
 * Address backed by a Building record. City, street and house number are read through the
 * building's ulica reference and that ulica's city reference. It serializes as kind "building"
 * with the building index and the comment. Only getGeoPoint checks for a null building; every
 * other getter dereferences buildingRef directly.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public class BuildingAddress extends Address {

    Building buildingRef;

    public BuildingAddress(Building buildingRef) {
        this.buildingRef = buildingRef;
    }

    @Override
    public SerializedAddress getSerializedAddress() {
        // The comment travels with the serialized form, so two wrappers of one building with
        // different comments serialize differently.
        return new SerializedAddress("building", buildingRef.getIdx(), getComment());
    }

    @Override
    public Point getGeoPoint() {
        return (buildingRef != null) ? new Point(buildingRef.getLatitude(), buildingRef.getLongitude()) : null;
    }

    @Override
    public String getCityName() {
        return buildingRef.getUlicaRef().getCityRef().getName();
    }

    @Override
    public String getUlicaName() {
        return buildingRef.getUlicaRef().getName();
    }

    @Override
    public String getHouseNumber() {
        return buildingRef.getName();
    }

    @Override
    public String getPlaceName() {
        return null;
    }

    @Override
    public Address clone() {
        // The copy shares the same Building object and carries over the comment and both flags.
        BuildingAddress a = new BuildingAddress(buildingRef);
        a.setComment(comment);
        a.setFavorited(favorited);
        a.setHistory(history);
        return a;
    }

    @Override
    public BaseAddress getBaseAddress() {
        return buildingRef;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.ic_home_grey600_24dp;
    }

    @Override
    public String getFirstLine() {
        // Street name, a space, then house name, then ", comment" when the comment is non-empty.
        // For example "Main", "12" and comment "gate 2" give "Main 12, gate 2".
        String s = buildingRef.getUlicaRef().getName() + " " + buildingRef.getName();
        String c = getComment();
        if (c != null && !c.equals(""))
            s += ", " + c;
        return s;
    }

    @Override
    public String getSecondLine() {
        // The second line is just the city name reached through the building's ulica.
        String secondLine = "";
        secondLine += buildingRef.getUlicaRef().getCityRef().getName();
        return secondLine;
    }

    public Building getBuildingRef() {
        return buildingRef;
    }
}
