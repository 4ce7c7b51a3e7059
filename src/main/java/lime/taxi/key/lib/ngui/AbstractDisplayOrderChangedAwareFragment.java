/*
 * Fragment base that redraws on each order-changed event and provides an order cancellation flow.
 * A confirmation dialog starts a CancelOrderTask under a progress dialog, and the completion hook
 * reports the outcome.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.appstates.AppStateManager;
import lime.taxi.key.lib.service.asynctask.CancelOrderTask;
import lime.taxi.key.lib.utils.SoundUtil;

public abstract class AbstractDisplayOrderChangedAwareFragment extends AbstractBaseFragment
 {

     /**
      * The onEventMainThread name makes EventBus deliver the event on the main thread, so
      * onDisplayDataChanged may touch views; delivery happens only between onActivityCreated and
      * onDestroyView.
      */
     public void onEventMainThread(AppStateManager.OrderChangedOnServerEvent event) {
         onDisplayDataChanged();
     }



    protected abstract void onDisplayDataChanged();

    public void askCancel() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cancel_confirm_title)
                .setMessage(R.string.cancel_confirm_descr)
                .setPositiveButton(R.string.cancel_confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stops any sound that is playing, starts the cancel task and
                        // records the cancel with the tracker; the negative button only closes the
                        // dialog.
                        SoundUtil.cancelPlaySound();
                        cancelOrder();
                        getSession().getGaTracker().trackOrderCancel();
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    protected void cancelOrder() {
        runTaskInBackgroundWithDialog(new CancelOrderTask());
    }

    @Override
    public void onBackgroundTaskComplete(int taskId, Runnable task) {
        if (task instanceof CancelOrderTask) {
            // A true result shows the canceled toast and a false result shows a connection error;
            // other task types go straight to super.
            if (((CancelOrderTask) task).result) {
                ToastUtils.showInfo(getActivity(), R.string.order_canceled);
            } else {
                AlertUtils.showError(getActivity(), R.string.app_error_connection_desc);
            }
        }

        super.onBackgroundTaskComplete(taskId, task);
    }
}
