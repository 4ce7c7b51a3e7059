/*
 * Loads address detail records, each just an idx and a name, into the addressdetail table. A
 * single lazily created instance holds the shared LimeTaxiAddressLoadDBHelper, and
 * addAddressDetail inserts one row per non-null object with no full-text companion row.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.AddressDetail;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressDetailDBHelperBase;

public class AddressDetailDBHelperLoad extends AddressDetailDBHelperBase {

    private static AddressDetailDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    /**
     * Creates the instance and wires its dbHelper on the first call only; later calls return the
     * same object.
     */
    public static AddressDetailDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressDetailDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addAddressDetail(AddressDetail addressDetail){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(addressDetail != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",addressDetail.getIdx());
            cv.put("name",addressDetail.getName());
            db.insert("addressdetail", null, cv);
        }
    }
}
