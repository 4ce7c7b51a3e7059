/*
 * Sends analytics hits for registration, ordering, promo, payment, error and address-base events
 * to Google Analytics. The constructor builds two trackers from one GoogleAnalytics instance: one
 * for the caller's key and one for a fixed shared id. Each public track method picks a fixed
 * category and action, sometimes with a label or value, and calls a private sendEvent overload.
 * That overload builds one hit map and sends the same map to both trackers. Screen views differ:
 * they go only to the per-key tracker.
 */
package lime.taxi.key.lib.service;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GATracker {

	/**
	 * Category strings group the actions below. An action may only make sense under its matching
	 * category, as the track methods pair them.
	 */
	private static final String CATEGORY_REGISTRATION = "Registration";
	private static final String CATEGORY_ORDER = "Order";
	private static final String CATEGORY_PROMO = "Promo";
	private static final String CATEGORY_PAYMENT = "Payment";
	
	private static final String CATEGORY_ERROR = "Error";
	private static final String ACTION_USER_ERROR = "Error User";
	private static final String ACTION_SYSTEM_ERROR = "Error System";

	private static final String CATEGORY_OTHER = "Other";

	private static final String ACTION_FIRSTRUN = "First Run";
	private static final String ACTION_REGISTRATION_BEGIN = "Registration Begin";
	private static final String ACTION_REGISTRATION_PINRESEND = "Registration Pin Resend";
	private static final String ACTION_REGISTRATION_SUCCESS = "Registration Success";
	private static final String ACTION_REGISTRATION_FAIL = "Registration Fail";
    private static final String ACTION_REGISTRATION_PINRECALL = "Registration Pin Recall";
    private static final String ACTION_REGISTRATION_PINSMSRECEIVED = "Registration Pin Sms Received";

	private static final String ACTION_ORDER_NEW = "Order New";
	private static final String ACTION_ORDER_CREATE_SUBMIT = "Order Create Submit";
	private static final String ACTION_ORDER_CREATE_SUCCESS = "Order Create Success";
	private static final String ACTION_ORDER_CREATE_FAIL = "Order Create Fail";
	private static final String ACTION_ORDER_CANCEL = "Order Cancel";
	private static final String ACTION_ORDER_CARFOUND = "Order Car Found";
	private static final String ACTION_ORDER_CARCONFIRM = "Order Car Confirm";
	private static final String ACTION_ORDER_TRIP_STARTED = "Order Trip Started";
	private static final String ACTION_ORDER_TRIP_FINISHED = "Order Trip Finished";
	private static final String ACTION_ORDER_RATE = "Order Rate";

	private static final String ACTION_ORDER_CALL_TO_DISPATCHER = "Call Disp";
	private static final String ACTION_ORDER_CALL_TO_DRIVER = "Call Driver";

	private static final String ACTION_PROMO_INVITE_FORM_OPEN = "Invite Form Opened";
	private static final String ACTION_PROMO_INVITE_SUBMIT = "Invite Submit";

	private static final String ACTION_PROMO_COUPON_SUBMIT = "Coupon Submit";
	private static final String ACTION_PROMO_COUPON_SUCCESS = "Coupon Success";
	private static final String ACTION_PROMO_COUPON_FAIL = "Coupon Fail";

	private static final String ACTION_CARD_ADD = "Card Add";
	private static final String ACTION_CARD_ADD_SUCCESS = "Card Add Success";
	private static final String ACTION_CARD_PAYMENT_SUBMIT = "Payment Card Submit";
	private static final String ACTION_CARD_PAYMENT_3DS = "Payment Card 3DS Redirect";
	private static final String ACTION_CARD_PAYMENT_SUCCESS = "Payment Card Success";
	private static final String ACTION_CARD_PAYMENT_FAIL = "Payment Card Fail";

	private static final String ACTION_ADB_LOAD = "ADB Load";
	private static final String ACTION_ORDER_ADDRESS_LOCATE_SUCCESS = "Order Address Locate Success";
	private static final String ACTION_ORDER_ADDRESS_LOCATE_FAIL = "Order Address Locate Fail";

	/**
	 * Labels tell apart hits that share an action. The three cancel variants all use the Order
	 * Cancel action and differ only by these labels.
	 */
	private static final String LABEL_WHILE_PROGRESS = "While Progress";
	private static final String LABEL_WHILE_CONFIRM = "While Confirm";
	private static final String LABEL_BY_SERVER = "By Server";
	private static final String LABEL_ANY_CAR = "Any Car";
	private static final String LABEL_SPECIFIC_CAR = "Specific Car";

	private final Tracker tracker;
	private final GoogleAnalytics analytics;
	
	/**
	 * Every event hit is also sent under this id, in addition to the caller's own tracker.
	 */
	private final String SHARED_TRACKINGID = "UA-00000000-0";
	private final Tracker sharedTracker;

	/**
	 * The same GoogleAnalytics singleton for the context creates both trackers, so they share its
	 * dispatch. trackerKey is used as the GA tracking id.
	 */
	public GATracker(String trackerKey, Context context) {
		analytics = GoogleAnalytics.getInstance(context);
		tracker = newTracker(trackerKey);
		sharedTracker = newTracker(SHARED_TRACKINGID);
	}
	
	
	/**
	 * Each tracker reports uncaught exceptions and collects the advertising id. Both trackers get
	 * identical settings.
	 */
	private Tracker newTracker(String trkId)
	{
		Tracker newTracker = analytics.newTracker(trkId);
		newTracker.enableExceptionReporting(true);
		newTracker.enableAdvertisingIdCollection(true);
		
		return newTracker;
	}

	/**
	 * The screen name set here stays on the tracker for later hits sent through it, including
	 * events. synchronized keeps the set-then-send pair from interleaving with a concurrent event.
	 */
	public synchronized void trackScreenView(String screenName) {
	    tracker.setScreenName(screenName);
	    tracker.send(new HitBuilders.ScreenViewBuilder().build());	    
	}

	/**
	 * All sendEvent overloads are synchronized on this instance, so hits from different threads
	 * reach both trackers in the same order.
	 */
	private synchronized void sendEvent(String category, String action) {
		Map<String, String> ev = new HitBuilders.EventBuilder().setCategory(category).setAction(action).build();
		tracker.send(ev);
		sharedTracker.send(ev);
	}

	private synchronized void sendEvent(String category, String action, long value) {
		
		// Negative values are raised to 0 before sending, e.g. trackOrderCreateSuccess(-5) reports
		// 0. Only this overload does that.
		if (value<0) value=0;
			
		Map<String, String> ev = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setValue(value).build();
		tracker.send(ev);
		sharedTracker.send(ev);
	}

	private synchronized void sendEvent(String category, String action, String label) {
		Map<String, String> ev = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build();
		tracker.send(ev);
		sharedTracker.send(ev);
	}

	/**
	 * The value is passed through as given; unlike the value-only overload, no clamping is applied
	 * here.
	 */
	private synchronized void sendEvent(String category, String action, String label, long value) {
		Map<String, String> ev = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build();
		tracker.send(ev);
		sharedTracker.send(ev);
	}

	/**
	 * The hit is flagged non-interaction, so GA does not count it as user engagement for the
	 * session.
	 */
	private synchronized void sendEventNonIntercation(String category, String action) {
		Map<String, String> ev = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setNonInteraction(true).build();
		tracker.send(ev);
		sharedTracker.send(ev);
	}

	public void trackFirstRun() {
		this.sendEvent(CATEGORY_REGISTRATION, ACTION_FIRSTRUN);
	}

	// Действия с регистрацией
	public void trackRegistrationBegin() {
		this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_BEGIN);
	}

	public void trackRegistrationPinResend() {
		this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_PINRESEND);
	}

    public void trackRegistrationPinRecall() {
        this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_PINRECALL);
    }

    public void trackRegistrationPinSmsRecived() {
        this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_PINSMSRECEIVED);
    }

    public void trackRegistrationSuccess() {
		this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_SUCCESS);
	}

	/**
	 * The failure cause becomes the event label, so each distinct cause string shows up as its own
	 * label in reports.
	 */
	public void trackRegistrationFail(String cause) {
		this.sendEvent(CATEGORY_REGISTRATION, ACTION_REGISTRATION_FAIL, cause);
	}

	// Действия с заказом такси
	public void trackOrderNew() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_NEW);
	}

	public void trackOrderLocateAddressSuccess(String lbl) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_ADDRESS_LOCATE_SUCCESS, lbl);
	}

	public void trackOrderLocateAddressFail(String lbl) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_ADDRESS_LOCATE_FAIL, lbl);
	}

	/**
	 * The label records how the car is chosen and the value carries the geo object id. For
	 * example, autosearch=true and id 42 send Order / Order Create Submit / Any Car / 42.
	 */
	public void trackOrderCreateSubmit(long geoObjectId, boolean autosearch) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CREATE_SUBMIT, autosearch ? LABEL_ANY_CAR : LABEL_SPECIFIC_CAR, geoObjectId);
	}

	/**
	 * Goes through the clamping overload, so a negative orderId is reported as 0.
	 */
	public void trackOrderCreateSuccess(long orderId) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CREATE_SUCCESS, orderId);
	}

	public void trackOrderCreateFail(String cause, long geoObjectId) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CREATE_FAIL, cause, geoObjectId);
	}

	/**
	 * This cancel and the next two share one action and differ only by label: while in progress,
	 * while confirming, or by server.
	 */
	public void trackOrderCancel() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CANCEL, LABEL_WHILE_PROGRESS);
	}

	public void trackOrderCancelWhileConfirm() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CANCEL, LABEL_WHILE_CONFIRM);
	}

	public void trackOrderCancelByServer() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CANCEL, LABEL_BY_SERVER);
	}

	public void trackOrderCarFound() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CARFOUND);
	}

	public void trackOrderConfirm() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CARCONFIRM);
	}

	// Поездка началась
	public void trackOrderTripStart() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_TRIP_STARTED);
	}

	// Поездка завершена
	public void trackOrderTripFinished(long cost) {
		// The cost is the event value; a negative cost becomes 0.
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_TRIP_FINISHED, cost);
	}

	// Рейтинг поездки
    public void trackOrderRate(long rate) {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_RATE, rate);
	}

	public void trackOrderCallToDisp() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CALL_TO_DISPATCHER);
	}

	public void trackOrderCallToDriver() {
		this.sendEvent(CATEGORY_ORDER, ACTION_ORDER_CALL_TO_DRIVER);
	}

	public void trackPromoSubmit() {
		this.sendEvent(CATEGORY_PROMO, ACTION_PROMO_COUPON_SUBMIT);
	}

	public void trackPromoSuccess() {
		this.sendEvent(CATEGORY_PROMO, ACTION_PROMO_COUPON_SUCCESS);
	}

	public void trackPromoFail() {
		this.sendEvent(CATEGORY_PROMO, ACTION_PROMO_COUPON_FAIL);
	}

	public void trackPromoInviteFormOpen() {
		this.sendEvent(CATEGORY_PROMO, ACTION_PROMO_INVITE_FORM_OPEN);
	}

	/**
	 * The destination string is sent as the label.
	 */
	public void trackPromoInviteSubmit(String destination) {
		this.sendEvent(CATEGORY_PROMO, ACTION_PROMO_INVITE_SUBMIT, destination);
	}

	public void trackCardAddBegin() {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_ADD);
	}

	public void trackCardAddSuccess() {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_ADD_SUCCESS);
	}

	public void trackCardPaymentSubmit(long cost) {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_PAYMENT_SUBMIT, cost);
	}

	public void trackCardPayment3DS() {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_PAYMENT_3DS);
	}

	public void trackCardPaymentSuccess(long cost) {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_PAYMENT_SUCCESS, cost);
	}

	public void trackCardPaymentFail() {
		this.sendEvent(CATEGORY_PAYMENT, ACTION_CARD_PAYMENT_FAIL);
	}

	// ошибки юзверя
	public void trackUserError(String lbl) {
		this.sendEvent(CATEGORY_ERROR, ACTION_USER_ERROR, lbl);
	}

	// ошибки глюков-сервера
	public void trackSystemError(String stackTraceString) {
		// The whole stack trace string is sent as the event label.
		this.sendEvent(CATEGORY_ERROR, ACTION_SYSTEM_ERROR, stackTraceString);
	}

	public void trackAdbLoad() {
		// Sent as non-interaction, unlike every other event here.
		this.sendEventNonIntercation(CATEGORY_OTHER, ACTION_ADB_LOAD);
	}

}
