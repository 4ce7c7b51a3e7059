/*
 * Lists the address detail names linked to one building, in their stored numord order, as
 * CommentSuggest entries. Rows of addressdetailbuilding are joined to addressdetail for the name,
 * and only the name is kept. The database comes from the shared LimeTaxiAddressWorkDBHelper that
 * getInstance assigns.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.dao.dbhelpers.base.AddressDetailBuildingDBHelperBase;
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest;

public class AddressDetailBuildingDBHelper extends AddressDetailBuildingDBHelperBase {

    public LimeTaxiAddressWorkDBHelper dbHelper;

    private static AddressDetailBuildingDBHelper sInstance = null;

    /**
     * Creates the single instance on the first call and attaches the shared work database.
     */
    public static AddressDetailBuildingDBHelper  getInstance() {
        if (sInstance == null) {
            sInstance = new AddressDetailBuildingDBHelper();
            sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
        }
        return sInstance;
    }

    public AddressDetailBuildingDBHelper(){
        super();
    }

    /**
     * Returns an empty list when the building has no linked details, when the query fails, or when
     * anything throws; failures are only logged.
     */
    public List<CommentSuggest> getAddressDetailBuildings(int buildingid){
        logger.Log(true, "getAddressDetailBuildings start");
        List<CommentSuggest> res = new ArrayList<>();
        try {
            logger.Log(true, "getAddressDetailBuilding buildingid="+buildingid);

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            List<String> args = new ArrayList<>();
            args.add(Integer.toString(buildingid));
            String select = "select adb.idx, ad.name, adb.addressdetailid, adb.buildingid, adb.numord "
                    + " FROM addressdetailbuilding adb "
                    + " JOIN addressdetail ad on ad.idx = adb.addressdetailid"
                    + " WHERE adb.buildingid = ? "
                    + " ORDER BY adb.numord";

            logger.Log(true,"select="+select);

            Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
            if (cur == null || cur.getCount() == 0) {
                if (cur != null) cur.close();
                return res;
            }

            if (cur.moveToFirst()) {
                do {
                    // c_NAME is used as a column position, so it must point at ad.name, the second
                    // column of the select list.
                    CommentSuggest r = new CommentSuggest(cur.getString(c_NAME));
                    res.add(r);
                } while (cur.moveToNext());
            }

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

            logger.Log(true, "getAddressDetailBuilding end res.size=" + res.size());

        }catch (Exception e) {
            logger.LogExeption(false, "getAddressDetailBuilding  error = ", e);
        }

        return res;
    }

    /**
     * Returns null instead of throwing; the caller's null check then yields an empty list.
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

}
