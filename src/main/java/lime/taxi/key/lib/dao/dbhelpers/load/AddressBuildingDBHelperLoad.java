/*
 * Loads building records into the local address database. getInstance builds one shared loader
 * bound to the shared LimeTaxiAddressLoadDBHelper. addBuilding then writes each Building as a row
 * in the building table, plus a matching row in building_fts keyed by the same idx. The full-text
 * row holds the upper-cased name, extended with a copy stripped of leading zeros so a search for
 * the bare number can match.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressBuildingDBHelperBase;

public class AddressBuildingDBHelperLoad extends AddressBuildingDBHelperBase {

    private static AddressBuildingDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    /**
     * Captures everything after one or more leading zeros. The lazy group still needs at least one
     * character, so an all-zero name such as "000" yields "0".
     */
    final Pattern zeroPat = Pattern.compile("^0+(.+?)$");

    public static AddressBuildingDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressBuildingDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addBuilding(Building building){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(building != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",building.getIdx());
            cv.put("name",building.getName());
            cv.put("idxstreet",building.getIdx_street());
            cv.put("latitude",building.getLatitude());
            cv.put("longitude",building.getLongitude());
            db.insert("building", null, cv);

            String name = building.getName().toUpperCase();

            // also index the number without leading zeros, e.g. 003 -> "003 3"
            Matcher m = zeroPat.matcher(name);
            if (m.find()) name+= " " + m.group(1);

            ContentValues cv_fts = new ContentValues();
            // docid is set to the building idx, tying the full-text row to the building row with
            // the same idx.
            cv_fts.put("docid",building.getIdx());
            cv_fts.put("name",name);
            db.insert("building_fts", null, cv_fts);
        }
    }
}
