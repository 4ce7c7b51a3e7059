/*
 * Loads place category records into the placescat table and their abbreviations into
 * placescat_fts. The one shared instance comes from getInstance, which attaches
 * LimeTaxiAddressLoadDBHelper on first use. addPlacesCat inserts both rows for each non-null
 * category, the full-text one under a docid equal to the category idx.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.PlacesCat;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressPlacesCatDBHelperBase;

public class AddressPlacesCatDBHelperLoad extends AddressPlacesCatDBHelperBase {

    private static AddressPlacesCatDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressPlacesCatDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressPlacesCatDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addPlacesCat(PlacesCat placesCat){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(placesCat != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",placesCat.getIdx());
            cv.put("name",placesCat.getName());
            cv.put("abbrs",placesCat.getAbbrs());
            cv.put("iconfilename",placesCat.getIconfilename());
            db.insert("placescat", null, cv);

            ContentValues cv_fts = new ContentValues();
            cv_fts.put("docid",placesCat.getIdx());
            // Only the upper-cased abbrs are indexed for full-text search, not the name, and
            // getAbbrs() must be non-null here.
            cv_fts.put("abbrs",placesCat.getAbbrs().toUpperCase());
            db.insert("placescat_fts", null, cv_fts);
        }
    }
}
