package lime.taxi.key.lib.dao;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.ngui.address.Address;

/**
 * A trip's addresses, resolved against the address base. HistoryTripSerializableAddresListRec is
 * the stored form.
 */
public class HistoryTripAddresListRec {

	private List<Address> addressList = new ArrayList<>();

	public List<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}
}
