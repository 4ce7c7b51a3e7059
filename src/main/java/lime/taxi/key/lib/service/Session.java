package lime.taxi.key.lib.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LruCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.key.lib.dao.dbhelpers.AddressHistoryDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.TripHistoryDBHelper;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.frmRedirect;
import lime.taxi.key.lib.service.appstates.AbstractStateExecutingOrderOnServer;
import lime.taxi.key.lib.service.appstates.AppStateManager;
import lime.taxi.key.lib.service.asynctask.GetOrderInfoTask;
import lime.taxi.key.lib.updater.LimeSendLogReceiver;
import lime.taxi.key.lib.updater.LimeUpdateAddressReceiver;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.key.lib.utils.SoundUtil;
import lime.taxi.key.lib.web.RestAPIImpl;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqAutoImage;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindDelete;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindPay;
import lime.taxi.taxiclient.webAPIv2.ParamReqCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate;
import lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto;
import lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.TripInfo;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;

import org.springframework.web.client.ResourceAccessException;

/**
 * Process-wide hub: settings, the state machine, the REST client, image caches and location. It
 * shows the screen of every new state and, while an order runs on the server, polls that order.
 */
public class Session {

	private static final Session instance = new Session();

	/**
	 * Pause between two polls of the order running on the server, ms.
	 */
	private static final long ORDER_POLL_INTERVAL = 5000;

	private LimeLogger logger = LimeLogger.getLog();
	private ClientApplication app;
	private Settings settings;
	private AppStateManager appState;
	private GATracker gaTracker;
	private RestAPIImpl restApi;
	// registration runs the address base download and the PIN request side by side
	private final Executor asyncExecutor = Executors.newCachedThreadPool();
	private final LruCache<Integer, byte[]> autoMiniImageLRUCache = new LruCache<Integer, byte[]>(Settings.AUTO_MINIIMAGE_CACHE_SIZE);
	private final LruCache<Integer, byte[]> autoBigImageLRUCache = new LruCache<Integer, byte[]>(Settings.AUTO_BIGIMAGE_CACHE_SIZE);
	private final Map<String, byte[]> imageHash = new ConcurrentHashMap<String, byte[]>();
	private volatile Location lastLocation;
	private volatile OrderService orderService;
	private volatile boolean backgroundADBLoading;
	/**
	 * Consecutive REST calls that failed to reach the server.
	 */
	private final AtomicInteger connectionErrors = new AtomicInteger();
	/**
	 * True while an order poll is pending; read and written on the main thread only.
	 */
	private boolean polling = false;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateLastKnownLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static Session getInstance() {
		return instance;
	}

	public void initByApplicationContext(final ClientApplication app) {
		this.app = app;
		settings = new Settings(app);
		appState = new AppStateManager();
		// state changes come from worker threads too
		appState.addStateListener((prevState, newState) -> app.post(this::onStateChanged));
		gaTracker = new GATracker(app.getString(R.string.config_app_gatrackingid), app);
		restApi = new RestAPIImpl(new String[]{settings.getServerURL1(), settings.getServerURL2()});

		// address base check once a day; the log receiver cancels its alarm after an upload
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY,
				PendingIntent.getBroadcast(app, 0, new Intent(app, LimeUpdateAddressReceiver.class), 0));
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
				PendingIntent.getBroadcast(app, 0, new Intent(app, LimeSendLogReceiver.class), 0));
	}

	/**
	 * Main thread. Shows the screen of the current state and starts the order poll when the state
	 * runs an order on the server.
	 */
	private void onStateChanged() {
		redirectToFormAccordingToState();
		if (!polling && appState.getCurrentState() instanceof AbstractStateExecutingOrderOnServer) {
			polling = true;
			pollOrder();
		}
	}

	/**
	 * Main thread. Asks the server for the displayed order and repeats while the state runs an
	 * order on the server.
	 */
	private void pollOrder() {
		if (!(appState.getCurrentState() instanceof AbstractStateExecutingOrderOnServer)) {
			polling = false;
			return;
		}
		final String refId = getDisplayedRefId();
		final GetOrderInfoTask task = new GetOrderInfoTask(refId);
		asyncExecutor.execute(() -> {
			task.run();
			app.post(() -> {
				// an answer for an order the user has left meanwhile is dropped
				if (task.result && appState.getCurrentState() instanceof AbstractStateExecutingOrderOnServer
						&& TextUtils.equals(refId, getDisplayedRefId())) {
					appState.orderChangedOnServer(task.orderInfo);
				}
				app.postDelayed(this::pollOrder, ORDER_POLL_INTERVAL);
			});
		});
	}

	/**
	 * frmRedirect gets onNewIntent and shows the screen of the current state; CLEAR_TOP closes
	 * the activities above it.
	 */
	public void redirectToFormAccordingToState() {
		Intent intent = new Intent(app, frmRedirect.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		app.startActivity(intent);
	}

	/**
	 * Counts connection errors, and reports a wrong protocol version or a lost login to the state
	 * machine. Rethrows every failure.
	 */
	private <T> T call(Callable<T> restCall) throws Exception {
		try {
			T res = restCall.call();
			connectionErrors.set(0);
			return res;
		} catch (ResourceAccessException e) {
			connectionErrors.incrementAndGet();
			throw e;
		} catch (WrongAPIProtocolVersionException e) {
			app.post(() -> appState.wrongApiVersion());
			throw e;
		} catch (NeedReloginError e) {
			// registering again in the same district
			app.post(() -> appState.districtChanged(settings.getCurrentConfig().getDistrictInfo()));
			throw e;
		}
	}

	/**
	 * Like call, but a failure gives null.
	 */
	private <T> T rest(Callable<T> restCall) {
		try {
			return call(restCall);
		} catch (Exception e) {
			logger.warning("REST call failed", e);
			return null;
		}
	}

	private ParamRespSucces connectionFailed() {
		return new ParamRespSucces(false, app.getString(R.string.app_error_connection_desc));
	}

	private ParamReqAuthRec authRec(String phone, String pin, int configId) {
		return new ParamReqAuthRec(phone, pin, configId, settings.getDeviceid(), settings.getAccountName(), settings.getDeviceModel());
	}

	private ParamReqOrderAction orderAction(String refId) {
		ParamReqOrderAction req = new ParamReqOrderAction();
		req.setAuthrec(settings.getAuthRec());
		req.setRefid(refId);
		return req;
	}

	private String getDisplayedRefId() {
		return appState.getDisplayDataIfCorrectState().getRefId();
	}

	public Settings getSettings() {
		return settings;
	}

	public AppStateManager getAppState() {
		return appState;
	}

	public GATracker getGaTracker() {
		return gaTracker;
	}

	public RestAPIImpl getRestApi() {
		return restApi;
	}

	public Executor getAsyncExecutor() {
		return asyncExecutor;
	}

	public boolean isConnectionProblem() {
		return connectionErrors.get() >= Settings.MAX_CONNECTION_ERRORS_TO_INFORM_USER;
	}

	public void playBeep(int count) {
		SoundUtil.playBeep(count, app);
	}

	public void setOrderService(OrderService orderService) {
		this.orderService = orderService;
	}

	/**
	 * Every call runs onStartCommand again, which refreshes the notification text.
	 */
	public void startOrderService() {
		app.startService(new Intent(app, OrderService.class));
	}

	public void stopOrderService() {
		OrderService service = orderService;
		if (service != null) {
			service.stopService();
		} else {
			app.stopService(new Intent(app, OrderService.class));
		}
	}

	public LocationListener getLocationListener() {
		return locationListener;
	}

	/**
	 * Keeps the newest fix; null or an older fix is ignored.
	 */
	public void updateLastKnownLocation(Location loc) {
		Location last = lastLocation;
		if (loc != null && (last == null || loc.getTime() >= last.getTime())) {
			lastLocation = loc;
		}
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * The nearest address from the history within rangeKm, or null.
	 */
	public Address getClosestLastObj(double lat, double lon, double rangeKm) {
		return AddressHistoryDBHelper.getInstance().getClosestLastObj(lat, lon, rangeKm);
	}

	public Map<String, byte[]> getImageHash() {
		return imageHash;
	}

	/**
	 * Loads the order's photo in the background; frmAutoConfirm listens for "AutoImageLoaded".
	 */
	public void loadImageToHash(final String refId, Object unused) {
		asyncExecutor.execute(() -> {
			byte[] image = restApi.getOrderImage(refId);
			if (image != null) {
				imageHash.put(refId, image);
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("AutoImageLoaded"));
			}
		});
	}

	public LruCache<Integer, byte[]> getAutoMiniImageLRUCache() {
		return autoMiniImageLRUCache;
	}

	public LruCache<Integer, byte[]> getAutoBigImageLRUCache() {
		return autoBigImageLRUCache;
	}

	/**
	 * Picture type 1 is the small list image, 2 the big one.
	 */
	public void loadAutoImageToHash(int autoId, int pictureType) {
		byte[] image = restApi.getAutoImage(new ParamReqAutoImage(settings.getAuthRec(), autoId, pictureType));
		if (image != null) {
			(pictureType == 1 ? autoMiniImageLRUCache : autoBigImageLRUCache).put(autoId, image);
		}
	}

	public static Bitmap getImageFromByte(byte[] b) {
		return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public ParamRespDistricts loadDistricts() {
		return rest(() -> restApi.getDistricts());
	}

	/**
	 * The auth record is built with the district's idx: getAuthRec takes it from the stored
	 * config, which is still NullConfig here.
	 */
	public boolean loadConfig(DistrictInfo district) {
		UserInfo user = settings.getUserInfo();
		ParamRespConfig config = rest(() -> restApi.getConfig(authRec(user.getPhone(), user.getPinCode(), district.getIdx())));
		if (config == null) {
			return false;
		}
		settings.setAndSaveCurrentConfig(config);
		return true;
	}

	public boolean loadAddressBase(ParamRespConfig config) {
		ParamRespAddressData data = rest(() -> restApi.getAddressBase(config.getDistrictInfo().getIdx()));
		if (data == null || !settings.setAndSaveAddressBaseAndConfig(config, data)) {
			return false;
		}
		// the base is loaded again, so restoreState no longer needs to start from FIRSTRUN
		LimeTaxiAddressLoadDBHelper.getInstance().setVersionChanged(false);
		return true;
	}

	public void setBackgroundADBLoading(boolean backgroundADBLoading) {
		this.backgroundADBLoading = backgroundADBLoading;
	}

	/**
	 * The stored md5 is the hash of the loaded address base, which AddressBaseDownloader compares
	 * with the server's, so it is kept.
	 */
	public void startUpdateConfigAsync() {
		asyncExecutor.execute(this::updateConfig);
	}

	private void updateConfig() {
		ParamRespConfig asked = settings.getCurrentConfig();
		ParamRespConfig config = rest(() -> restApi.getConfig(settings.getAuthRec()));
		// a config stored meanwhile (another district chosen) is newer than this answer
		if (config != null && settings.getCurrentConfig() == asked) {
			config.setAddressBase_md5hash(asked.getAddressBase_md5hash());
			settings.setAndSaveCurrentConfig(config);
		}
	}

	public ParamRespSucces requestPin(String phone) {
		ParamReqRequestPin req = new ParamReqRequestPin();
		req.setPhone(phone);
		req.setConfigid(settings.getCurrentConfig().getDistrictInfo().getIdx());
		return rest(() -> restApi.requestPin(req));
	}

	public ParamRespSucces registerPin(String phone, String pin) {
		return rest(() -> restApi.registerPin(authRec(phone, pin, settings.getCurrentConfig().getDistrictInfo().getIdx())));
	}

	public ParamRespCheckOrder getCheckOrder(ComposingOrderData data) {
		ParamReqCheckOrder req = new ParamReqCheckOrder();
		req.setAuthrec(settings.getAuthRec());
		req.setAddressList(data.getAddressListSerializable());
		req.setEndtime(data.getEndTime());
		req.setBydogovor(data.getWithdogovor());
		req.setBonustrip(data.getWithbonus());
		req.setRefid(data.getRefid());
		req.setOrderoptionid(data.getChoosedOrderOptionId());
		return rest(() -> restApi.getCheckOrder(req));
	}

	/**
	 * Never null: a connection failure gives a failed result.
	 */
	private ParamRespSucces sendOrder(ComposingOrderData data) {
		ParamReqOrderCreate req = data.asParamReqOrderCreate();
		req.setAuthrec(settings.getAuthRec());
		ParamRespSucces res = rest(() -> restApi.createOrder(req));
		return res != null ? res : connectionFailed();
	}

	/**
	 * On success COMPOSINGORDER goes on with the order built from its composing data.
	 */
	public ParamRespSucces createOrder(ComposingOrderData data) {
		ParamRespSucces res = sendOrder(data);
		if (res.isSuccess()) {
			app.post(() -> appState.creatingOrderOnServerSuccess(null));
		}
		return res;
	}

	/**
	 * Creates the order offered to one auto and waits for the auto's answer. Accepted: the state
	 * follows the order and null is returned. Rejected (or the order is gone): the success result
	 * is returned and the state stays COMPOSINGORDER.
	 */
	public ParamRespSucces createOrderAndOffer(ComposingOrderData data) {
		ParamRespSucces res = sendOrder(data);
		while (res.isSuccess() && appState.getCurrentState() == appState.COMPOSINGORDER) {
			SystemClock.sleep(ORDER_POLL_INTERVAL);
			ParamRespOrderInfo order;
			try {
				order = getCurrentOrderInfo(data.getRefid());
			} catch (Exception e) {
				logger.warning("Error while waiting for the auto's answer", e);
				continue;
			}
			if (order == null || order.getState() == ParamRespOrderInfo.STATE_ENDCANCEL_BYOFFERTOAUTO) {
				return res;
			}
			if (order.getState() != ParamRespOrderInfo.STATE_SEARCHINGAUTO) {
				app.post(() -> appState.creatingOrderOnServerSuccess(order));
				return null;
			}
		}
		return res;
	}

	public boolean confirmOrder() {
		ParamRespSucces res = restApi.doConfirm(orderAction(getDisplayedRefId()));
		if (res == null || !res.isSuccess()) {
			return false;
		}
		app.post(() -> appState.confirmAuto());
		return true;
	}

	public boolean cancelOrder() {
		ParamRespSucces res = rest(() -> restApi.doReject(orderAction(getDisplayedRefId())));
		if (res == null || !res.isSuccess()) {
			return false;
		}
		app.post(() -> appState.orderCanceledByUser());
		return true;
	}

	/**
	 * Null means the server has no such order, so a failure throws.
	 */
	public ParamRespOrderInfo getCurrentOrderInfo(String refId) throws Exception {
		return call(() -> restApi.getCurrentOrderInfo(orderAction(refId)));
	}

	public void confirmAutoArrivedAsync(final String refId) {
		asyncExecutor.execute(() -> restApi.doConfirmAutoArrived(orderAction(refId)));
	}

	public void rateOrderAsync(int rating, String refId, String comment) {
		ParamReqRateAuto req = new ParamReqRateAuto();
		req.setAuthrec(settings.getAuthRec());
		req.setRefid(refId);
		req.setRating(rating);
		req.setCommentTrip(comment);
		asyncExecutor.execute(() -> restApi.rateAuto(req));
	}

	public ParamRespSucces payByCash(String refId) {
		return rest(() -> restApi.payByCash(new ParamReqCardBindPay(settings.getAuthRec(), refId, null, 0)));
	}

	/**
	 * tip is the 1-based index of the chosen tip button.
	 */
	public ParamRespPayCardBind payBindCard(String bindingId, int tip) {
		return rest(() -> restApi.payBindCard(new ParamReqCardBindPay(settings.getAuthRec(), getDisplayedRefId(), bindingId, tip)));
	}

	public ParamRespRegisterCard registerCard() {
		return rest(() -> restApi.registerCard(settings.getAuthRec()));
	}

	/**
	 * Reading and deleting take turns, so that a list read before a delete is not stored after it.
	 */
	public synchronized List<CardBindInfo> readCardBindList() {
		ParamRespCardBinds res = rest(() -> restApi.getCardBinds(settings.getAuthRec()));
		if (res == null) {
			return null;
		}
		settings.setAndSaveListCardBinds(res.getCardBindList());
		EventBus.getDefault().post(new Settings.CardBindListChangedEvent());
		return settings.getListCardBinds();
	}

	public synchronized ParamRespSucces deleteBindCard(String bindingId) {
		ParamRespSucces res = rest(() -> restApi.deleteBindCard(new ParamReqCardBindDelete(settings.getAuthRec(), bindingId)));
		if (res != null && res.isSuccess()) {
			List<CardBindInfo> cards = new ArrayList<CardBindInfo>(settings.getListCardBinds());
			cards.remove(settings.getCardByBindingId(bindingId));
			settings.setAndSaveListCardBinds(cards);
			EventBus.getDefault().post(new Settings.CardBindListChangedEvent());
		}
		return res;
	}

	/**
	 * Never null: a missing answer gives a failed result. An accepted code changes the bonus sum, so
	 * the config is read again before the answer is shown.
	 */
	public ParamRespSucces registerPromoCode(String code) {
		ParamReqRegisterAsFriend req = new ParamReqRegisterAsFriend();
		req.setAuthrec(settings.getAuthRec());
		req.setPromoCode(code);
		ParamRespSucces res = rest(() -> restApi.registerAsFriend(req));
		if (res != null && res.isSuccess()) {
			updateConfig();
		}
		return res != null ? res : connectionFailed();
	}

	public void addTripHeaderToHistory(ComposingOrderData data) {
		TripHistoryDBHelper.getInstance().addAddressTripToHistory(data);
	}

	public void updateTripDataHistory(ParamRespOrderInfo orderInfo) {
		TripHistoryDBHelper.getInstance().updateTripHistoryAtEndSucc(orderInfo);
	}

	public List<HistoryTripHeader> getTripHistoryList() {
		return TripHistoryDBHelper.getInstance().getHistoryTripHeadersList();
	}

	public HistoryTripHeader getTripHistoryRec(String refId) {
		return TripHistoryDBHelper.getInstance().getHistoryTripHeader(refId);
	}

	public TripInfo getTripHistoryInfo(String refId) {
		return TripHistoryDBHelper.getInstance().getHistoryTripInfo(refId);
	}

	public void deleteTripHistory(String refId) {
		TripHistoryDBHelper.getInstance().deleteTripHistory(refId);
	}

	public void writeAddressToHistory(Address address) {
		AddressHistoryDBHelper.getInstance().writeAddress(address);
	}

	public void deleteAddressFromHistory(Address address) {
		AddressHistoryDBHelper.getInstance().deleteAddress(address);
	}
}
