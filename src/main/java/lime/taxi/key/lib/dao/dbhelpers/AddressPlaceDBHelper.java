package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressPlaceDBHelperBase;
import lime.taxi.key.lib.utils.Tuple;

/**
 * Reads places from the address work database, each with its city, building (with street and
 * city) and category.
 */
public class AddressPlaceDBHelper extends AddressPlaceDBHelperBase {

    public LimeTaxiAddressWorkDBHelper dbHelper;

    private static AddressPlaceDBHelper sInstance = null;

    public static AddressPlaceDBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AddressPlaceDBHelper();
            sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
        }
        return sInstance;
    }

    public AddressPlaceDBHelper() {
        super();
    }

    // Column order must stay in step with the c_ constants.
    private static final String COLUMNS = "select d.idx, d.name, d.publicplacecategoryid, d.buildingid, d.comment, "
            + " d.latitude, d.longitude, d.cityid, d.ulicaid, d.namesyn, d.displaypriority ";

    /**
     * Pairs each place matching every search part as a prefix (in name, synonyms, category or
     * street) with a relevance score, scored like the streets in AddressUlicaDBHelper. Up to 100
     * places, unsorted. Without usable parts it returns nothing. Never returns null.
     */
    public List<Tuple<Integer, Place>> getPlaces(Integer inCityId, List<FindRec> arrFind) {
        List<Tuple<Integer, Place>> res = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();
            for (FindRec f : arrFind) {
                builder.append(f.getFindpart()).append("*").append(" ");
            }
            String qFind = builder.toString().trim();
            if (qFind.equals("") || qFind.equals("*"))
                return res;

            String select = COLUMNS + ", offsets(place_fts) as offsdata "
                    + " FROM place d JOIN place_fts f ON d.idx = f.docid "
                    + " WHERE place_fts MATCH ? LIMIT 100";
            Cursor cur = getCursorForRawSelect(dbHelper.getReadableDatabase(), select, new String[]{qFind});
            if (cur == null)
                return res;
            if (cur.moveToFirst()) {
                do {
                    Place p = createPlaceObjFromRec(cur);
                    int relev = 0;
                    if ((inCityId == null && p.getCityRef() != null && p.getCityRef().getDefaultcity())
                            || (inCityId != null && p.getCityid() == inCityId)) {
                        relev = 70;
                    }
                    relev += AddressUlicaDBHelper.offsetsRelevance(cur.getString(c_offsdata));
                    res.add(new Tuple<>(relev, p));
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            logger.LogExeption(false, "getPlaces  error = ", e);
        }
        return res;
    }

    /**
     * Places standing in building buildingid. Never returns null.
     */
    public List<Place> getPlacesByBuilding(int buildingid) {
        return readPlaces(COLUMNS + " FROM place d WHERE d.buildingid = ? ORDER BY d.displaypriority DESC, d.name",
                Integer.toString(buildingid));
    }

    /**
     * Returns null when no place has this idx or the query fails.
     */
    public Place getPlaceById(int placeid) {
        List<Place> l = readPlaces(COLUMNS + " FROM place d WHERE d.idx = ?", Integer.toString(placeid));
        return l.isEmpty() ? null : l.get(0);
    }

    private List<Place> readPlaces(String select, String arg) {
        List<Place> res = new ArrayList<>();
        Cursor cur = getCursorForRawSelect(dbHelper.getReadableDatabase(), select, new String[]{arg});
        if (cur == null)
            return res;
        if (cur.moveToFirst()) {
            do {
                res.add(createPlaceObjFromRec(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return res;
    }

    private Cursor getCursorForRawSelect(SQLiteDatabase db, String select, String[] args) {
        Cursor cur = null;
        try {
            cur = db.rawQuery(select, args);
        } catch (Exception e) {
            logger.LogExeption(false, "read place error = ", e);
        }
        return cur;
    }

    /**
     * City, building and category are looked up for non-zero ids. A place without a city takes
     * the city of its building's street.
     */
    private Place createPlaceObjFromRec(Cursor cur) {
        Place p = new Place(
                cur.getInt(c_IDX),
                cur.getString(c_NAME),
                cur.getInt(c_PUBLICPLACECATEGORYID),
                cur.getInt(c_BUILDINGID),
                cur.getString(c_COMMENT),
                cur.getDouble(c_LATITUDE),
                cur.getDouble(c_LONGITUDE),
                cur.getInt(c_CITYID),
                cur.getInt(c_ULICAID),
                cur.getString(c_NAMESYN),
                cur.getInt(c_DISPLAYPRIORITY));
        if (p.getCityid() != 0)
            p.setCityRef(AddressCityDBHelper.getInstance().getCityById(p.getCityid()));
        Building b = AddressBuildingDBHelper.getInstance().getBuildingById(p.getBuildingid());
        p.setBuildingRef(b);
        if (p.getCityRef() == null && b != null && b.getUlicaRef() != null)
            p.setCityRef(b.getUlicaRef().getCityRef());
        if (p.getPublicplacecategoryid() != 0)
            p.setPlacesCatRef(AddressPlacesCatDBHelper.getInstance().getPlacesCatById(p.getPublicplacecategoryid()));
        return p;
    }
}
