/*
 * Callbacks a grid list reports to its host: address chosen, manual address, no address, more,
 * map.
 */
package lime.taxi.key.lib.ngui;

import lime.taxi.key.lib.ngui.address.IAddressListItem;

public interface IGridListEvents {
    void onAddressClick(IAddressListItem item);
    void onManualAddressClick();
    void onWithoutAddressClick();
    void onMoreClick();
    void onMapClick();
}
