/*
 * Loads city records into the local address database through one shared instance bound to
 * LimeTaxiAddressLoadDBHelper. addCity writes each City to the city table and its upper-cased name
 * to city_fts, under a docid equal to the city idx, so full-text matches carry the city key.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressCityDBHelperBase;

public class AddressCityDBHelperLoad extends AddressCityDBHelperBase {

    private static AddressCityDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressCityDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressCityDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addCity(City city){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(city != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",city.getIdx());
            cv.put("name",city.getName());
            // The default flag is stored as the text "true" or "false", not as a number, and
            // booleanValue() needs getDefaultcity() to be non-null.
            cv.put("defaultcity",Boolean.toString(city.getDefaultcity().booleanValue()));
            cv.put("latitude",city.getLatitude());
            cv.put("longitude",city.getLongitude());
            db.insert("city", null, cv);

            ContentValues cv_fts = new ContentValues();
            cv_fts.put("docid",city.getIdx());
            cv_fts.put("name",city.getName().toUpperCase());
            db.insert("city_fts", null, cv_fts);
        }
    }
}
