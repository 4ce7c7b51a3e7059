/*
 * Android Service that keeps the app's order process visible while an order is being executed on
 * the server. Clients bind through LocalBinder to get the service object directly. onCreate and
 * onDestroy register and unregister the instance in Session. Each start command reads the current
 * app state, and only an AbstractStateExecutingOrderOnServer state moves the service to the
 * foreground with a notification showing that state's description.
 */
package lime.taxi.key.lib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.frmRedirect;
import lime.taxi.key.lib.service.appstates.AbstractState;
import lime.taxi.key.lib.service.appstates.AbstractStateExecutingOrderOnServer;
import lime.taxi.key.lib.utils.LimeLogger;

public class OrderService extends Service {

    LimeLogger logger = LimeLogger.getLog();

    /**
     * The local binder hands back the service object itself, so only callers in the same process
     * can use it.
     */
    public class LocalBinder extends Binder {
        public OrderService getService() {
            return OrderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    private final IBinder mBinder = new LocalBinder();


    @Override
    public void onCreate() {
        super.onCreate();
        // Session holds the live service while it exists; onDestroy sets it back to null.
        Session.getInstance().setOrderService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Session.getInstance().setOrderService(null);

    }

    public void stopService()
    {
        logger.Log(true,"OrderService stop Service");
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.Log(true,"OrderService onStartCommand, flags="+flags+", startId="+startId);

        this.notifyAppStateOnStartService();

        // START_NOT_STICKY: if the system kills the service, it is not recreated until started
        // again.
        return START_NOT_STICKY;
    }

    /**
     * Public, so it can be called again to refresh the text. Reusing notification id 100 replaces
     * the existing notification instead of adding another.
     */
    public void notifyAppStateOnStartService()
    {
        AbstractState curState = Session.getInstance().getAppState().getCurrentState();
        if (curState instanceof AbstractStateExecutingOrderOnServer) {
            AbstractStateExecutingOrderOnServer abstractStateExecutingOrderOnServer = (AbstractStateExecutingOrderOnServer) curState;

            String info = abstractStateExecutingOrderOnServer.getStateDescription();

            Intent intentTL = new Intent(this, frmRedirect.class);

            // MAIN plus LAUNCHER with SINGLE_TOP makes the tap behave like a launcher open and
            // reuses frmRedirect if it is already on top.
            intentTL.setAction(Intent.ACTION_MAIN);
            intentTL.addCategory(Intent.CATEGORY_LAUNCHER);
            intentTL.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentTL, 0);

            NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);

            Notification notifCurrentState =
                    builder.setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.icon_notification)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(getString(R.string.config_app_name))
                            .setContentText(info).build();

            startForeground(100, notifCurrentState);
        }
    }
}
