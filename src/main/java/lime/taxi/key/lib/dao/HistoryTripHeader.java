/*
 * Describes one past trip by its reference id, end time and address list. The start is the first
 * address and the destination the last, each falling back to NULL_ADDRESS when the list is too
 * short.
 */
package lime.taxi.key.lib.dao;

import java.util.Date;

import lime.taxi.key.lib.ngui.address.Address;

public class HistoryTripHeader {

    private String        refId;
    private Date          endtime;
	private HistoryTripAddresListRec addressList = new HistoryTripAddresListRec();

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

	public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

	public HistoryTripAddresListRec getAddressList() {
		return addressList;
	}

	public void setAddressList(HistoryTripAddresListRec addressList) {
		this.addressList = addressList;
	}

	public Address getAddressFrom() {
		Address from = Address.NULL_ADDRESS;
		if (this.getAddressList().getAddressList().size() > 0) {
			from = this.getAddressList().getAddressList().get(0);
		}
		return from;
	}

	public Address getAddressTo() {
		Address to = Address.NULL_ADDRESS;
		// Needs at least two items, so a one-address trip has a start but no destination.
		if (this.getAddressList().getAddressList().size() > 1) {
			to = this.getAddressList().getAddressList().get(this.getAddressList().getAddressList().size() - 1);
		}
		return to;
	}
}
