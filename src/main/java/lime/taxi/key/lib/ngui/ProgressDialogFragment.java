package lime.taxi.key.lib.ngui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Indeterminate progress shown while a background task runs. The message lives in the arguments so
 * a re-created dialog, found again by its tag, shows it too. Not cancelable: the owner removes it
 * when the task completes.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment res = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        res.setArguments(args);
        res.setCancelable(false);
        return res;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dlg = new ProgressDialog(getActivity());
        dlg.setIndeterminate(true);
        dlg.setMessage(getArguments().getString(ARG_MESSAGE));
        return dlg;
    }
}
