/*
 * Reads cities from the local SQLite address base in three ways: full-text prefix search with a
 * relevance score, nearest cities to a point, and lookup by id. Each row becomes a City built from
 * the same five columns, read by column name, so a select list may be reordered but must keep
 * those names. The database comes from the shared LimeTaxiAddressWorkDBHelper that getInstance
 * assigns, and failed queries are logged and treated as no rows.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressCityDBHelperBase;
import lime.taxi.key.lib.ngui.address.suggest.CitySuggest;
import lime.taxi.key.lib.utils.Tuple;
import lime.taxi.taxiclient.webAPIv2.Point;

public class AddressCityDBHelper extends AddressCityDBHelperBase {

    public LimeTaxiAddressWorkDBHelper dbHelper;

    private static AddressCityDBHelper sInstance = null;

    /**
     * Creates the single instance on the first call and attaches the shared work database; later
     * calls return it unchanged.
     */
    public static AddressCityDBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AddressCityDBHelper();
            sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
        }
        return sInstance;
    }

    /**
     * Returns each matching city paired with a relevance score. With search parts, the city_fts
     * entry must match each part as a prefix. With no parts, or only one empty part, the whole
     * table is returned, default city first and then by name, but only when getAll is set;
     * otherwise the list is empty. Exceptions are logged and leave the list as built so far.
     */
    public List<Tuple<Integer, CitySuggest>> getCities(List<FindRec> arrFind, boolean getAll){
        logger.Log(true, "getCities start getAll="+getAll);
        List<Tuple<Integer, CitySuggest>> res = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();
            for (FindRec f : arrFind) {
                builder.append(f.getFindpart()).append("*").append(" ");
            }

            String qFind = builder.toString().trim();

            List<String> args = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String select = "select d.idx, d.name, d.defaultcity, d.latitude,  d.longitude, "
                    + " offsets(city_fts) as offsdata "

                    + " FROM city d, city_fts f "
                    + " WHERE d.idx = f.docid";

            // An empty arrFind gives qFind "" and a single empty part gives "*"; both take the
            // else branch. The MATCH branch adds no ORDER BY, so rows come in query order with the
            // score alongside.
            if(arrFind.size() > 0 && !qFind.equals("*")){
                select += " AND city_fts MATCH ?" ;
                args.add(qFind);
            }
            else{
                if(!getAll)
                    return res;
                select += " ORDER BY d.defaultcity DESC, d.name";
            }

            Cursor cur = null;
            try {
                cur = db.rawQuery(select, args.toArray(new String[args.size()]));
            } catch (Exception e) {
                logger.LogExeption(false, "getCity read 1 error = ", e);
            }

            if (cur == null || cur.getCount() == 0) {
                if (cur != null) cur.close();
                return res;
            }

            if (cur.moveToFirst()) {
                do {
                    // defaultcity is read as text, and Boolean.parseBoolean gives true only for
                    // "true" in any letter case, so any other stored value reads as false.
                    City c = new City(
                            cur.getInt(cur.getColumnIndex("idx")),
                            cur.getString(cur.getColumnIndex("name")),
                            Boolean.parseBoolean(cur.getString(cur.getColumnIndex("defaultcity"))),
                            cur.getDouble(cur.getColumnIndex("latitude")),
                            cur.getDouble(cur.getColumnIndex("longitude")));
                    CitySuggest sug = new CitySuggest(c);

                    // Worked score: one match at byte offset 0 that is 4 bytes long gives r = 15,
                    // so the score is 100 + 225 + 11 = 336. At offset 10 with 6 bytes, r = 10 and
                    // the score is 100 + 100 + 9 = 209. Offsets of 30 or more add nothing through
                    // r, and a row without offsets keeps 100.
                    int relev = 100;
                    String offsdata = cur.getString(cur.getColumnIndex("offsdata"));
                    if (offsdata != null) {
                        // offsets() gives four numbers per match: column, term, byte offset, size;
                        // early and short matches raise the relevance
                        String[] offsData = offsdata.split(" ");
                        // The loop runs length/4 times, so integer division drops any trailing
                        // group of fewer than four numbers.
                        for (int i = 0; i <= offsData.length/4-1; i++) {
                            int offset = Integer.parseInt(offsData[i*4+2]);
                            int matchSize = Integer.parseInt(offsData[i*4+3]);
                            int r = Math.max(0, 15-offset/2);
                            relev += r*r;
                            relev += Math.max(0, 15-matchSize);
                        }
                    }
                    res.add(new Tuple(relev, sug));

                } while (cur.moveToNext());
            }

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

            logger.Log(true, "getCity end res.size=" + res.size());

        }catch (Exception e) {
            logger.LogExeption(false, "getCity  error = ", e);
        }
        return res;
    }

    /**
     * Returns null instead of throwing; getClosestCity treats that as no rows.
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

    public AddressCityDBHelper(){
        super();
    }

    /**
     * Returns up to 100 cities inside the box around the point, nearest first. It uses the same
     * box from four bearings and the same cosine-squared weighted squared distance as the building
     * search, but on the city table alone.
     */
    public List<City> getClosestCity(double latitude, double longitude, double radiusSearch){
        List<City> res = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Point g_north = BaseAddress.getNextPoint(latitude, longitude, radiusSearch,        0.0);
        Point g_east = BaseAddress.getNextPoint(latitude, longitude,  radiusSearch,     90.0);
        Point g_south = BaseAddress.getNextPoint(latitude, longitude, radiusSearch,      180.0);
        Point g_west = BaseAddress.getNextPoint(latitude, longitude,  radiusSearch,    270.0);

        List<String> args = new ArrayList<>();
        args.add(Double.toString(g_south.getLat()));
        args.add(Double.toString(g_north.getLat()));
        args.add(Double.toString(g_west.getLon()));
        args.add(Double.toString(g_east.getLon()));
        args.add(Double.toString(latitude));
        args.add(Double.toString(latitude));
        args.add(Double.toString(longitude));
        args.add(Double.toString(longitude));
        args.add(Double.toString(Math.pow(Math.cos(Math.toRadians(latitude)), 2)));
        String select = "select idx, name, defaultcity, latitude, longitude from city d "
                + " WHERE d.latitude >= ? AND d.latitude <= ? AND  d.longitude >= ? AND d.longitude <= ?  ";

        select += " ORDER BY ((d.latitude - ?) * (d.latitude - ?) + (d.longitude - ?) * (d.longitude - ?) * ?) ASC LIMIT 100 ";

        logger.Log(true,"closest, select=" + select +", args=" + args);

        Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) cur.close();
            return res;
        }

        if (cur.moveToFirst()) {
            do {
                City c = new City(
                        cur.getInt(cur.getColumnIndex("idx")),
                        cur.getString(cur.getColumnIndex("name")),
                        Boolean.parseBoolean(cur.getString(cur.getColumnIndex("defaultcity"))),
                        cur.getDouble(cur.getColumnIndex("latitude")),
                        cur.getDouble(cur.getColumnIndex("longitude")));
                res.add(c);
            } while (cur.moveToNext());
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return res;
    }

    /**
     * Reads one city by id through a parameterised query and returns null on failure or when no
     * row matches; if several rows match, the last one wins. No id is special-cased, so 0 is
     * looked up like any other.
     */
    public City getCityById(int cityid){
        City res = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.query("city",
                    new String[]{"idx", "name", "defaultcity", "latitude", "longitude"},
                    "idx = ? ",
                    new String[]{Integer.toString(cityid)},
                    null, null, null);
        } catch (Exception e) {
            logger.LogExeption(false, "getCityById read 1 error = ", e);
        }
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) cur.close();
            return res;
        }

        if (cur.moveToFirst()) {
            do {
                City c = new City(
                        cur.getInt(cur.getColumnIndex("idx")),
                        cur.getString(cur.getColumnIndex("name")),
                        Boolean.parseBoolean(cur.getString(cur.getColumnIndex("defaultcity"))),
                        cur.getDouble(cur.getColumnIndex("latitude")),
                        cur.getDouble(cur.getColumnIndex("longitude")));
                res = c;
            } while (cur.moveToNext());
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return res;
    }

}
