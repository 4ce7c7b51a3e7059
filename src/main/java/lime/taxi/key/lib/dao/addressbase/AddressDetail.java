package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table addressdetail: a detail text (entrance, gate, ...) offered as an address comment.
 */
public class AddressDetail {
    private int idx;
    private String name;

    public AddressDetail(int idx, String name) {
        this.idx = idx;
        this.name = name;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }
}
