package lime.taxi.key.lib.dao.dbhelpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * Addresses chosen earlier, in table addresshistory of limetaxiclientdb (created by
 * LimeTaxiDBHelper). One row per type, idx and comment; selected = 1 marks a favorite.
 */
public class AddressHistoryDBHelper {
    public static final String TABLE_NAME = "addresshistory";

    private static final String KEY_WHERE = "type = ? AND idx = ? AND ifnull(comment, '') = ?";

    private static AddressHistoryDBHelper sInstance = null;

    private LimeTaxiDBHelper dbHelper = LimeTaxiDBHelper.getInstance();

    private LimeLogger logger = LimeLogger.getLog();

    public static AddressHistoryDBHelper getInstance() {
        if (sInstance == null)
            sInstance = new AddressHistoryDBHelper();
        return sInstance;
    }

    private static String[] keyArgs(Address a) {
        SerializedAddress s = a.getSerializedAddress();
        return new String[]{s.getType(), Integer.toString(s.getIdx()), s.getComment() == null ? "" : s.getComment()};
    }

    /**
     * Stores the address as the newest entry, replacing an earlier row for the same address, and
     * keeps at most 100 rows that are not favorites. NULL_ADDRESS is not stored.
     */
    public void writeAddress(Address a) {
        if (a == null || a == Address.NULL_ADDRESS)
            return;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] key = keyArgs(a);
            db.delete(TABLE_NAME, KEY_WHERE, key);
            Point p = a.getGeoPoint();
            ContentValues vals = new ContentValues();
            vals.put("createtime", System.currentTimeMillis());
            vals.put("type", key[0]);
            vals.put("idx", a.getSerializedAddress().getIdx());
            vals.put("comment", a.getComment());
            vals.put("lat", p == null ? 0 : p.getLat());
            vals.put("lon", p == null ? 0 : p.getLon());
            vals.put("selected", a.isFavorited() ? 1 : 0);
            db.insert(TABLE_NAME, null, vals);
            db.delete(TABLE_NAME, "selected = 0 AND rowid NOT IN (SELECT rowid FROM " + TABLE_NAME
                    + " ORDER BY createtime DESC LIMIT 100)", null);
        } catch (Exception e) {
            logger.LogExeption(false, "writeAddress error = ", e);
        }
    }

    public void deleteAddress(Address a) {
        if (a == null || a == Address.NULL_ADDRESS)
            return;
        try {
            dbHelper.getWritableDatabase().delete(TABLE_NAME, KEY_WHERE, keyArgs(a));
        } catch (Exception e) {
            logger.LogExeption(false, "deleteAddress error = ", e);
        }
    }

    /**
     * Newest first, each resolved against the current address base, marked as history and with
     * its favorite flag. Rows the base no longer holds are left out. Never returns null.
     */
    public List<Address> getLastAddressList() {
        List<Address> res = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = dbHelper.getReadableDatabase().rawQuery(
                    "select type, idx, comment, selected FROM " + TABLE_NAME + " ORDER BY createtime DESC", null);
            if (cur.moveToFirst()) {
                do {
                    Address a = AddressEngine.getAdrrObj(new SerializedAddress(cur.getString(0), cur.getInt(1), cur.getString(2)));
                    if (a != Address.NULL_ADDRESS) {
                        a.setHistory(true);
                        a.setFavorited(cur.getInt(3) == 1);
                        res.add(a);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            logger.LogExeption(false, "getLastAddressList error = ", e);
        } finally {
            if (cur != null) cur.close();
        }
        return res;
    }

    /**
     * The history address nearest to lat/lon within rangeKm, or null when there is none.
     */
    public Address getClosestLastObj(double lat, double lon, double rangeKm) {
        Address res = null;
        double best = rangeKm * 1000;
        for (Address a : getLastAddressList()) {
            Point p = a.getGeoPoint();
            if (p == null)
                continue;
            double d = BaseAddress.getDistance(lat, lon, p.getLat(), p.getLon());
            if (d <= best) {
                best = d;
                res = a;
            }
        }
        return res;
    }
}
