/*
 * A place row whose column values are fixed by the constructor, plus three links (building, city
 * and category) that start null and are set afterwards; getType reports 3. A null link can mean
 * the id was 0 or that the lookup found nothing, so code using a link must check the reference
 * itself, not just the id.
 */
package lime.taxi.key.lib.dao.addressbase;

/**
 * Row of table place: a named public place. buildingid, cityid, ulicaid and publicplacecategoryid
 * are 0 when not set.
 */
public class Place extends BaseAddress {
    private int publicplacecategoryid;
    private int buildingid;
    private String comment;
    private int cityid;
    private int ulicaid;
    private String namesyn;
    /**
     * The place reader sorts places in one building by this value descending, then by name.
     */
    private int displaypriority;

    private Building buildingRef;
    /**
     * When cityid is 0, the place reader may fill this from the city of the building's street, so
     * getCityRef can be set while getCityid is 0.
     */
    private City cityRef;
    private PlacesCat placesCatRef;

    public Place(int idx, String name, int publicplacecategoryid, int buildingid, String comment,
                 double latitude, double longitude, int cityid, int ulicaid, String namesyn, int displaypriority) {
        super(idx, name, latitude, longitude);
        this.publicplacecategoryid = publicplacecategoryid;
        this.buildingid = buildingid;
        this.comment = comment;
        this.cityid = cityid;
        this.ulicaid = ulicaid;
        this.namesyn = namesyn;
        this.displaypriority = displaypriority;
    }

    @Override
    public int getType() {
        return 3;
    }

    public int getPublicplacecategoryid() {
        return publicplacecategoryid;
    }

    public int getBuildingid() {
        return buildingid;
    }

    public String getComment() {
        return comment;
    }

    public int getCityid() {
        return cityid;
    }

    public int getUlicaid() {
        return ulicaid;
    }

    public String getNamesyn() {
        return namesyn;
    }

    public int getDisplaypriority() {
        return displaypriority;
    }

    public Building getBuildingRef() {
        return buildingRef;
    }

    public void setBuildingRef(Building buildingRef) {
        this.buildingRef = buildingRef;
    }

    public City getCityRef() {
        return cityRef;
    }

    public void setCityRef(City cityRef) {
        this.cityRef = cityRef;
    }

    public PlacesCat getPlacesCatRef() {
        return placesCatRef;
    }

    public void setPlacesCatRef(PlacesCat placesCatRef) {
        this.placesCatRef = placesCatRef;
    }
}
