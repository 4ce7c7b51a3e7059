/*
 * Refreshes the address base in the background when its broadcast arrives and a network is up.
 * onReceive installs the shared logger as the default uncaught-exception handler, checks
 * connectivity, then runs AddressBaseDownloader.startDownload on a new thread, logging any
 * exception it throws. Unlike the log-upload receiver, it cancels no alarm.
 */
package lime.taxi.key.lib.updater;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lime.taxi.key.lib.service.AddressBaseDownloader;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.key.lib.utils.TLogLevel;

public class LimeUpdateAddressReceiver extends BroadcastReceiver
{
	Context ctx;
	NotificationManager nm;

	private LimeLogger logger;

    @Override
    public void onReceive(Context ctx, Intent in) {
        // На приём данных
    	logger = LimeLogger.getLog();
    	// Uncaught exceptions on any thread then reach the logger before the earlier default
    	// handler.
    	Thread.setDefaultUncaughtExceptionHandler(logger);
        this.ctx = ctx;
        logger.Log(TLogLevel.DebugVerbose, "on recieve update addrress start");
        if (haveNetworkConnection(ctx)) {
        	// The download runs off the receiver's thread; without a connection no download
        	// starts.
        	new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						new AddressBaseDownloader().startDownload();
					} catch (Exception e) {
						logger.error("Error while updating address base ", e);
					}
				}
			}).start();

        }
    }

    /**
     * Same check as the log receiver: true if any network typed WIFI or MOBILE, case ignored,
     * reports connected; every such entry's state is logged.
     */
    private boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
        	if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
            		logger.Log(TLogLevel.DebugVerbose, "WIFI CONNECTION AVAILABLE");
                }
                else {
                	logger.Log(TLogLevel.DebugVerbose, "WIFI CONNECTION NOT AVAILABLE");
                }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
            		logger.Log(TLogLevel.DebugVerbose, "MOBILE INTERNET CONNECTION AVAILABLE");
                }
                else {
                	logger.Log(TLogLevel.DebugVerbose, "MOBILE INTERNET CONNECTION NOT AVAILABLE");
                }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    
}
