/*
 * Finds streets in the work address database for address suggestions and scores each hit.
 * getUlicas builds an FTS3 prefix query from the find parts. When the parts reduce to a lone "*",
 * it instead lists up to 100 streets of the given city or the default city. Each row becomes a
 * Ulica with its city and category attached by createUlicaObjFromRecN. Its score is 70 for being
 * in the wanted city plus offsetsRelevance of the row's FTS offsets. getUlicaById selects the same
 * column list so the same mapper can read it, and the inherited c_* column indexes must follow
 * that select order.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.addressbase.Ulica;
import lime.taxi.key.lib.dao.addressbase.UlicaCat;
import lime.taxi.key.lib.dao.dbhelpers.base.AddressUlicaDBHelperBase;
import lime.taxi.key.lib.ngui.address.suggest.UlicaNameSuggest;
import lime.taxi.key.lib.utils.Tuple;

public class AddressUlicaDBHelper extends AddressUlicaDBHelperBase {
	private static AddressUlicaDBHelper sInstance;
	public LimeTaxiAddressWorkDBHelper dbHelper;

	public  static AddressUlicaDBHelper getInstance(){
		if(sInstance == null){
			sInstance = new AddressUlicaDBHelper();
			sInstance.dbHelper = LimeTaxiAddressWorkDBHelper.getInstance();
		}
		return sInstance;
    }
	
	public List<Tuple<Integer, UlicaNameSuggest>> getUlicas(Integer inCityId, List<FindRec> arrFind) {
		logger.Log(true, "getUlicas start");
		List<Tuple<Integer, UlicaNameSuggest>> res = new ArrayList<Tuple<Integer, UlicaNameSuggest>>();
		try{
			StringBuilder builder = new StringBuilder();
			// Parts are joined as prefix terms, as in the place category search, e.g. "len* pr*".
			for(FindRec f : arrFind){
				builder.append(f.getFindpart()).append("*").append(" ");
			}
			String qFind = builder.toString().trim();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			List<String> args = new ArrayList<String>();
			String select = 
					"select " + 
						"d.idx, " +
						"d.name, " +
						"d.comment, " +
						"d.ulicacategoryid, " +
						" d.displaypriority, " +
				
						" d.cityid, " +
						"c.name as c_02, " +
						"c.defaultcity as c_03, " +
						"c.latitude as c_05, " +
						"c.longitude as c_06, " +
						
						" uc.name as uc_02, " +
						"uc.abbrs as uc_03, " +
						
						" offsets(ulica_fts) as offsdata "  +
					" FROM ulica d " +
					" JOIN ulica_fts f ON d.idx = f.docid" +
					" LEFT OUTER JOIN city c on c.idx = d.cityid" +
					" LEFT OUTER JOIN ulicacat uc on uc.idx = d.ulicacategoryid" +
					" WHERE ";
			// qFind is exactly "*" when a single empty part is given. That switches from full-text
			// search to browsing one city's streets.
			if(!qFind.equals("*")){
				select = select + " ulica_fts MATCH ?";
				args.add(qFind);
			}else{
				if(inCityId == null){
					// defaultcity is stored as TEXT, so the argument is the string "true".
					// createUlicaObjFromRecN parses it back with Boolean.parseBoolean.
					select = select + " c.defaultcity = ?";
					args.add(Boolean.toString(true));
				}else{
					select = select + " d.cityid = ?";
					args.add(Integer.toString(inCityId));
				}				
				// Only browse mode is ordered and capped at 100 rows. Match results come back in
				// database order, and the returned scores are their only ranking.
				select = select + " ORDER BY d.name LIMIT 100";
			}
			logger.Log(true, "select=" + select);
			final Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
			if(cur != null && cur.getCount() != 0){
				if (cur.moveToFirst()) {
		            do {
						Ulica ul = createUlicaObjFromRecN(cur);
		            	String offsdata = cur.getString(c_offsdata);
		            	
		            	int relev = 0;
		            	// The 70-point bonus goes to streets of the default city when no city is
		            	// given, or to streets of the requested city when one is.
		            	if((inCityId == null && ul.getCityRef() != null && ul.getCityRef().getDefaultcity()) || (inCityId!=null && ul.getCityid() == inCityId)){
		            		relev = 70;
		            	}
		            	
		            	relev += offsetsRelevance(offsdata);
		            	
		            	UlicaNameSuggest sug = new UlicaNameSuggest(ul);
		            	res.add(new Tuple<Integer, UlicaNameSuggest>(relev,sug));
		            } while (cur.moveToNext());
		        }
				if (cur != null && !cur.isClosed()) cur.close();
				logger.Log(true, "getUlicas end res.size="+res.size());				
			}else if(cur != null){
				cur.close();
			}
		}catch(Exception e){
			logger.LogExeption(false, "getUlicas  error = ", e);
		}
		return res;
	}	

	/**
	 * Score of a row's FTS3 offsets(), which AddressPlaceDBHelper gives its places too.
	 */
	static int offsetsRelevance(String offsdata) {
		int relev = 0;
		// FTS3 offsets() yields four integers per matched term: column number,
		// term number, byte offset and byte size. Column 0 is name in ulica_fts and place_fts.
		if(offsdata != null){
			String[] offsData = offsdata.split(" ");
			// Runs length/4 times, so a trailing incomplete group is ignored. A null or empty
			// string scores 0.
			for(int i=0; i <= ((offsData.length)/4 - 1); i++){
				int fieldNum = Integer.parseInt(offsData[i*4 + 0]);
				int offset = Integer.parseInt(offsData[i*4 + 2]);
				int matchSize = Integer.parseInt(offsData[i*4 + 3]);
				switch(fieldNum){
				case 0:
					// A match in the name column scores higher the nearer it starts to the
					// beginning and the shorter it is. For example, offset 4 and size 5 give r =
					// 13 and 169 + 10 = 179. From offset 30 on, r is 0 and only 15 - size remains,
					// never below 0. Matches in other columns add just their byte size, e.g. 6 for
					// a six-byte city name match.
					int r = Math.max(0, 15 - offset/2);
					relev += (r*r + Math.max(0, 15 - matchSize));
					break;
				default:
					relev += matchSize;
					break;
				}
			}
		}
		return relev;
	}
	
	private Cursor getCursorForRawSelect(SQLiteDatabase db, String select, String[] args) {
		Cursor cur = null;
		try{
			cur = db.rawQuery(select, args);
		}catch(Exception e){
			logger.LogExeption(false, "read 1 error = ", e);
		}
		return cur;
	}
	
	private Ulica createUlicaObjFromRecN(Cursor cur){
		// A zero id means no city or category is attached below. The LEFT OUTER JOINs leave those
		// columns null when the referenced row is missing.
		int cityid = cur.getInt(c_CITYID);
		int ucid = cur.getInt(c_ULICACATEGORYID);		
		
		Ulica c = new Ulica(
    			cur.getInt(c_IDX),
    			cur.getString(c_NAME),
    			cur.getString(c_COMMENT),
    			cur.getInt(c_ULICACATEGORYID),
    			cur.getInt(c_CITYID),
    			cur.getInt(c_DISPLAYPRIORITY));
		if(cityid != 0){
			// The City is built only from the joined columns, so it holds just what this select
			// returns.
			c.setCityRef(new City(cityid,
					cur.getString(c_CITY_NAME),
					Boolean.parseBoolean(cur.getString(c_CITY_DEFAULTCITY)),
					cur.getDouble(c_CITY_LATITUDE),
					cur.getDouble(c_CITY_LONGITUDE)));
		}
		if(ucid != 0){
			c.setUlicaCatRef(new UlicaCat(ucid,
					cur.getString(c_ULICACAT_NAME),
					cur.getString(c_ULICACAT_ABBRS)
					));				
		}
		return c;
	}
	
	public Ulica getUlicaById(int ulicaid){
		Ulica res = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> args = new ArrayList<String>();
		args.add(Integer.toString(ulicaid));
		
		// The inner JOIN with ulica_fts on docid means a street without a full-text row is not
		// found by id either.
		String select = 
				"select " + 
					"d.idx, " +
					"d.name, " +
					"d.comment, " +
					"d.ulicacategoryid, " +
					" d.displaypriority, " +
			
					" d.cityid, " +
					"c.name as c_02, " +
					"c.defaultcity as c_03, " +
					"c.latitude as c_05, " +
					"c.longitude as c_06, " +
					
					" uc.name as uc_02, " +
					"uc.abbrs as uc_03, " +
					
					" offsets(ulica_fts) as offsdata "  +
				" FROM ulica d " +
				" JOIN ulica_fts f ON d.idx = f.docid" +
				" LEFT OUTER JOIN city c on c.idx = d.cityid" +
				" LEFT OUTER JOIN ulicacat uc on uc.idx = d.ulicacategoryid" +
				" WHERE d.idx = ?  ";

		//используется createUlicaObjFromRecN, запросы одинаковые
		Cursor cur = getCursorForRawSelect(db, select, args.toArray(new String[args.size()]));
		if(cur != null && cur.getCount() != 0){
			if (cur.moveToFirst()) {
	            do {
	            	// Each row overwrites res, so the last one wins. No row leaves res null.
	            	res = createUlicaObjFromRecN(cur);
	            } while (cur.moveToNext());
	        }
			if (cur != null && !cur.isClosed()) cur.close();
		}else if(cur != null){
			cur.close();
		}
		return res;
	}		
}
