/*
 * Loads ulica category records (idx, name and abbrs) into the ulicacat table through one lazily
 * created shared instance bound to LimeTaxiAddressLoadDBHelper. Unlike the city, building, place
 * and ulica loaders, addUlicaCat writes no full-text row. The abbreviations appear in ulica_fts
 * when a caller passes them to addUlica as ulicaCatAbbrs.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.UlicaCat;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressUlicaCatDBHelperBase;

public class AddressUlicaCatDBHelperLoad extends AddressUlicaCatDBHelperBase {

    private static AddressUlicaCatDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressUlicaCatDBHelperLoad getInstance() {

        if (sInstance == null) {
            sInstance = new AddressUlicaCatDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addUlicaCat(UlicaCat ulicaCat) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (ulicaCat != null) {
            ContentValues cv = new ContentValues();
            cv.put("idx", ulicaCat.getIdx());
            cv.put("name",ulicaCat.getName());
            cv.put("abbrs",ulicaCat.getAbbrs());

            db.insert("ulicacat", null, cv);
        }
    }
}
