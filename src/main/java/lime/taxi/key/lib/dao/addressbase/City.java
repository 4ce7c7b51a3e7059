package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table city. defaultcity is stored as the text "true" or "false".
 */
public class City extends BaseAddress {
    private Boolean defaultcity;

    public City(int idx, String name, Boolean defaultcity, double latitude, double longitude) {
        super(idx, name, latitude, longitude);
        this.defaultcity = defaultcity;
    }

    @Override
    public int getType() {
        return 1;
    }

    public Boolean getDefaultcity() {
        return defaultcity;
    }
}
