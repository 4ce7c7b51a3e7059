package lime.taxi.key.lib.ngui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts: information is shown briefly, errors longer. Callers often pass getActivity(), which is
 * null once the fragment is detached, and server messages may be null; then nothing is shown.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showInfo(Context ctx, int resId) {
        if (ctx != null)
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(Context ctx, String msg) {
        if (ctx != null && msg != null)
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context ctx, int resId) {
        if (ctx != null)
            Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context ctx, String msg) {
        if (ctx != null && msg != null)
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
