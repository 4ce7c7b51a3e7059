/*
 * Loads place records into the local address database. addPlace writes every Place field to the
 * place table, then writes a place_fts row under a docid equal to the place idx. That row holds
 * the upper-cased name plus, when supplied, the upper-cased synonym, category name and ulica name.
 * The category and ulica names come from the caller rather than from the Place, so they must be
 * looked up before calling. getInstance supplies the one shared loader bound to
 * LimeTaxiAddressLoadDBHelper.
 */
package lime.taxi.key.lib.dao.dbhelpers.load;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressPlaceDBHelperBase;

public class AddressPlaceDBHelperLoad extends AddressPlaceDBHelperBase {

    private static AddressPlaceDBHelperLoad sInstance;
    public LimeTaxiAddressLoadDBHelper dbHelper;

    public static AddressPlaceDBHelperLoad getInstance(){
        if(sInstance==null){
            sInstance = new AddressPlaceDBHelperLoad();
            sInstance.dbHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        }
        return sInstance;
    }

    public void addPlace(Place place, String placesCatName,String cityName,String ulicaName){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(place != null){
            ContentValues cv = new ContentValues();
            cv.put("idx",place.getIdx());
            cv.put("name",place.getName());
            cv.put("publicplacecategoryid",place.getPublicplacecategoryid());
            cv.put("buildingid",place.getBuildingid());
            cv.put("comment",place.getComment());
            cv.put("latitude",place.getLatitude());
            cv.put("longitude",place.getLongitude());
            cv.put("cityid",place.getCityid());
            cv.put("ulicaid",place.getUlicaid());
            cv.put("namesyn",place.getNamesyn());
            cv.put("displaypriority",place.getDisplaypriority());

            db.insert("place", null, cv);

            ContentValues cv_fts = new ContentValues();
            cv_fts.put("docid",place.getIdx());
            cv_fts.put("name",place.getName().toUpperCase());
            // Optional text columns are left out of the full-text row when null rather than
            // stored, since toUpperCase would throw on null.
            if(place.getNamesyn()!=null)
                cv_fts.put("namesyn",place.getNamesyn().toUpperCase());
            if(placesCatName!=null)
                cv_fts.put("placescatname",placesCatName.toUpperCase());
            if(ulicaName!=null)
                cv_fts.put("ulicaname",ulicaName.toUpperCase());

            db.insert("place_fts", null, cv_fts);
        }
    }
}
