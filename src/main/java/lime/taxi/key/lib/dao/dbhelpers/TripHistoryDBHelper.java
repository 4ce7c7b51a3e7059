/*
 * Keeps a history of taxi trips in the SQLite table "triphistory", one row per order refid, and
 * rebuilds headers with address lists or trip details from it. Two writers fill a row in stages.
 * addAddressTripToHistory stores the composed address list as JSON with the current time.
 * updateTripHistoryAtEndSucc later sets the order's end time and its TripInfo as JSON, updating an
 * existing row or inserting a new one. Most methods drop and recreate the table when a query
 * against it throws, which empties the history. One shared instance uses the LimeTaxiDBHelper
 * database and one ObjectMapper for all JSON.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.dao.HistoryTripSerializableAddresListRec;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

/**
 * This is DB manipulation class of the stored previous trip
 *
 */
public class TripHistoryDBHelper {
    /**
     * Public so the database helper can refer to the table. Every drop-and-recreate path here uses
     * it together with CREATE_TABLE.
     */
    public static final String TABLE_NAME     = "triphistory";

    /**
     * refid links a history row to its order. Every lookup, update and delete matches on this
     * column.
     */
    private static final String REFID      = "refid";
    private static final String ENDTIME  = "endtime";

    /**
     * The stored column names differ in spelling from the constant names. Existing databases hold
     * these exact strings, so editing them makes reads miss columns, which throws and triggers a
     * rebuild.
     */
    private static final String FROMTYPE            = "tromtype";
    private static final String FROMIDX            = "tromidx";
    private static final String FROMCOMMENT            = "tromcomment";

    private static final String TOTYPE            = "totype";
    private static final String TOIDX            = "toidx";
    private static final String TOCOMMENT            = "tocomment";

    /**
     * Holds a JSON HistoryTripSerializableAddresListRec. When it is empty, readers fall back to
     * the older from/to columns.
     */
    public static final String ADDRESSLIST            = "addresslist";
    private static final String TRIPINFO            = "tripinfo";

    /**
     * The schema has no key or unique constraint on refid. Each refid stays at one row only
     * because the writers delete before inserting, or update when a row exists. endtime is a
     * double holding epoch milliseconds. Whole millisecond counts below 2^53 survive the double
     * and the cast back to long exactly.
     */
    public static final String CREATE_TABLE =
        "create table " + TABLE_NAME + " ( "
                            + REFID + " TEXT"
                            + ", " + ENDTIME + " double"

                            + ", " + FROMTYPE + " TEXT"
                            + ", " + FROMIDX + " int"
                            + ", " + FROMCOMMENT + " TEXT"


                            + ", " + TOTYPE + " TEXT"
                            + ", " + TOIDX + " int"
                            + ", " + TOCOMMENT + " TEXT"

                            + ", " + ADDRESSLIST + " TEXT"    // in JSON
                            + ", " + TRIPINFO + " TEXT"         // trip info in JSON

                            + " );";


    /**
     * instance
     */
    private static TripHistoryDBHelper sInstance = null;

    Context context;

    //json
    ObjectMapper jsonMapper = new ObjectMapper();

    /**
     * db helper class
     */
    private LimeTaxiDBHelper dbHelper = LimeTaxiDBHelper.getInstance();

    /**
     * logger
     */
    private LimeLogger logger = LimeLogger.getLog();

    /**
     * Installs the logger as the default uncaught-exception handler for every thread in the
     * process. This happens once, when getInstance first builds the object.
     */
    private TripHistoryDBHelper() {
        Thread.setDefaultUncaughtExceptionHandler(logger);
    }

    /**
     * getter for instance
     *
     * @return
     */
    public static TripHistoryDBHelper getInstance(){
        // Created lazily on the first call. Every later call returns the same object, and with it
        // the same mapper and database helper.
        if (sInstance == null)
            sInstance = new TripHistoryDBHelper();
        return sInstance;
    }



    /**
     * Stores the trip info at the successful end of an order
     * @param oi
     */
    public void updateTripHistoryAtEndSucc(ParamRespOrderInfo oi) {
        logger.Log(true, "updateTripHistoryAtEndSucc start oi=" + oi);
        // The database is opened even when oi is null, in which case nothing is written and only
        // the log lines run.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (oi != null) {
            try {
                String select0 = "select " + REFID + " FROM " + TABLE_NAME;
                String where0 = (" " + REFID + " = ? ");
                String[] values0 = new String[]{oi.getRefId()};
                Cursor cur0 = db.rawQuery(select0+ (" WHERE " + where0), values0);
                ContentValues vals = new ContentValues();
                vals.put(REFID, oi.getRefId());
                // Stored as epoch milliseconds. A null end time throws here and reaches the outer
                // catch, which rebuilds the table.
                vals.put(ENDTIME, oi.getEndtime().getTime());
                String tripInfoStr = null;
                try {
                    // If serialization fails, tripInfoStr stays null and the column is stored as
                    // NULL. getHistoryTripInfo then returns an empty TripInfo for this refid.
                    tripInfoStr = jsonMapper.writeValueAsString(oi.getTripInfo());
                } catch (Exception e1) {
                    logger.warning("error searialization to json", e1);
                }
                vals.put(TRIPINFO, tripInfoStr);
                if (cur0 != null && cur0.getCount() > 0) {
                    // Only refid, endtime and tripinfo are written. An address list saved earlier
                    // by addAddressTripToHistory stays in the row.
                    db.update(TABLE_NAME, vals, where0, values0);
                } else {
                    // No earlier row exists, so the new row has no address list. Readers will take
                    // the legacy from/to columns for it.
                    db.insert(TABLE_NAME, null, vals);
                }
                if (cur0 != null) {
                    cur0.close();
                }
            } catch (Exception e) {
                logger.LogExeption(false, "updateTripHistoryAtEndSucc error = ", e);
                // Any exception in the block above, including a failed query or a null field in
                // oi, discards the whole history table and recreates it empty.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL(CREATE_TABLE);
            }
        }

        logger.Log(true, "updateTripHistoryAtEndSucc ok" );
    }


    /**
     * add TripHeader to history from address module
     * @param od
     */
    public void addAddressTripToHistory(ComposingOrderData od) {
        logger.Log(true, "addAddressTripToHistory start od=" + od);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (od != null) {
            try {
                //delete the same trip and everything beyond the latest 100
                String where0 = " " + REFID + " = ? " +
                        " or " + REFID + " not in ( " +
                        " select " + REFID +
                        " from " + TABLE_NAME +
                        " order by " + ENDTIME + " DESC" +
                        " limit 100" +
                        ")";
                String[] values0 = new String[]{od.getRefid()};
                db.delete(TABLE_NAME, where0, values0);
            } catch (Exception e) {
                // A failed delete rebuilds the table. The insert below still runs, so the new trip
                // becomes its only row.
                logger.LogExeption(false, "getTripList read 1 error = ", e);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL(CREATE_TABLE);
            }

            ContentValues vals = new ContentValues();
            vals.put(REFID, od.getRefid());

            // A provisional time, so new entries sort first in the header list.
            // updateTripHistoryAtEndSucc replaces it with the order's real end time.
            vals.put(ENDTIME, Calendar.getInstance().getTimeInMillis());

            String dataStr = null;
            try {
                HistoryTripSerializableAddresListRec dataRec = new HistoryTripSerializableAddresListRec();
                // Each Address is stored in its serialized form. A failure anywhere in the loop or
                // in writing the JSON leaves dataStr null, and the row then reads back through the
                // legacy columns.
                for (Address adr : od.getAddressList()) {
                    dataRec.getSerializedAddressList().add(adr.getSerializedAddress());
                }
                dataStr = jsonMapper.writeValueAsString(dataRec);
            } catch (Exception e1) {
                logger.warning("error searialization to json", e1);
            }
            vals.put(ADDRESSLIST, dataStr);

            db.insert(TABLE_NAME, null, vals );
        }

        logger.Log(true, "addAddressTripToHistory ok" );
    }


    /**
     * Query getHistoryTripHeadersList
     * @return
     */
    public List<HistoryTripHeader> getHistoryTripHeadersList() {
        logger.Log(true, "getHistoryTripHeadersList start" );
        List<HistoryTripHeader> res = new ArrayList<HistoryTripHeader>();
        // The readers below open the writable database because their catch blocks may drop and
        // recreate the table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String select = "select * FROM " + TABLE_NAME;
        // Newest trips come first, using the endtime set by either writer.
        select = select + " order by " + ENDTIME + " desc" ;
        try {
            // This query only probes the table. Its cursor is closed at once, and a throw triggers
            // the rebuild before the real read below.
            db.rawQuery(select, null).close();
        } catch (Exception e) {
            logger.LogExeption(false, "getTripList read 1 error = ", e);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL(CREATE_TABLE);
        }

        Cursor cursor = null;
        try {
            // Runs after any rebuild from the probe. If this read also throws, the method returns
            // an empty list rather than failing.
            cursor = db.rawQuery(select, null);
        } catch (Exception e) {
            logger.LogExeption(false, "getTripList read 2 error = ", e);
            cursor = null;
        }
        // No rows or no cursor yields an empty list.
        if ((cursor != null) && (cursor.getCount() != 0)) {

            if (cursor.moveToFirst()) {
                do {
                    HistoryTripHeader rec = new HistoryTripHeader();
                    rec.setRefId(cursor.getString(cursor.getColumnIndex(REFID)));
                    // Converts the stored double back to milliseconds for the Date.
                    rec.setEndtime(new Date((long)cursor.getDouble(cursor.getColumnIndex(ENDTIME))));

                    //load address list in any case
                    String dataStr = cursor.getString(cursor.getColumnIndex(ADDRESSLIST));
                    // Rows without a JSON address list are rebuilt from the from/to columns. The
                    // from address is always added. The to address is added only when getAdrrObj
                    // does not return the shared NULL_ADDRESS.
                    if ( (dataStr == null) || ("".equals(dataStr)) ) {
                        Address adrFrom = AddressEngine.getAdrrObj(new SerializedAddress(
                                cursor.getString(cursor.getColumnIndex(FROMTYPE)),
                                cursor.getInt(cursor.getColumnIndex(FROMIDX)),
                                cursor.getString(cursor.getColumnIndex(FROMCOMMENT))));
                        rec.getAddressList().getAddressList().add(adrFrom);

                        Address adrTo = AddressEngine.getAdrrObj(new SerializedAddress(
                                cursor.getString(cursor.getColumnIndex(TOTYPE)),
                                cursor.getInt(cursor.getColumnIndex(TOIDX)),
                                cursor.getString(cursor.getColumnIndex(TOCOMMENT))));
                        // Compares by reference against the NULL_ADDRESS constant, not by value.
                        if (adrTo != Address.NULL_ADDRESS)
                            rec.getAddressList().getAddressList().add(adrTo);
                    } else {
                        try {
                            HistoryTripSerializableAddresListRec dataRec;
                            // Addresses are rebuilt in stored order. A parse failure is only
                            // logged, so the header may carry an empty address list.
                            dataRec = jsonMapper.readValue(dataStr, HistoryTripSerializableAddresListRec.class);
                            for (SerializedAddress ser : dataRec.getSerializedAddressList()) {
                                Address adr = AddressEngine.getAdrrObj(ser);
                                rec.getAddressList().getAddressList().add(adr);
                            }
                        } catch (Exception e5) {
                            logger.warning("error desearialization to json", e5);
                        }
                    }

                    // Each row adds one header, even when its addresses could not be read.
                    res.add(rec);
                } while (cursor.moveToNext());
            }
            if ((cursor != null)&&(!cursor.isClosed())) {
                cursor.close();
            }

            logger.Log(true, "getTripList end res.size="+res.size());
        } else if (cursor != null) {
            cursor.close();
        }
        return res;
    }


    /**
     * select trip by refid
     * @param refid
     * @return
     */
    public HistoryTripHeader getHistoryTripHeader(String refid) {
        logger.Log(true, "getHistoryTripHeader start" );
        // The result is never null. When no row matches, the caller gets a header with no refid
        // and no addresses.
        HistoryTripHeader res = new HistoryTripHeader();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String select = "select * FROM " + TABLE_NAME
                + " where " + REFID + "=? "
                ;
        Cursor cursor0 = null;
        try {
            cursor0 = db.rawQuery(select, new String[]{refid});
        } catch (Exception e) {
            logger.LogExeption(false, "getTrip read 1 error = ", e);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL(CREATE_TABLE);
        }

        Cursor cursor = cursor0;
        if (cursor == null) {
            try {
                cursor = db.rawQuery(select, new String[]{refid});
            } catch (Exception e) {
                logger.LogExeption(false, "getTrip read 2 error = ", e);
                cursor = null;
            }
        }

        if ((cursor != null) && (cursor.getCount() != 0)) {

            if (cursor.moveToFirst()) {
                // Each matching row overwrites refid and endtime but appends its addresses. With
                // two rows for one refid, the address lists would be merged.
                do {
                    res.setRefId(cursor.getString(cursor.getColumnIndex(REFID)));
                    res.setEndtime(new Date((long) cursor.getDouble(cursor.getColumnIndex(ENDTIME))));

                    //load address list in any case
                    String dataStr = cursor.getString(cursor.getColumnIndex(ADDRESSLIST));
                    if ( (dataStr == null) || ("".equals(dataStr)) ) {
                        Address adrFrom = AddressEngine.getAdrrObj(new SerializedAddress(
                                cursor.getString(cursor.getColumnIndex(FROMTYPE)),
                                cursor.getInt(cursor.getColumnIndex(FROMIDX)),
                                cursor.getString(cursor.getColumnIndex(FROMCOMMENT))));
                        res.getAddressList().getAddressList().add(adrFrom);

                        Address adrTo = AddressEngine.getAdrrObj(new SerializedAddress(
                                cursor.getString(cursor.getColumnIndex(TOTYPE)),
                                cursor.getInt(cursor.getColumnIndex(TOIDX)),
                                cursor.getString(cursor.getColumnIndex(TOCOMMENT))));
                        if (adrTo != Address.NULL_ADDRESS)
                            res.getAddressList().getAddressList().add(adrTo);
                    } else {
                        try {
                            HistoryTripSerializableAddresListRec dataRec;
                            dataRec = jsonMapper.readValue(dataStr, HistoryTripSerializableAddresListRec.class);
                            for (SerializedAddress ser : dataRec.getSerializedAddressList()) {
                                Address adr = AddressEngine.getAdrrObj(ser);
                                res.getAddressList().getAddressList().add(adr);
                            }
                        } catch (Exception e5) {
                            logger.warning("error desearialization to json", e5);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if ((cursor != null)&&(!cursor.isClosed())) {
                cursor.close();
            }

            logger.Log(true, "getTrip end res=" + res );
        } else if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Delete some trip by order Refid
     * @param refid
     */
    public void deleteTripHistory(String refid) {
        logger.Log(true, "deleteTripHistory start" );
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every row with this refid. A failure is only logged and does not rebuild the
        // table.
        String where0 = REFID + "=? " ;

        try {
            db.delete(TABLE_NAME, where0, new String[]{refid});
        } catch (Exception e) {
            logger.LogExeption(false, "deleteTripHistory delete 1 error = ", e);
        }
    }


    /**
     * select TripInfo by OrderRefid
     * @param refid
     * @return
     */
    public TripInfo getHistoryTripInfo(String refid) {
        logger.Log(true, "getHistoryTripInfo start refid=" + refid);
        // This default is returned when no row matches, when the column is empty, or when parsing
        // fails. Callers therefore always get a non-null TripInfo.
        TripInfo res = new TripInfo();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String select = "select " + TRIPINFO + " FROM " + TABLE_NAME
                + " where " + REFID + "=? "
                ;
        try {
            // Probes the table and closes the cursor at once. A throw here rebuilds the table
            // before the real read below.
            db.rawQuery(select, new String[]{refid}).close();
        } catch (Exception e) {
            logger.LogExeption(false, "getTripByOrder read 1 error = ", e);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL(CREATE_TABLE);
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(select, new String[]{refid});
        } catch (Exception e) {
            logger.LogExeption(false, "getTripByOrder read 2 error = ", e);
            cursor = null;
        }

        if ((cursor != null) && (cursor.getCount() != 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        // If several rows match, the last row with a parseable value decides the
                        // result.
                        String dataStr = cursor.getString(cursor.getColumnIndex(TRIPINFO));
                        // A NULL or empty tripinfo, such as a row written only by
                        // addAddressTripToHistory, keeps the default empty TripInfo.
                        if ( (dataStr == null) || ("".equals(dataStr)) ) {

                        } else {
                            try {
                                res = jsonMapper.readValue(dataStr, TripInfo.class);
                            } catch (Exception e5) {
                                logger.warning("error desearialization to json", e5);
                            }
                        }
                    } while (cursor.moveToNext());
                }

                if ((cursor != null)&&(!cursor.isClosed())) {
                    cursor.close();
                }

                logger.Log(true, "end ");
        } else if (cursor != null) {
            cursor.close();
        }
        return res;
    }





}
