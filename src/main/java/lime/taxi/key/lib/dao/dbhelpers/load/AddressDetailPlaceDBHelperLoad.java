/*
 * Loads rows linking an address detail to a place into addressdetailplace, in the same shape as
 * the building link loader but with placeid. One shared instance, created on the first getInstance
 * call, writes through LimeTaxiAddressLoadDBHelper. addAddressDetailPlace inserts a single row per
 * non-null object and nothing into any full-text table.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.AddressDetailPlace;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressDetailPlaceDBHelperBase;

public class AddressDetailPlaceDBHelperLoad  extends AddressDetailPlaceDBHelperBase {

    private static AddressDetailPlaceDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressDetailPlaceDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressDetailPlaceDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addAddressDetailPlace(AddressDetailPlace addressDetailPlace){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(addressDetailPlace != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",addressDetailPlace.getIdx());
            cv.put("addressdetailid",addressDetailPlace.getAddressdetailid());
            cv.put("placeid",addressDetailPlace.getPlaceid());
            // numord is copied unchanged; no ordering is computed or checked here.
            cv.put("numord",addressDetailPlace.getNumord());
            db.insert("addressdetailplace", null, cv);
        }
    }
}
