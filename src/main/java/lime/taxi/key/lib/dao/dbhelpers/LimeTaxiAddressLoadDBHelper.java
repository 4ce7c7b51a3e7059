/*
 * Owns the loading copy of the address database, named by Settings.ADDRESS_DB_NAME_LOAD, apart
 * from the work database that the lookup helpers read. onCreate drops and then recreates the whole
 * schema: plain tables for buildings, cities, address details, places, place categories, street
 * categories and streets, plus FTS3 virtual tables for full-text search. onUpgrade, onDowngrade
 * and cleanAll all rerun onCreate, so each one empties every table. versionChanged records that a
 * version change wiped the data, until a caller clears it.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.utils.LimeLogger;

public class LimeTaxiAddressLoadDBHelper extends SQLiteOpenHelper {
	private static LimeTaxiAddressLoadDBHelper sInstance;
	private LimeLogger logger = LimeLogger.getLog();
	/**
	 * Set by onUpgrade and onDowngrade, and only read or cleared through the accessors. It lives
	 * in memory only, so a process restart resets it to false.
	 */
	private boolean versionChanged = false;


	private LimeTaxiAddressLoadDBHelper(Context context) {
		// Changing Settings.ADDRESS_DB_VERSION makes the next open run onUpgrade or onDowngrade.
		// Both wipe and recreate every table.
		super(context, Settings.ADDRESS_DB_NAME_LOAD, null, Settings.ADDRESS_DB_VERSION);
		logger.verbose("init db " + Settings.ADDRESS_DB_NAME_LOAD+ " version 5");
		//проставим себя как обработчик ошибок
		Thread.setDefaultUncaughtExceptionHandler(logger);			
	}
	
	public  static LimeTaxiAddressLoadDBHelper getInstance(){
		if(sInstance == null){
			// Built on the application context from ClientApplication, so no caller passes a
			// Context.
			sInstance = new LimeTaxiAddressLoadDBHelper(ClientApplication.getInstance());
		}
		return sInstance;
    }
	
	private void dropIfExist(SQLiteDatabase db){
		// Every statement uses IF EXISTS, so this runs without error on a fresh database as well
		// as on a full one.
		db.execSQL("DROP TABLE IF EXISTS building");
		db.execSQL("DROP INDEX IF EXISTS building_IDX_1");
		db.execSQL("DROP INDEX IF EXISTS building_IDX_5");
		db.execSQL("DROP TABLE IF EXISTS building_fts");				
		db.execSQL("DROP TABLE IF EXISTS city");
		db.execSQL("DROP INDEX IF EXISTS city_IDX_1");		
		db.execSQL("DROP TABLE IF EXISTS city_fts");				
		db.execSQL("DROP TABLE IF EXISTS addressdetailbuilding");
		db.execSQL("DROP INDEX IF EXISTS addressdetailbuilding_IDX_1");				
		db.execSQL("DROP TABLE IF EXISTS addressdetail");				
		db.execSQL("DROP TABLE IF EXISTS addressdetailplace");
		db.execSQL("DROP INDEX IF EXISTS addressdetailplace_IDX_1");				
		db.execSQL("DROP TABLE IF EXISTS place");
		db.execSQL("DROP INDEX IF EXISTS place_IDX_1");		
		db.execSQL("DROP INDEX IF EXISTS place_IDX_5");
		db.execSQL("DROP TABLE IF EXISTS place_fts");				
		db.execSQL("DROP TABLE IF EXISTS placescat");				
		db.execSQL("DROP TABLE IF EXISTS placescat_fts");
		db.execSQL("DROP TABLE IF EXISTS ulicacat");				
		db.execSQL("DROP TABLE IF EXISTS ulica");				
		db.execSQL("DROP TABLE IF EXISTS ulica_fts");				
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		logger.Log(false, "onCreate db ");
		// Dropping first lets this same method serve as a full reset from onUpgrade, onDowngrade
		// and cleanAll.
		dropIfExist(db);
		
		db.execSQL("create TABLE building (idx integer primary key, " + 
				"name TEXT, " + 
				"idxstreet integer, " + 
				"latitude double, " + 
				"longitude double" + 
			" );");
		db.execSQL("CREATE INDEX building_IDX_1 ON building (latitude, longitude);");		
		db.execSQL("CREATE INDEX building_IDX_5 ON building (idxstreet);");
		db.execSQL("create VIRTUAL TABLE building_fts USING fts3(" + 
				"name" +
			" );");
		
		// defaultcity holds text; the street lookup compares it against the string "true".
		db.execSQL("create TABLE city (idx integer primary key, " + 
				"name TEXT, " + 
				"defaultcity TEXT, " + 
				"latitude double, " + 
				"longitude double" + 
			" );");
		db.execSQL("CREATE INDEX city_IDX_1 ON city (latitude, longitude);");				
		db.execSQL("create VIRTUAL TABLE city_fts USING fts3(" + 
				"name );");				
				
		db.execSQL("create TABLE addressdetailbuilding (idx integer primary key, " + 
				"addressdetailid integer, " + 
				"buildingid integer, " + 
				"numord integer" + 
			" );");
		db.execSQL("CREATE INDEX addressdetailbuilding_IDX_1 ON addressdetailbuilding (buildingid);");				

		db.execSQL("create TABLE addressdetail (idx integer primary key, " + 
				"name TEXT" + 
			" );");
		
		db.execSQL("create TABLE addressdetailplace (idx integer primary key, " + 
				"addressdetailid integer, " + 
				"placeid integer, " + 
				"numord integer" + 
			" );");		
		db.execSQL("CREATE INDEX addressdetailplace_IDX_1 ON addressdetailplace (placeid);");						
		
		db.execSQL("create TABLE place (idx integer primary key, " + 
				"name TEXT, " + 
				"publicplacecategoryid integer, " + 
				"buildingid integer, " + 
				"comment TEXT, " + 
				"latitude double, " + 
				"longitude double, " + 
				"cityid integer, " + 
				"ulicaid integer, " + 
				"namesyn TEXT, " + 
				"displaypriority integer" + 
			" );");		
		db.execSQL("CREATE INDEX place_IDX_1 ON place (latitude, longitude);");
		db.execSQL("CREATE INDEX place_IDX_5 ON place (buildingid);");
		// Column order fixes the column numbers that offsets() reports. Here name is 0, which
		// offsetsRelevance scores by position, and the other four are scored by match size.
		db.execSQL("create VIRTUAL TABLE place_fts USING fts3(" + 
				"name, namesyn, placescatname, cityname, ulicaname" +
			" );");

		db.execSQL("create TABLE placescat (idx integer primary key, " + 
				"name TEXT, abbrs TEXT, iconfilename TEXT" +
			" );");
		// Only abbrs is indexed, so the place category search matches categories by their
		// abbreviations alone.
		db.execSQL("create VIRTUAL TABLE placescat_fts USING fts3(" + 
				"abbrs" + 
			" );");

		db.execSQL("create TABLE ulicacat (idx integer primary key, " + 
				"name TEXT, " + 
				"abbrs TEXT" + 
			" );");
		db.execSQL("create TABLE ulica (idx integer primary key, " + 
				"name TEXT, " + 
				"comment TEXT, " + 
				"ulicacategoryid integer, " + 
				"displaypriority integer," + 
				"cityid integer" + 
			" );");
		// name is column 0, ulicacatabbrs 1 and cityname 2 in the offsets() data that getUlicas
		// scores.
		db.execSQL("create VIRTUAL TABLE ulica_fts USING fts3(" + 
				"name, ulicacatabbrs, cityname" +
			" );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.Log(false, "onUpgrade " + Settings.ADDRESS_DB_NAME+", oldVersion="+oldVersion+", newVersion="+newVersion);
		onCreate(db);
		// Set after the tables are recreated, so a true value means the loaded data is gone.
		versionChanged = true;
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.Log(false, "onDowngrade " + Settings.ADDRESS_DB_NAME+", oldVersion="+oldVersion+", newVersion="+newVersion);
		onCreate(db);
		versionChanged = true;
	}

	public void cleanAll(){
		logger.Log(false, "cleanall " + Settings.ADDRESS_DB_NAME);
		// Opening the database may itself run onCreate or onUpgrade first. onCreate then runs
		// again, and the result is still an empty schema.
		SQLiteDatabase db = this.getWritableDatabase();
		onCreate(db);
	}		

	public boolean isVersionChanged() {
		return versionChanged;
	}

	public void setVersionChanged(boolean versionChanged) {
		this.versionChanged = versionChanged;
	}	
}
