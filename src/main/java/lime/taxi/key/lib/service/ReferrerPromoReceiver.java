/*
 * Handles the referrer broadcast. It pulls an optional taxipromo parameter out of the referrer
 * string and saves it as the referrer code in the promo settings. It then hands the same intent to
 * Google Analytics' CampaignTrackingReceiver, so campaign tracking still gets the broadcast.
 */
package lime.taxi.key.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerPromoReceiver extends BroadcastReceiver {

    private static final String REFERRER_EXTRA = "referrer";
    private static final String PROMO_PARAM = "taxipromo";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The promo step returns early on a missing intent, referrer or parameter. Forwarding
        // still runs afterwards.
        tryExtractPromo(intent);
        forwardToGoogleAnalytics(context, intent);
    }

    // Пытаемся вытащить параметр PROMO из реферрала
    private void tryExtractPromo(Intent intent) {

        if (intent == null)
            return;

        String referrerString = intent.getStringExtra(REFERRER_EXTRA);
        if (TextUtils.isEmpty(referrerString))
            return;

        Log.w("PROMO", "Referrer is: " + referrerString);

        // The referrer is a query string, so it is appended to a fixed URL to let Uri parse it.
        // For example, utm_source=x&taxipromo=ABC yields ABC.
        Uri uri = Uri.parse("http://aaa.xxx/?" + referrerString);
        String promoCode = uri.getQueryParameter(PROMO_PARAM);

        if (TextUtils.isEmpty(promoCode))
            return;

        Log.w("PROMO", "Referrer Promo is: " + promoCode);

        // Параметр есть, сохраняем его в промо настройках
        Session.getInstance().getSettings().getPromoSettings().referrerCode = promoCode;
        Session.getInstance().getSettings().savePromoSettings();

    }

    // Создадим ресивер Google Analytics вручную и передадим ему наш интент
    private void forwardToGoogleAnalytics(Context context, Intent intent) {

        CampaignTrackingReceiver ar = new CampaignTrackingReceiver();
        ar.onReceive(context, intent);

    }

}
