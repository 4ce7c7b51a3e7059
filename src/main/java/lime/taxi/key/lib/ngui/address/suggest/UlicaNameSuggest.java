package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.dao.addressbase.Ulica;

/**
 * A street found by name; choosing it opens the house number search. First line: the street name;
 * second line: its category and city.
 */
public class UlicaNameSuggest extends SuggestPart {
    private final Ulica ulicaRef;

    public UlicaNameSuggest(Ulica ulicaRef) {
        this.ulicaRef = ulicaRef;
    }

    public Ulica getUlicaRef() {
        return ulicaRef;
    }

    @Override
    public Integer getIcon() {
        return null;
    }

    @Override
    public String getFirstLine() {
        return ulicaRef.getName();
    }

    @Override
    public String getSecondLine() {
        String s = (ulicaRef.getCityRef() != null) ? ulicaRef.getCityRef().getName() : null;
        if (ulicaRef.getUlicaCatRef() != null && ulicaRef.getUlicaCatRef().getName() != null)
            s = ulicaRef.getUlicaCatRef().getName() + ((s != null) ? ", " + s : "");
        return s;
    }
}
