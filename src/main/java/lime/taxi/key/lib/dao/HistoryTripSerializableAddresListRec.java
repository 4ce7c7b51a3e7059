/*
 * A serializable holder for a trip's addresses in their SerializedAddress form.
 */
package lime.taxi.key.lib.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public class HistoryTripSerializableAddresListRec implements Serializable {

	private List<SerializedAddress> serializedAddressList = new ArrayList<>();

	public List<SerializedAddress> getSerializedAddressList() {
        return serializedAddressList;
    }

    public void setSerializedAddressList(List<SerializedAddress> addressList) {
        // Stores the given list reference, replacing the default empty list.
        this.serializedAddressList = addressList;
    }
}
