/*
 * Read-only detail accessors that each Address kind implements. getBaseAddress exposes the
 * underlying address-base record.
 */
package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.taxiclient.webAPIv2.Point;

public interface IAddressDetails {
    public String getComment();

    public boolean isFavorited();

    public Point getGeoPoint();

    public String getCityName();

    public String getPlaceName();

    public String getUlicaName();

    public String getHouseNumber();

    public BaseAddress getBaseAddress();
}
