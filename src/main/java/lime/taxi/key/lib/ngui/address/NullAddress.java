/*
 * Empty address placeholder. Every detail getter and the icon return null, both display lines are
 * "", and it serializes as kind "empty" with index 0 and an empty comment. Because clone returns
 * this, setters called on a copy change the one shared NULL_ADDRESS.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * Null address object; clone returns the same instance
 */
public class NullAddress extends Address {

    @Override
    public SerializedAddress getSerializedAddress() {
        // Ignores the inherited comment field, so a comment set here never reaches the serialized
        // form.
        return new SerializedAddress("empty", 0, "");
    }

    @Override
    public Point getGeoPoint() {
        return null;
    }

    @Override
    public String getCityName() {
        return null;
    }

    @Override
    public String getUlicaName() {
        return null;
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
    public BaseAddress getBaseAddress() {
        return null;
    }

    @Override
    public Integer getIcon() {
        return null;
    }

    @Override
    public String getFirstLine() {
        return "";
    }

    @Override
    public String getSecondLine() {
        return "";
    }

    @Override
    public Address clone() {
        // Returning the same object keeps NULL_ADDRESS the only instance.
        return this;
    }
}
