/*
 * Loads rows that link an address detail to a building into the addressdetailbuilding table,
 * carrying numord along as given. getInstance creates one shared loader on first call and attaches
 * the shared LimeTaxiAddressLoadDBHelper. addAddressDetailBuilding then inserts one row per
 * non-null object and adds no full-text entry.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.AddressDetailBuilding;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressDetailBuildingDBHelperBase;

public class AddressDetailBuildingDBHelperLoad extends AddressDetailBuildingDBHelperBase {

    private static AddressDetailBuildingDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressDetailBuildingDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressDetailBuildingDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    /**
     * A null argument inserts nothing, though a writable database is still obtained first.
     */
    public void addAddressDetailBuilding(AddressDetailBuilding addressDetailBuilding){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(addressDetailBuilding != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",addressDetailBuilding.getIdx());
            cv.put("addressdetailid",addressDetailBuilding.getAddressdetailid());
            cv.put("buildingid",addressDetailBuilding.getBuildingid());
            cv.put("numord",addressDetailBuilding.getNumord());
            db.insert("addressdetailbuilding", null, cv);
        }
    }
}
