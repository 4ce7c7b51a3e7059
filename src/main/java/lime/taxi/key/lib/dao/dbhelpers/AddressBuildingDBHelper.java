/*
 * Reads buildings from a local SQLite address base and turns each row into a Building with its
 * street, street category and city attached. All three public lookups share one select list and
 * the same joins of building, building_fts, ulica, ulicacat and city: text search on one street,
 * nearest to a point, and lookup by id. Every row passes through createBuildingObjFromRec, so that
 * select list and the inherited column constants must stay in step. The database comes from the
 * shared LimeTaxiAddressWorkDBHelper that getInstance assigns; an instance made with the public
 * constructor has no dbHelper until one is set. Failed queries are logged and read as no rows.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.addressbase.Ulica;
import lime.taxi.key.lib.dao.addressbase.UlicaCat;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressBuildingDBHelperBase;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.taxiclient.webAPIv2.Point;

public class AddressBuildingDBHelper extends AddressBuildingDBHelperBase {

    /**
     * Source of the readable database for every query here; getInstance fills it, the constructor
     * leaves it null.
     */
    public LimeTaxiAddressWorkDBHelper dbHelper;

    private static AddressBuildingDBHelper sInstance = null;

    /**
     * Creates the single instance on the first call and wires it to the shared work database;
     * later calls return that same object.
     */
    public static AddressBuildingDBHelper  getInstance() {
        if (sInstance == null) {
            sInstance = new AddressBuildingDBHelper();
            sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
        }
        return sInstance;
    }

    public AddressBuildingDBHelper(){
        super();
    }

    /**
     * Finds the buildings on street ulicaid whose full-text entry matches each search part as a
     * prefix, sorted by name, and wraps each one as a HouseNumberSuggest. When there is nothing to
     * match, it returns all buildings of that street. Any exception is logged, and whatever was
     * collected so far is returned.
     */
    public List<HouseNumberSuggest> getBuildings(List<FindRec> arrFind, int ulicaid){
        logger.Log(true, "getBuildings start");
        List<HouseNumberSuggest> res = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();
            for (FindRec f : arrFind) {
                // Each part becomes a prefix term, so parts "12" and "a" give "12* a*" after the
                // trim.
                builder.append(f.getFindpart()).append("*").append(" ");
            }

            String qFind = builder.toString().trim();
            logger.Log(true, "getBuildings qFind=" + qFind + ", ulicaid="+ulicaid);

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            List<String> args = new ArrayList<>();
            args.add(Integer.toString(ulicaid));
            String select = "select d.idx, d.name, d.idxstreet, d.latitude,  d.longitude, "
                    + " u.name as u_02, u.comment as u_03, u.ulicacategoryid as u_04, u.displaypriority as u_07, u.cityid as u_08, "
                    + " uc.name as uc_02, uc.abbrs as uc_03, "
                    + " ucity.name as ucity_02, ucity.defaultcity as ucity_03, ucity.latitude as ucity_05, ucity.longitude as ucity_06 "
                    + " FROM building d "
                    + " JOIN building_fts f ON d.idx = f.docid"
                    + " JOIN ulica u on u.idx = d.idxstreet"
                    + " LEFT OUTER JOIN ulicacat uc on uc.idx = u.ulicacategoryid"
                    + " JOIN city ucity on ucity.idx = u.cityid "
                    + " WHERE d.idxstreet = ? ";


            // Empty text (no parts) or a lone "*" (one empty part) would not be a useful MATCH, so
            // the filter is skipped and the street's whole building list is returned.
            if(qFind != null && !qFind.equals("") && !qFind.equals("*")){
                select += " AND building_fts MATCH ? " ;
                args.add(qFind);
                select += " ORDER BY d.name";
            }
            else{
                select += " ORDER BY d.name";
            }

            logger.Log(true,"select="+select);

            // Values bind as strings in list order: the street id, then the match text when it was
            // added.
            Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
            // A failed query gives null and a query with no rows gives a count of 0; both end here
            // with an empty list.
            if (cur == null || cur.getCount() == 0) {
                if (cur != null) cur.close();
                return res;
            }

            if (cur.moveToFirst()) {
                do {
                    Building c = createBuildingObjFromRec(cur);
                    HouseNumberSuggest r = new HouseNumberSuggest(c);
                    res.add(r);
                } while (cur.moveToNext());
            }

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

            logger.Log(true, "getBuildings end res.size=" + res.size());

        }catch (Exception e) {
            logger.LogExeption(false, "getBuildings  error = ", e);
        }

        return res;
    }

    /**
     * Runs a raw query and returns null instead of throwing, so each caller's null check doubles
     * as its error path.
     */
    private Cursor getCursorForRawSelect(SQLiteDatabase db, String select, String[] args) {
        Cursor cur = null;
        try {
            cur = db.rawQuery(select, args);
        } catch (Exception e) {
            logger.LogExeption(false, "read 2 error = ", e);
        }
        return cur;
    }

    /**
     * Builds a Building from the current row, reading columns at the inherited c_ positions, which
     * must match the order of the shared select list. The street, category and city objects are
     * attached only when their ids read non-zero. Category and city hang off the street, so a zero
     * street id leaves the building bare.
     */
    private Building createBuildingObjFromRec(Cursor cur) {
        int uid = cur.getInt(c_IDXSTREET);
        int ucid = cur.getInt(c_ULICA_ULICACATEGORYID);
        int ucityid = cur.getInt(c_ULICA_CITYID);
        Building c = new Building(
                cur.getInt(c_IDX),
                cur.getString(c_NAME),
                cur.getInt(c_IDXSTREET),
                cur.getDouble(c_LATITUDE),
                cur.getDouble(c_LONGITUDE));
        if (uid != 0) {
            c.setUlicaRef(new Ulica(
                    uid,
                    cur.getString(c_ULICA_NAME),
                    cur.getString(c_ULICA_COMMENT),
                    cur.getInt(c_ULICA_ULICACATEGORYID),
                    ucityid,
                    cur.getInt(c_ULICA_DISPLAYPRIORITY)));

            if (ucid != 0) {
                c.getUlicaRef().setUlicaCatRef(new UlicaCat(
                        ucid,
                        cur.getString(c_ULICACATEGORY_NAME),
                        cur.getString(c_ULICACATEGORY_ABBRS)));
            }

            if (ucityid != 0) {
                // defaultcity is read as text, and Boolean.parseBoolean gives true only for "true"
                // in any letter case.
                c.getUlicaRef().setCityRef(new City(
                        ucityid,
                        cur.getString(c_ULICA_CITY_NAME),
                        Boolean.parseBoolean(cur.getString(c_ULICA_CITY_DEFAULTCITY)),
                        cur.getDouble(c_ULICA_CITY_LATITUDE),
                        cur.getDouble(c_ULICA_CITY_LONGITUDE)));
            }
        }
        return c;
    }

    /**
     * Returns up to 100 buildings inside a box built from radiusSearch around the point, nearest
     * first, each with its street, category and city. The inner joins drop any building that lacks
     * a full-text row, a street or a city.
     */
    public List<Building> getClosestBuildings(double latitude, double longitude, double radiusSearch){
        List<Building> res = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Points at bearings 0, 90, 180 and 270 from the centre give the box edges. Only the north
        // and south latitudes and the east and west longitudes are used.
        Point g_north = BaseAddress.getNextPoint(latitude, longitude, radiusSearch,        0.0);
        Point g_east = BaseAddress.getNextPoint(latitude, longitude,  radiusSearch,     90.0);
        Point g_south = BaseAddress.getNextPoint(latitude, longitude, radiusSearch,      180.0);
        Point g_west = BaseAddress.getNextPoint(latitude, longitude,  radiusSearch,    270.0);

        // Arguments bind in this order: south and north latitude, west and east longitude, then
        // the point's latitude and longitude twice each and the squared cosine of its latitude for
        // the ORDER BY.
        List<String> args = new ArrayList<>();
        args.add(Double.toString(g_south.getLat()));
        args.add(Double.toString(g_north.getLat()));
        args.add(Double.toString(g_west.getLon()));
        args.add(Double.toString(g_east.getLon()));
        args.add(Double.toString(latitude));
        args.add(Double.toString(latitude));
        args.add(Double.toString(longitude));
        args.add(Double.toString(longitude));
        // Worked weight: at latitude 60 the cosine is 0.5 and its square 0.25, so a degree of
        // longitude counts a quarter as much as a degree of latitude in the ordering.
        args.add(Double.toString(Math.pow(Math.cos(Math.toRadians(latitude)), 2)));
        String select = "select d.idx, d.name, d.idxstreet, d.latitude,  d.longitude, "
                + " u.name as u_02, u.comment as u_03, u.ulicacategoryid as u_04, u.displaypriority as u_07, u.cityid as u_08, "
                + " uc.name as uc_02, uc.abbrs as uc_03, "
                + " ucity.name as ucity_02, ucity.defaultcity as ucity_03, ucity.latitude as ucity_05, ucity.longitude as ucity_06 "
                + " FROM building d "
                + " JOIN building_fts f ON d.idx = f.docid"
                + " JOIN ulica u on u.idx = d.idxstreet"
                + " LEFT OUTER JOIN ulicacat uc on uc.idx = u.ulicacategoryid"
                + " JOIN city ucity on ucity.idx = u.cityid "
                + " WHERE d.latitude >= ? AND d.latitude <= ? AND  d.longitude >= ? AND d.longitude <= ?  ";

        // Sorted by squared distance from the point, a degree of longitude shortened by the cosine
        // of the latitude, then cut to 100 rows, so the nearest 100 are kept.
        select += " ORDER BY ((d.latitude - ?) * (d.latitude - ?) + (d.longitude - ?) * (d.longitude - ?) * ?) ASC LIMIT 100 ";

        logger.Log(true,"closest, select=" + select +", args=" + args);

        Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) cur.close();
            return res;
        }

        logger.Log(true,"closest, cur.getCount()=" + cur.getCount());

        if (cur.moveToFirst()) {
            do {
                Building c = createBuildingObjFromRec(cur);
                res.add(c);
            } while (cur.moveToNext());
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        logger.Log(true,"closest, res=" + res.size());

        return res;
    }

    /**
     * Loads one building with its street, category and city. It returns null when the id is 0,
     * when no row matches, or when the joins drop the row; the 0 check skips the query entirely.
     * If several rows came back, the last one would win.
     */
    public Building getBuildingById(int buildingid){
        Building res = null;

        if(buildingid==0)
            return res;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> args = new ArrayList<>();
        args.add(Integer.toString(buildingid));
        String select = "select d.idx, d.name, d.idxstreet, d.latitude,  d.longitude, "
                + " u.name as u_02, u.comment as u_03, u.ulicacategoryid as u_04, u.displaypriority as u_07, u.cityid as u_08, "
                + " uc.name as uc_02, uc.abbrs as uc_03, "
                + " ucity.name as ucity_02, ucity.defaultcity as ucity_03, ucity.latitude as ucity_05, ucity.longitude as ucity_06 "
                + " FROM building d "
                + " JOIN building_fts f ON d.idx = f.docid"
                + " JOIN ulica u on u.idx = d.idxstreet"
                + " LEFT OUTER JOIN ulicacat uc on uc.idx = u.ulicacategoryid"
                + " JOIN city ucity on ucity.idx = u.cityid "
                + " WHERE d.idx = ?  ";

        Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) cur.close();
            return res;
        }

        if (cur.moveToFirst()) {
            do {
                res = createBuildingObjFromRec(cur);
            } while (cur.moveToNext());
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return res;
    }

}
