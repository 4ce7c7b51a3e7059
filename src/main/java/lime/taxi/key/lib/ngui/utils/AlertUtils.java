package lime.taxi.key.lib.ngui.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import lime.taxi.key.lib.R;

/**
 * Modal error dialog with an OK button. A null message (server getMsg()) shows the unknown-error
 * text; a null context (detached fragment) shows nothing.
 */
public final class AlertUtils {

    private AlertUtils() {
    }

    public static void showError(Context ctx, int resId) {
        if (ctx != null)
            showError(ctx, ctx.getString(resId));
    }

    public static void showError(Context ctx, String msg) {
        if (ctx == null)
            return;
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_error_title)
                .setMessage(msg != null ? msg : ctx.getString(R.string.app_error_unknown))
                .setPositiveButton(R.string.app_ok, null)
                .show();
    }
}
