/*
 * A street row whose column values are fixed in the constructor, plus cityRef and ulicaCatRef
 * links that start null until a reader resolves cityid and ulicacategoryid and sets them.
 * Building.ulicaRef points here, and a place without its own city can borrow this street's
 * cityRef.
 */
package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table ulica: a street of a city, with its category (ulicacat).
 */
public class Ulica {
    private int idx;
    private String name;
    private String comment;
    private int ulicacategoryid;
    private int cityid;
    private int displaypriority;

    /**
     * May stay null; the place reader checks that the building and its street are non-null before
     * reading this, and leaves the place's city null if this is null.
     */
    private City cityRef;
    private UlicaCat ulicaCatRef;

    public Ulica(int idx, String name, String comment, int ulicacategoryid, int cityid, int displaypriority) {
        this.idx = idx;
        this.name = name;
        this.comment = comment;
        this.ulicacategoryid = ulicacategoryid;
        this.cityid = cityid;
        this.displaypriority = displaypriority;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public int getUlicacategoryid() {
        return ulicacategoryid;
    }

    public int getCityid() {
        return cityid;
    }

    public int getDisplaypriority() {
        return displaypriority;
    }

    public City getCityRef() {
        return cityRef;
    }

    public void setCityRef(City cityRef) {
        this.cityRef = cityRef;
    }

    public UlicaCat getUlicaCatRef() {
        return ulicaCatRef;
    }

    public void setUlicaCatRef(UlicaCat ulicaCatRef) {
        this.ulicaCatRef = ulicaCatRef;
    }
}
