/*
 * Loads ulica records into the ulica table and a searchable copy into ulica_fts. addUlica inserts
 * the plain row first, then a full-text row under a docid equal to the ulica idx. That row holds
 * the upper-cased name and, when the caller supplies them, the upper-cased category abbreviations
 * looked up beforehand. getInstance returns the single shared loader tied to
 * LimeTaxiAddressLoadDBHelper.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.Ulica;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressUlicaDBHelperBase;

public class AddressUlicaDBHelperLoad extends AddressUlicaDBHelperBase {

    private static AddressUlicaDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressUlicaDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressUlicaDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addUlica(Ulica ulica, String ulicaCatAbbrs,String cityName ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(ulica != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",ulica.getIdx());
            cv.put("name",ulica.getName());
            cv.put("comment",ulica.getComment());
            cv.put("ulicacategoryid",ulica.getUlicacategoryid());
            cv.put("displaypriority",ulica.getDisplaypriority());
            cv.put("cityid",ulica.getCityid());

            db.insert("ulica", null, cv);

            ContentValues cv_fts = new ContentValues();
            cv_fts.put("docid",ulica.getIdx());
            cv_fts.put("name",ulica.getName().toUpperCase());
            // A null ulicaCatAbbrs leaves the column unset in the full-text row instead of failing
            // on toUpperCase.
            if(ulicaCatAbbrs!= null)
                cv_fts.put("ulicacatabbrs",ulicaCatAbbrs.toUpperCase());

            db.insert("ulica_fts", null, cv_fts);
        }
    }
}
