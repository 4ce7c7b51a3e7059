/*
 * Icon resource id and two text lines for an address list row.
 */
package lime.taxi.key.lib.ngui.address;

public interface IAddressListItem {
    Integer getIcon();

    String getFirstLine();

    String getSecondLine();
}
