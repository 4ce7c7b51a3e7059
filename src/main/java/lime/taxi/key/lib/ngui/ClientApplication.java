/*
 * Application object that sets up global services and exits the app once the user has been away
 * too long. Activities call onActivityStart and onActivityStop in pairs, and a counter tracks how
 * many are started. When the counter reaches zero, an inactivity timer is posted; coming back to
 * the foreground cancels it. When the timer fires, the session state exits unless an order is
 * executing on the server, in which case the timer is restarted. The static instance and the
 * default EventBus are set in the constructor, before onCreate.
 */
package lime.taxi.key.lib.ngui;

import android.app.Application;
import android.os.Handler;

import com.mapbox.mapboxsdk.telemetry.MapboxEventManager;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.appstates.AbstractState;
import lime.taxi.key.lib.service.appstates.AbstractStateExecutingOrderOnServer;
import lime.taxi.key.lib.service.appstates.State_EXIT;
import lime.taxi.key.lib.utils.LimeLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ClientApplication extends Application {

    /**
     * Set in the constructor and null until the application object exists.
     */
    private static ClientApplication instance;
    /**
     * Created while the application is constructed on the main thread, so post and postDelayed run
     * their runnables on the main looper.
     */
    protected Handler handler = new Handler();

    private LimeLogger logger;

    /**
     * Count of activities between onActivityStart and onActivityStop; zero means the app is in the
     * background.
     */
    private long appIsActiveCounter = 0;

    /**
     * A separate handler, so resetUserInactivityTimer can remove all of its callbacks without
     * touching runnables queued through post or postDelayed.
     */
    private Handler lastUserInteractionHandler = new Handler();

    private Runnable userInactivityRunnable = new Runnable() {
        @Override
        public void run() {
            Session sess = Session.getInstance();

            AbstractState state = sess.getAppState().getCurrentState();
            // Restarting waits another full timeout before the state is checked again.
            if(state instanceof AbstractStateExecutingOrderOnServer) {
                logger.verbose("Too long user inactivity, but app in ExecutingOrderOnServer state. Delay exiting.");
                // app находится в режиме выполнения заказа на стороне сервера. выходить не нужно.
                startUserInactivityTimer();
            } else {
                logger.warning("TO LONG USER INACTIVITY. EXITING...");
                sess.getAppState().exit();
            }
        }
    };

    public ClientApplication() {
        instance = this;

        // throwSubscriberException(false) makes the default bus log subscriber exceptions instead
        // of rethrowing them to the poster.
        EventBus.builder()
                .throwSubscriberException(false)
                .installDefaultEventBus();

        // disable MapBox telemetry
        MapboxEventManager.getMapboxEventManager().setTelemetryEnabled(false);
    }

    public static ClientApplication getInstance() {
        return instance;
    }

    public void onActivityStop() {
        // The decrement comes first, so with one started activity the count goes from 1 to 0 and
        // the timer starts.
        --appIsActiveCounter;


        if (appIsActiveCounter == 0) {
            logger.verbose("Application In Background now");

            startUserInactivityTimer();
        }

        // The last-activity timestamp is stored on every stop, not only when the app goes to the
        // background.
        storeLastUserActivityTS();
    }

    public void onActivityStart() {

        // Checked before the increment, so only the start from 0 cancels the timer.
        if (appIsActiveCounter == 0) {
            logger.verbose("Application In Foreground now");

            resetUserInactivityTimer();
        }

        ++appIsActiveCounter;
    }

    public void startUserInactivityTimer() {
        // Pending callbacks are removed first, so at most one inactivity runnable is queued even
        // if this is called repeatedly.
        storeLastUserActivityTS();
        resetUserInactivityTimer();

        AbstractState state = Session.getInstance().getAppState().getCurrentState();
        if(!(state instanceof State_EXIT)) {
            // начинать отсчет таймера имеет смысл только если мы не вышли из приложения
            lastUserInteractionHandler.postDelayed(userInactivityRunnable, Settings.TIMEOUT_USERINACTIVITY_EXITAPP);
        }

    }

    public void resetUserInactivityTimer() {
        // A null token removes every callback and message on this handler.
        lastUserInteractionHandler.removeCallbacksAndMessages(null);
    }

    public void storeLastUserActivityTS() {
        Session.getInstance().getSettings().updateLastUserActivityTS();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets Roboto Regular as the default font for Calligraphy; the fontPath attribute lets
        // layouts choose another font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // initialize logging
        logger = LimeLogger.getLog();

        // initialize Global Session
        Session.getInstance().initByApplicationContext(this);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
