package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table ulicacat: a street category with its abbreviations.
 */
public class UlicaCat {
    private int idx;
    private String name;
    private String abbrs;

    public UlicaCat(int idx, String name, String abbrs) {
        this.idx = idx;
        this.name = name;
        this.abbrs = abbrs;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getAbbrs() {
        return abbrs;
    }
}
