/*
 * Holds one addressdetailbuilding row as values fixed by the constructor and read through getters
 * only, tying detail addressdetailid to building buildingid.
 */
package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table addressdetailbuilding: links an address detail to a building, in numord order.
 */
public class AddressDetailBuilding {
    private int idx;
    private int addressdetailid;
    private int buildingid;
    /**
     * Sort key among the details of one building.
     */
    private int numord;

    public AddressDetailBuilding(int idx, int addressdetailid, int buildingid, int numord) {
        this.idx = idx;
        this.addressdetailid = addressdetailid;
        this.buildingid = buildingid;
        this.numord = numord;
    }

    public int getIdx() {
        return idx;
    }

    public int getAddressdetailid() {
        return addressdetailid;
    }

    public int getBuildingid() {
        return buildingid;
    }

    public int getNumord() {
        return numord;
    }
}
