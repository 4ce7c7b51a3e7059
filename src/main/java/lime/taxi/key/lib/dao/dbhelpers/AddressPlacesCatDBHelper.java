/*
 * Looks up place categories in the work address database, either by full-text match on typed word
 * parts or by id. Both queries append one condition to the inherited baseSelect, so they read the
 * same columns (idx, name, abbrs, iconfilename) and map them into PlacesCat the same way. Query
 * errors are logged rather than thrown: a failed query yields an empty list or null.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.addressbase.PlacesCat;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressPlacesCatDBHelperBase;

public class AddressPlacesCatDBHelper extends AddressPlacesCatDBHelperBase {
	private static AddressPlacesCatDBHelper sInstance;
	public LimeTaxiAddressWorkDBHelper dbHelper;

	/**
	 * The first call creates the instance and wires it to the shared LimeTaxiAddressWorkDBHelper.
	 * Later calls return that same object.
	 */
	public  static AddressPlacesCatDBHelper getInstance(){
		if(sInstance == null){
			sInstance = new AddressPlacesCatDBHelper();
			sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
		}
		return sInstance;
    }
	
	public List<PlacesCat> getPlacesCats(List<FindRec> arrFind) {
		logger.Log(true, "getPlacesCats start");
		List<PlacesCat> res = new ArrayList<PlacesCat>();
		try{
			StringBuilder builder = new StringBuilder();
			// Each part gets a trailing "*" so FTS3 matches it as a prefix, and the parts are
			// joined with spaces, which FTS3 treats as terms that must all match. For example,
			// parts "ap" and "st" give "ap* st*". An empty list gives an empty string.
			for(FindRec f : arrFind){
				builder.append(f.getFindpart()).append("*").append(" ");
			}
			String qFind = builder.toString().trim();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			List<String> args = new ArrayList<String>();
			args.add(qFind);
			String select = baseSelect +
					" AND placescat_fts MATCH ?";
			Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
			// A null cursor (the query failed) or an empty result leaves res empty. The cursor is
			// closed on both paths.
			if(cur != null && cur.getCount() != 0){
				if (cur.moveToFirst()) {
		            do {
		            	PlacesCat c = new PlacesCat(
		            			cur.getInt(cur.getColumnIndex("idx")),
		            			cur.getString(cur.getColumnIndex("name")),
		            			cur.getString(cur.getColumnIndex("abbrs")),
		            			cur.getString(cur.getColumnIndex("iconfilename")));
		                res.add(c);
		            } while (cur.moveToNext());
		        }
				if (cur != null && !cur.isClosed()) cur.close();
				logger.Log(true, "getPlacesCats end res.size="+res.size());				
			}else if(cur != null){
				cur.close();
			}
		}catch(Exception e){
			logger.LogExeption(false, "getPlacesCats  error = ", e);
		}
		return res;
	}	
	
	/**
	 * Returns null instead of throwing when rawQuery fails, so every caller must check for null.
	 */
	private Cursor getCursorForRawSelect(SQLiteDatabase db, String select, String[] args) {
		Cursor cur = null;
		try{
			cur = db.rawQuery(select, args);
		}catch(Exception e){
			logger.LogExeption(false, "read 2 error = ", e);
		}
		return cur;
	}
	
	public PlacesCat getPlacesCatById(int placescatid){
		PlacesCat res = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> args = new ArrayList<String>();
		args.add(Integer.toString(placescatid));
		String select = baseSelect +
				" AND d.idx = ?";
		Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
		if(cur != null && cur.getCount() != 0){
			if (cur.moveToFirst()) {
	            do {
	            	PlacesCat c = new PlacesCat(
	            			cur.getInt(cur.getColumnIndex("idx")),
	            			cur.getString(cur.getColumnIndex("name")),
	            			cur.getString(cur.getColumnIndex("abbrs")),
	            			cur.getString(cur.getColumnIndex("iconfilename")));
	                // Each row overwrites res, so if several rows share the id the last one wins.
	                // No row leaves res null.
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
