/*
 * A place category row whose name, abbreviations and icon file name are set once in the
 * constructor and read through getters only.
 */
package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table placescat: a place category. iconfilename names a PlacesIcons constant.
 */
public class PlacesCat {
    private int idx;
    private String name;
    /**
     * Abbreviations kept as one string, as read from the column.
     */
    private String abbrs;
    private String iconfilename;

    public PlacesCat(int idx, String name, String abbrs, String iconfilename) {
        this.idx = idx;
        this.name = name;
        this.abbrs = abbrs;
        this.iconfilename = iconfilename;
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

    public String getIconfilename() {
        return iconfilename;
    }
}
