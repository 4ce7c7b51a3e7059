/*
 * Keeps the address history and trip history tables in a separate database named by
 * Settings.OTHER_DB_NAME. onCreate builds both tables. onUpgrade either recreates them, dropping
 * their rows, or adds one column, depending on the target version, and onDowngrade always
 * recreates them. The same two CREATE statements appear in onCreate, onUpgrade and onDowngrade, so
 * a column change must be copied into each, or databases reached by different paths end up with
 * different schemas.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.utils.LimeLogger;

public class LimeTaxiDBHelper extends SQLiteOpenHelper {
	private static LimeTaxiDBHelper sInstance;
	private LimeLogger logger = LimeLogger.getLog();

	private LimeTaxiDBHelper(Context context) {
		// As in the address helpers, construction installs the logger as the process-wide default
		// uncaught exception handler.
		super(context, Settings.OTHER_DB_NAME, null, Settings.OTHER_DB_VERSION);
		//проставим себя как обработчик ошибок
		Thread.setDefaultUncaughtExceptionHandler(logger);			
	}
	
	public  static LimeTaxiDBHelper getInstance(){
		if(sInstance == null){
			sInstance = new LimeTaxiDBHelper(ClientApplication.getInstance());
		}
		return sInstance;
    }
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table addresshistory ( createtime double, "+"fromto"+" TEXT, "+"idx"+" integer, "+"type"+" TEXT, "+"lat"+" double, "+"lon"+" double, "+"comment"+" TEXT, "+"selected"+" integer );");
		db.execSQL("create table triphistory ( "+"refid"+" TEXT, "+"endtime"+" double, "+"tromtype"+" TEXT, "+"tromidx"+" int, "+"tromcomment"+" TEXT, "+"totype"+" TEXT, "+"toidx"+" int, "+"tocomment"+" TEXT, "+"addresslist"+" TEXT, "+"tripinfo"+" TEXT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.Log(false, "onUpgrade limetaxiclientdb, oldVersion="+oldVersion+", newVersion="+newVersion);
		// The branch depends only on newVersion. A target below 5 wipes both tables; exactly 5
		// adds the column, e.g. upgrading from 4 to 5. A target above 5 matches neither branch and
		// changes nothing.
		if(newVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS addresshistory");
			db.execSQL("DROP TABLE IF EXISTS triphistory");
			db.execSQL("create table addresshistory ( createtime double, "+"fromto"+" TEXT, "+"idx"+" integer, "+"type"+" TEXT, "+"lat"+" double, "+"lon"+" double, "+"comment"+" TEXT, "+"selected"+" integer );");
			db.execSQL("create table triphistory ( "+"refid"+" TEXT, "+"endtime"+" double, "+"tromtype"+" TEXT, "+"tromidx"+" int, "+"tromcomment"+" TEXT, "+"totype"+" TEXT, "+"toidx"+" int, "+"tocomment"+" TEXT, "+"addresslist"+" TEXT, "+"tripinfo"+" TEXT );");
			logger.Log(false, "onUpgrade recreate all");
		} else if(newVersion == 5) {
			// Adds addresslist to an older triphistory table that lacks it; onCreate already
			// includes it.
			db.execSQL("ALTER TABLE triphistory add column addresslist TEXT");
			logger.Log(false, "onUpgrade add to version 5 ok");
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.Log(false, "onDowngrade limetaxiclientdb, oldVersion="+oldVersion+", newVersion="+newVersion);
		// recreate all
		db.execSQL("DROP TABLE IF EXISTS addresshistory");
		db.execSQL("DROP TABLE IF EXISTS triphistory");
		db.execSQL("create table addresshistory ( createtime double, "+"fromto"+" TEXT, "+"idx"+" integer, "+"type"+" TEXT, "+"lat"+" double, "+"lon"+" double, "+"comment"+" TEXT, "+"selected"+" integer );");
		db.execSQL("create table triphistory ( "+"refid"+" TEXT, "+"endtime"+" double, "+"tromtype"+" TEXT, "+"tromidx"+" int, "+"tromcomment"+" TEXT, "+"totype"+" TEXT, "+"toidx"+" int, "+"tocomment"+" TEXT, "+"addresslist"+" TEXT, "+"tripinfo"+" TEXT );");
	}
}
