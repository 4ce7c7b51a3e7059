/*
 * Reads one street category by id from the ulicacat table of the shared work address database. It
 * returns null when the query fails or finds no row.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lime.taxi.key.lib.dao.addressbase.UlicaCat;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressUlicaCatDBHelperBase;

public class AddressUlicaCatDBHelper extends AddressUlicaCatDBHelperBase {
	private static AddressUlicaCatDBHelper sInstance;
	public LimeTaxiAddressWorkDBHelper dbHelper;

	public  static AddressUlicaCatDBHelper getInstance(Context context){
		if(sInstance == null){
			sInstance = new AddressUlicaCatDBHelper();
			sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
		}
		return sInstance;
    }
	public UlicaCat getUlicaCatById(int ulicacatid){
		UlicaCat res = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		try{
			// A query exception is logged and leaves cur null, so the method returns null instead
			// of throwing.
			cur = db.query(
					"ulicacat",  
		            new String [] {"idx", "name", "abbrs"},  
		            "idx = ? ",  
		            new String [] {Integer.toString(ulicacatid)},
		            null,  
		            null,  
		            null);	
		}catch(Exception e){
			logger.LogExeption(false, "getUlicaCatById read 1 error = ", e);
		}			
			
		if(cur != null && cur.getCount() != 0){
			if (cur.moveToFirst()) {
	            do {
	            	UlicaCat c = new UlicaCat(
	            			cur.getInt(cur.getColumnIndex("idx")),
	            			cur.getString(cur.getColumnIndex("name")),
	            			cur.getString(cur.getColumnIndex("abbrs")));
	            	// Each row overwrites res, so the last matching row wins.
	            	res = c;
	            } while (cur.moveToNext());
	        }
			if (cur != null && !cur.isClosed()) cur.close();
		}else if(cur != null){
			cur.close();
		}
		return res;
	}


}
