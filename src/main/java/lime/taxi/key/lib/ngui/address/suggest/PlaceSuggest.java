package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.ngui.address.PlaceAddress;

/**
 * A place standing at the chosen address. Shown like its PlaceAddress: name, then city and
 * address.
 */
public class PlaceSuggest extends SuggestPart {
    private final Place placeRef;

    public PlaceSuggest(Place placeRef) {
        this.placeRef = placeRef;
    }

    public Place getPlaceRef() {
        return placeRef;
    }

    @Override
    public Integer getIcon() {
        return new PlaceAddress(placeRef).getIcon();
    }

    @Override
    public String getFirstLine() {
        return placeRef.getName();
    }

    @Override
    public String getSecondLine() {
        return new PlaceAddress(placeRef).getSecondLine();
    }
}
