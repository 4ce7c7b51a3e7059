/*
 * Opens the work address database named by Settings.ADDRESS_DB_NAME, which the street, street
 * category and place category lookups read through this singleton. Its create, upgrade and
 * downgrade callbacks do nothing, so this helper never builds or changes the schema; the tables
 * must already be in the file. Constructing it also installs the logger as the default uncaught
 * exception handler for every thread.
 */
package lime.taxi.key.lib.dao.dbhelpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.utils.LimeLogger;

public class LimeTaxiAddressWorkDBHelper extends SQLiteOpenHelper {
	private static LimeTaxiAddressWorkDBHelper sInstance;
	private LimeLogger logger = LimeLogger.getLog();

	private LimeTaxiAddressWorkDBHelper(Context context) {
		super(context, Settings.ADDRESS_DB_NAME, null, Settings.ADDRESS_DB_VERSION);
		//проставим себя как обработчик ошибок
		Thread.setDefaultUncaughtExceptionHandler(logger);			
	}
	
	public  static LimeTaxiAddressWorkDBHelper getInstance(){
		if(sInstance == null){
			// Built lazily on the application context from ClientApplication. Every lookup helper
			// shares this one instance.
			sInstance = new LimeTaxiAddressWorkDBHelper(ClientApplication.getInstance());
		}
		return sInstance;
    }
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {				
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	
}
