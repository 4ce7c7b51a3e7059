/*
 * Wraps one Building from the address base as a suggestion row: the building's name beside a house
 * icon, with no second line. AddressEngine.houseSuggest returns lists of these.
 */
package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.addressbase.Building;

/**
 * A house number of the street being searched.
 */
public class HouseNumberSuggest extends SuggestPart {
    private final Building buildingRef;

    public HouseNumberSuggest(Building buildingRef) {
        this.buildingRef = buildingRef;
    }

    /**
     * Returns the Building given to the constructor, so the chosen row leads back to its base
     * record.
     */
    public Building getBuildingRef() {
        return buildingRef;
    }

    @Override
    public Integer getIcon() {
        return R.drawable.ic_home_grey600_24dp;
    }

    @Override
    public String getFirstLine() {
        return buildingRef.getName();
    }

    @Override
    public String getSecondLine() {
        return null;
    }
}
