/*
 * A building row with its street id; ulicaRef starts null and stays so until some reader resolves
 * the street and calls setUlicaRef.
 */
package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table building: a house number on a street (idxstreet).
 */
public class Building extends BaseAddress {
    private int idx_street;
    private Ulica ulicaRef;

    public Building(int idx, String name, int idx_street, double latitude, double longitude) {
        super(idx, name, latitude, longitude);
        this.idx_street = idx_street;
    }

    @Override
    public int getType() {
        // Type code 5 marks a building among the BaseAddress kinds.
        return 5;
    }

    public int getIdx_street() {
        return idx_street;
    }

    public Ulica getUlicaRef() {
        return ulicaRef;
    }

    public void setUlicaRef(Ulica ulicaRef) {
        this.ulicaRef = ulicaRef;
    }
}
