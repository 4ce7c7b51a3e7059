/*
 * Keeps the client's state (server config, user credentials, bound cards, promo data, a generated
 * device id and timestamps) in memory and mirrors each value as JSON into the private
 * SharedPreferences file "settings" through one Jackson ObjectMapper. The constructor loads
 * everything through readAllSettingsFromPersistent, which also converts a config stored in the
 * older webAPIv1 Config shape. The setAndSave methods replace the field and write it back in the
 * same call. A config change also rebuilds the currency formatters and posts
 * CurrentConfigChangedEvent on the default EventBus. NullConfig and NullUserInfo stand for
 * "nothing stored" and are written as JSON null.
 */
package lime.taxi.key.lib.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import lime.taxi.i18n.CurrenciesEnum;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.AddressEngine;
import lime.taxi.key.lib.utils.CryptoUtils;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv1.Config;
import lime.taxi.taxiclient.webAPIv2.BonusInfoRef;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class Settings {
	/**
	 * Posted by setAndSaveCurrentConfig after the new config and its formatters are in place.
	 */
	public static class CurrentConfigChangedEvent{}
	public static class CardBindListChangedEvent{}
	
	public static final int ADDRESS_DB_VERSION = 5; 
	public static final int OTHER_DB_VERSION = 5;
	public static final String OTHER_DB_NAME = "limetaxiclientdb"; 
	public static final int AUTO_BIGIMAGE_CACHE_SIZE = 10;
	public static final int AUTO_MINIIMAGE_CACHE_SIZE = 50;
	public static final int MAX_CONNECTION_ERRORS_TO_INFORM_USER = 3;
	public static final int MAX_PREDVAR_DAYS_IN_FUTURE = 14;
	/**
	 * 6*60 = 360 minutes, i.e. six hours.
	 */
	public static final int TIME_BETWEEN_GEOWARNING_MINUTE = 6*60;
	private boolean terminateFlag = false;
	public static final double TOO_LOW_BONUS = 0.01;
	private LimeLogger logger;
	private String deviceid;
	private Context context;
	private AddressEngine addressEngine;
	
	/**
	 * 1000*60*60*12 = 43,200,000 is evaluated in int arithmetic, which fits below
	 * Integer.MAX_VALUE, and is then widened to long.
	 */
	public static long TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER = 1000*60*60*12; // 12 hours
	public static long TIMEOUT_USERINACTIVITY_EXITAPP = 1000*60*60*2;  // 2 hours
	
	//===============Config params====================================
	public static double CLOSEST_RANGE_KM = 0.5;
	public static double CLOSEST_RANGE_SEARCH_KM = 0.15;
	public static double MAX_RANGE_SEARCH_KM = 5;
	public static int MIN_CLOSEST_SEARCH_COUNT = 30;
	public static String ADDRESS_DB_NAME_LOAD = "limetaxiclientdb_adr_load";
	public static String ADDRESS_DB_NAME = "limetaxiclientdb_adr";
	//===============Config params END ================================

	public static final ParamRespConfig NullConfig = new ParamRespConfig();
	/**
	 * Sentinel compared by identity in setAndSaveUserInfo; an equal-looking UserInfo built
	 * elsewhere would be stored as a real user.
	 */
	public static final UserInfo NullUserInfo = new UserInfo("8", "", null);
	
	
	/**
	 * Shared by every read and write below, so all keys use the same JSON mapping rules.
	 */
	ObjectMapper jsonMapper = new ObjectMapper();
	
	//================= params read/written in Shared Preferences ========
	private ParamRespConfig currentConfig = NullConfig;
	private UserInfo userInfo = NullUserInfo;
	private String accountName = "(\u043d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u043e)";
	
	private static final String PREF_currentConfig = "currentConfig";
	private static final String PREF_userInfo = "userInfo";
	private static final String PREF_listCardBinds = "listCardBinds";
	private static final String PREF_deviceid = "deviceid";
	private static final String PREF_promoSettings = "promoSettings";
	private static final String PREF_lastSavedOrderData = "lastSavedOrderData";
	private static final String PREF_lastUserActivityTS = "lastUserActivityTS";
	private static final String PREF_lastShowGeoWarningTime = "lastShowGeoWarningTime";
	
	private Formatters formatters;
	
	public static class PromoSettings{
		public String referrerCode;
		public Long formShowLastDate;
		public Integer fromShowLastNum;
	}
	private PromoSettings promoSettings;
	
	/**
	 * The getter hands out this live list; setAndSaveListCardBinds replaces it with a fresh copy
	 * rather than mutating it.
	 */
	List<CardBindInfo> listCardBinds = new ArrayList<CardBindInfo>();
	/**
	 * 0 means no stored time, matching the fallback in readAllSettingsFromPersistent.
	 */
	private long lastShowGeoWarningTime = 0;
	
	//===================================================================
	
	public Settings(Context _context) {
		// Both fields set here are overwritten by readAllSettingsFromPersistent; they only cover
		// the time before that call.
		super();
		formatters = new Formatters(CurrenciesEnum.UNKNOWN);
		promoSettings = new PromoSettings();
		this.context = _context;
		
		
		// The logger must be assigned before readAllSettingsFromPersistent, which logs through it.
		logger = LimeLogger.getLog();
		logger.verbose("Create new Prefs");
		
		// Turns off HTTP keep-alive for HttpURLConnection for the whole process, not just this
		// object.
		System.setProperty("http.keepAlive", "false");
		// Any uncaught exception on any thread now goes to the logger.
		Thread.setDefaultUncaughtExceptionHandler(logger);
		
		logger.setDebugVerboseLog(true);
		Environment.getExternalStorageState();
		
		readAllSettingsFromPersistent();
		// Created after the settings load, so readAllSettingsFromPersistent cannot reach the
		// address engine.
		this.addressEngine = new AddressEngine();
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// If the telephony id is null or empty, the Android ID below is used instead.
		this.accountName = tManager.getDeviceId();
		if (accountName == null || "".equals(accountName)) {
			// fall back to the Android ID when no device id is available
			this.accountName = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		logger.Log(false, "accountName=" + accountName);
		
		
	}

	public String getAccountName() {
		return accountName;
	}

	public String getServerURL1(){
		return context.getResources().getString(R.string.config_app_serverurl);
	}
	public String getServerURL2(){
		return context.getResources().getString(R.string.config_app_serverurl2);
	}

	public Context getContext() {
		return context;
	}
	
	/**
	 * The config is saved once as passed, then the hash of the raw address data is stored only if
	 * the address engine accepted that data. On failure the config stays saved without the new
	 * hash and false is returned. On success two CurrentConfigChangedEvents are posted.
	 */
	public boolean setAndSaveAddressBaseAndConfig(ParamRespConfig config, ParamRespAddressData addressBase) {
		setAndSaveCurrentConfig(config);
		String md5hash = CryptoUtils.calculateHashMD5(addressBase.getData());
		boolean res = getAddressEngine().parseAndSaveAddressBase(addressBase.getData());
		if(res){
			config.setAddressBase_md5hash(md5hash);
			setAndSaveCurrentConfig(config);
		}
		return res;
	}

	
	public ParamRespConfig getCurrentConfig() {
		return currentConfig;
	}

	public void setAndSaveCurrentConfig(ParamRespConfig config) {
		// null becomes the NullConfig sentinel, so getCurrentConfig never returns null.
		if(config==null) config = NullConfig;
		this.currentConfig = config;
		// Rebuilt before the event is posted, so listeners already see the matching currency.
		updateFormatters();
		
		ParamRespConfig toSave = config;
		// The sentinel is written as JSON null, which reads back as null and therefore as
		// NullConfig on the next load.
		if(toSave==NullConfig) toSave=null;
		
		writeObjectToSharedPreferences(PREF_currentConfig, toSave);
		
		EventBus.getDefault().post(new CurrentConfigChangedEvent());
	}

	
	public List<CardBindInfo> getListCardBinds() {
		return listCardBinds;
	}

	/**
	 * Linear scan that returns the first card whose binding id equals the argument, or null when
	 * none matches or the list is empty.
	 */
	public CardBindInfo getCardByBindingId(List<CardBindInfo> _listCardBinds, String bindingId) {
		CardBindInfo res = null;
		for (CardBindInfo cardBindInfo : _listCardBinds) {
			if (cardBindInfo.getBindingId().equals(bindingId)) {
				res = cardBindInfo;
				break;
			}
		}
		return res;
	}
	
	public CardBindInfo getCardByBindingId(String bindingId) {
		return getCardByBindingId(listCardBinds, bindingId);
	}
	
	
	
	public void setAndSaveListCardBinds(List<CardBindInfo> list) {
		// Copies the caller's entries, so later changes to their list do not leak in; a null list
		// saves an empty one.
		this.listCardBinds = new ArrayList<CardBindInfo>();
		if(list!=null)
			this.listCardBinds.addAll(list);
		
		// Wrapped in ParamRespCardBinds so the stored JSON has the shape
		// readAllSettingsFromPersistent parses.
		ParamRespCardBinds tmp = new ParamRespCardBinds();
		tmp.setCardBindList(this.listCardBinds);
		
		writeObjectToSharedPreferences(PREF_listCardBinds, tmp);
		
		
	}



	public long getLastShowGeoWarningTime() {
		return lastShowGeoWarningTime;
	}

	public void setLastShowGeoWarningTime(long lastShowGeoWarningTime) {
		this.lastShowGeoWarningTime = lastShowGeoWarningTime;
		writeObjectToSharedPreferences(PREF_lastShowGeoWarningTime, lastShowGeoWarningTime);
	}

	
	/**
	 * Each key falls back to a default when it is absent or unparsable, so every field is non-null
	 * afterwards; deviceid is generated and saved on the first run.
	 */
	public void readAllSettingsFromPersistent(){
		logger.trace();

		currentConfig = readObjectFromSharedPreferences(PREF_currentConfig, ParamRespConfig.class);
		// A missing config, a value that failed to parse, or a district index of 0 counts as "no
		// usable config" and triggers the old-format check.
		if(currentConfig==null || currentConfig.getDistrictInfo()==null || currentConfig.getDistrictInfo().getIdx()==0){
			// migrate a config stored in the old webAPIv1 format
			Config oldConf = readObjectFromSharedPreferences(PREF_currentConfig, Config.class);
			// The same key is re-read as a webAPIv1 Config; index 0 again means nothing usable.
			if(oldConf!=null && oldConf.getIdx()!=0){
				currentConfig = new ParamRespConfig();
				
				currentConfig.getDistrictInfo().setIdx(oldConf.getIdx());
				currentConfig.getDistrictInfo().setBound_latne(oldConf.getBound_latne());
				currentConfig.getDistrictInfo().setBound_lonne(oldConf.getBound_lonne());
				currentConfig.getDistrictInfo().setBound_latsw(oldConf.getBound_latsw());
				currentConfig.getDistrictInfo().setBound_lonsw(oldConf.getBound_lonsw());
				currentConfig.setAddressBase_md5hash(oldConf.getAddressBase_md5hash());
				currentConfig.setBonusEnabled(oldConf.getBonusEnabled());
				currentConfig.setDefaultcityid(oldConf.getDefaultcityid());
				currentConfig.setFeedback_email(oldConf.getFeedback_email());
				currentConfig.setUrl_abouttaxi(oldConf.getUrl_abouttaxi());
				currentConfig.setUrl_abouttarrifs(oldConf.getUrl_abouttarrifs());
				currentConfig.setTaxiphone(oldConf.getTaxiphone());
				// The referral texts are copied only when the old flag enabled referral bonuses;
				// otherwise no BonusInfoRef is set.
				if(oldConf.getRefBonusEnabled()){
					currentConfig.setBonusInfoRef(new BonusInfoRef());
					currentConfig.getBonusInfoRef().setRefBonusFriendInfo(oldConf.getRefBonusFriendInfo());
					currentConfig.getBonusInfoRef().setRefBonusInviteInfoBody(oldConf.getRefBonusInviteInfoBody());
					currentConfig.getBonusInfoRef().setRefBonusInviteInfoSubj(oldConf.getRefBonusInviteInfoSubj());
					currentConfig.getBonusInfoRef().setRefBonusInviterInfo(oldConf.getRefBonusInviterInfo());
				}
				// The converted config is written back, so the next start reads it directly in the
				// new format.
				writeObjectToSharedPreferences(PREF_currentConfig, currentConfig);
			}else{
				currentConfig = NullConfig;
			}
		}
		updateFormatters();
				
		
		userInfo = readObjectFromSharedPreferences(PREF_userInfo, UserInfo.class);
		if(userInfo==null)userInfo=NullUserInfo;
		
		ParamRespCardBinds tmp = readObjectFromSharedPreferences(PREF_listCardBinds, ParamRespCardBinds.class);
		
		if(tmp!=null && tmp.getCardBindList()!=null)
			listCardBinds = tmp.getCardBindList();
		else
			listCardBinds = new ArrayList<CardBindInfo>();
		
		deviceid = readObjectFromSharedPreferences(PREF_deviceid, String.class);
		// Generated once and persisted, so the id stays stable across launches; it is the decimal
		// string of a random int passed through Math.abs.
		if(deviceid==null){
			Random rnd = new Random();
			rnd.setSeed(System.currentTimeMillis());
			deviceid = Integer.toString(Math.abs(rnd.nextInt()));
			writeObjectToSharedPreferences(PREF_deviceid, deviceid);
		}
		
		
		promoSettings = readObjectFromSharedPreferences(PREF_promoSettings, PromoSettings.class);
		if(promoSettings==null) {
			promoSettings = new PromoSettings();
		}
		
		// Stored as a JSON number; a missing or unparsable value gives 0.
		Long last = readObjectFromSharedPreferences(PREF_lastShowGeoWarningTime, Long.class);
		if(last==null){
			lastShowGeoWarningTime = 0;
		}else{
			lastShowGeoWarningTime = last;
		}
	}
	
	
	/**
	 * Returns null when the key is absent or the JSON fails to map onto the class; parse errors
	 * are logged, not thrown.
	 */
	public <T> T readObjectFromSharedPreferences(String settName, Class<T> toValue) {
		T value = null;
		SharedPreferences storage = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String json;
		json = storage.getString(settName, null);
		logger.verbose("reading setting " + settName);
		
		if (json != null) {
			try {
				value = jsonMapper.readValue(json, toValue);
			} catch (Exception e) {
				logger.warning("error parsing json", e);
				
			}
		}
		return value;
	}
	
	
	/**
	 * Returns false only when serialization fails. The commit() result is not checked, so true
	 * means the JSON was built and commit was called.
	 */
	public boolean writeObjectToSharedPreferences(String settName, Object data) {
		boolean result = false;
		String json;
		
		logger.verbose("writting setting " + settName);
		
		
		try {
			json = jsonMapper.writeValueAsString(data);
		} catch (Exception e) {
			logger.warning("error searialization to json", e);
			return result;
		}
		
		SharedPreferences storage = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = storage.edit();
		edit.putString(settName, json);
		edit.commit();
		result = true;
		
		return result;
	}

	/**
	 * Returns null if no order was ever saved or the stored JSON no longer parses.
	 */
	public ParamRespOrderInfo readLastSavedOrderData(){
		logger.trace();
		return readObjectFromSharedPreferences(PREF_lastSavedOrderData, ParamRespOrderInfo.class);
	}
	
	
	public boolean saveLastOrderData(ParamRespOrderInfo orderData){
		logger.trace();
		return writeObjectToSharedPreferences(PREF_lastSavedOrderData, orderData);
	}

	/**
	 * Returns the in-memory object, else the stored one, else a new empty one. The constructor
	 * always fills the field, so the fallbacks run only after savePromoSettings(null).
	 */
	public PromoSettings getPromoSettings() {
		logger.trace();
		PromoSettings res=null;
		if(this.promoSettings!=null){
			res=this.promoSettings;
		}else{
			this.promoSettings = readObjectFromSharedPreferences(PREF_promoSettings, PromoSettings.class);
			if(this.promoSettings!=null){
				res=this.promoSettings;
			}else{
				this.promoSettings = new PromoSettings();
				res=this.promoSettings;
			}
		}
			
		return res;
	}
	
	/**
	 * Saves the in-memory object, so callers edit fields on getPromoSettings() and then call this.
	 */
	public boolean savePromoSettings(){
		logger.trace();
		return savePromoSettings(getPromoSettings());
	}

	/**
	 * A null argument stores JSON null and clears the field; the next getPromoSettings reads null
	 * and creates an empty object.
	 */
	public boolean savePromoSettings(PromoSettings newSettings) {
		logger.trace();
		this.promoSettings = newSettings;
		return writeObjectToSharedPreferences(PREF_promoSettings, newSettings);
	}
	
	public AddressEngine getAddressEngine() {
		return addressEngine;
	}

	
	
	/**
	 * Combines the stored phone and PIN, the district index of the current config, the generated
	 * deviceid, the account name and the build fingerprint.
	 */
	public ParamReqAuthRec getAuthRec(){
		return new ParamReqAuthRec(userInfo.getPhone(), userInfo.getPinCode(), getCurrentConfig().getDistrictInfo().getIdx(),
				deviceid, getAccountName(), getDeviceModel());
	} 

	
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setAndSaveUserInfo(UserInfo user) {
		if(user==null) user=NullUserInfo;
		this.userInfo = user;
		// The sentinel is stored as JSON null, so the next load falls back to NullUserInfo.
		writeObjectToSharedPreferences(PREF_userInfo, user==NullUserInfo? null : user);
	}

	/**
	 * For example, versionName "2.1" gives "Android/2.1". An unknown package gives
	 * "Android/(n/a)".
	 */
	public String getAppVersion(){
		ClientApplication app = ClientApplication.getInstance();
		String versionName="(n/a)";
		String s=null;
		try {
			PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			versionName = pinfo.versionName;
			s="Android/"+versionName;
		} catch (PackageManager.NameNotFoundException e) {
			s="Android/(n/a)";
		}
		return s;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDeviceModel() {
		// Returns the full build fingerprint string, not a bare model name.
		return Build.FINGERPRINT;
	}
	public String getAdrIdents() {
		return context.getResources().getString(R.string.adr_title_idents);
	}

	/**
	 * Stores the current epoch milliseconds; getLastUserActivityTS returns null until this has run
	 * once.
	 */
	public void updateLastUserActivityTS(){
		Long lastUserActivityTS = System.currentTimeMillis();
		writeObjectToSharedPreferences(PREF_lastUserActivityTS, lastUserActivityTS);
	}
	
	public Long getLastUserActivityTS(){
		return readObjectFromSharedPreferences(PREF_lastUserActivityTS, Long.class);
	}

	/**
	 * Called after every change to currentConfig (on load and in setAndSaveCurrentConfig), so
	 * getFormatters matches the config's currency string.
	 */
	private void updateFormatters(){
		CurrenciesEnum currency = CurrenciesEnum.getCurrencyByString(currentConfig.getCurrency());
		formatters = new Formatters(currency);
	}
	
	public Formatters getFormatters() {
		return formatters;
	}
}
