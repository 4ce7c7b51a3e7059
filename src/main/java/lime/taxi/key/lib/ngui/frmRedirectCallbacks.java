/*
 * Callbacks a host activity implements so its fragments can return to the main form and hand back
 * a chosen start or destination address.
 */
package lime.taxi.key.lib.ngui;

import lime.taxi.key.lib.ngui.address.Address;

public interface frmRedirectCallbacks {
	public void gotoFrmMain();
	public void onAddressFromSelected(Address address);
	public void onAddressToSelected(Address address, String addTo);
}
