package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table addressdetailplace: links an address detail to a place, in numord order.
 */
public class AddressDetailPlace {
    private int idx;
    private int addressdetailid;
    private int placeid;
    private int numord;

    public AddressDetailPlace(int idx, int addressdetailid, int placeid, int numord) {
        this.idx = idx;
        this.addressdetailid = addressdetailid;
        this.placeid = placeid;
        this.numord = numord;
    }

    public int getIdx() {
        return idx;
    }

    public int getAddressdetailid() {
        return addressdetailid;
    }

    public int getPlaceid() {
        return placeid;
    }

    public int getNumord() {
        return numord;
    }
}
