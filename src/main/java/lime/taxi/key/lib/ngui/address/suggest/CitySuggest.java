package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.addressbase.City;

/**
 * A city found by name; choosing it opens the search inside that city.
 */
public class CitySuggest extends SuggestPart {
    private final City cityRef;

    public CitySuggest(City cityRef) {
        this.cityRef = cityRef;
    }

    public City getCityRef() {
        return cityRef;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.ic_location_city_grey600_24dp;
    }

    @Override
    public String getFirstLine() {
        return cityRef.getName();
    }

    @Override
    public String getSecondLine() {
        return null;
    }
}
