/*
 * Base activity that gives each screen an owner id for background tasks run through
 * AsyncTaskManager2. It shows a progress dialog per task and hides it when the task's completion
 * reaches the registered listener, which then hands the task to the subclass hook. The owner id is
 * restored or generated in onCreate and registered there, and it is unregistered in onDestroy
 * along with the EventBus subscription. onStart and onStop also report to ClientApplication.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.GATracker;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.AsyncTaskManager2;
import lime.taxi.key.lib.utils.LimeLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AbstractBaseActivity extends AppCompatActivity {

    /**
     * Bundle key that lets a recreated activity keep the owner id it ran tasks and dialogs under.
     */
    private static final String OWNER_ID_KEY = "owner_id";

    protected LimeLogger logger = LimeLogger.getLog();

    private boolean destroyed = false;

    protected int ownerId = 0;

    protected GATracker tracker;


    protected Session getSession() {
        return Session.getInstance();
    }

    /**
     * Registered under ownerId, this listener removes the dialog tagged with the task id and then
     * calls the overridable hook, so subclasses see results only after the dialog is gone.
     */
    private AsyncTaskManager2.Listener bgTaskListener = new AsyncTaskManager2.Listener() {

        @Override
        public void onBackgroundTaskComplete(int taskId, Runnable task) {

            hideProgressDialog(taskId);
            AbstractBaseActivity.this.onBackgroundTaskComplete(taskId, task);
        }
    };

    public AbstractBaseActivity() {
        super();
        // The tracker is taken from the Session singleton when the object is constructed, before
        // onCreate runs.
        tracker = getSession().getGaTracker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.verbose(this.getClass().getSimpleName() + " onCreate");

        if (savedInstanceState != null) {
            ownerId = savedInstanceState.getInt(OWNER_ID_KEY, 0);
        }
        // getInt falls back to 0, so a fresh start and a bundle without the key both lead to a
        // newly generated id.
        if (ownerId == 0) {
            ownerId = AsyncTaskManager2.getInstance().generateNewOwnerId();
        }

        // Listener and EventBus registration happen before super.onCreate, so they are in place
        // before the superclass restores any fragments.
        AsyncTaskManager2.getInstance().registerListener(ownerId, bgTaskListener);
        EventBus.getDefault().registerSticky(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logger.verbose(this.getClass().getSimpleName() + " onNewIntent");
        super.onNewIntent(intent);
    }


    @Override
    protected void onDestroy() {
        destroyed = true;
        logger.verbose(this.getClass().getSimpleName() + " onDestroy");
        // Unregistering by owner id stops completions from reaching this destroyed instance; a
        // recreated instance registers again with the restored id.
        AsyncTaskManager2.getInstance().unregisterListener(ownerId);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        logger.verbose(this.getClass().getSimpleName() + " onStart");
        super.onStart();
        ClientApplication.getInstance().onActivityStart();

        if (!(this instanceof frmRedirect) && !(this instanceof frmRegister))
            tracker.trackScreenView(getClass().getSimpleName());
    }


    @Override
    protected void onStop() {
        logger.verbose(this.getClass().getSimpleName() + " onStop");
        super.onStop();
        ClientApplication.getInstance().onActivityStop();
    }


    @Override
    protected void onResume() {
        logger.verbose(this.getClass().getSimpleName() + " onResume");
        super.onResume();
    }


    @Override
    protected void onPause() {
        logger.verbose(this.getClass().getSimpleName() + " onPause");
        super.onPause();
    }


    public boolean is_Destroyed() {
        return destroyed;
    }

    /**
     * Empty handler so that every subclass has at least one onEvent method, because EventBus
     * rejects registering a subscriber that has none.
     */
    public void onEvent(AbstractBaseActivity fake) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity pick up
        // their font attributes.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // Without this, a recreated activity would generate a new id, and hideProgressDialog would
        // no longer match the tags of dialogs shown earlier.
        outState.putInt(OWNER_ID_KEY, ownerId);
        super.onSaveInstanceState(outState);
    }

    protected int runTaskInBackgroundWithDialog(Runnable task) {
        return runTaskInBackgroundWithDialog(task, null);
    }

    protected int runTaskInBackgroundWithDialog(Runnable task, String progressMessage) {
        int taskId = AsyncTaskManager2.getInstance().runTask(ownerId, task);
        showProgressDialog(taskId, progressMessage);
        return taskId;
    }

    protected int runTaskInBackgroundNoDialog(Runnable task) {
        return AsyncTaskManager2.getInstance().runTask(ownerId, task);
    }

    protected void onBackgroundTaskComplete(int taskId, Runnable task) {

    }

    private String getProgressFragmentTag(int progressId) {
        // The tag joins the owner id and the task id, so owner 7 with task 3 gives "progress_7_3",
        // and dialogs of different activities or tasks do not collide.
        return "progress_" + ownerId + "_" + progressId;
    }

    protected void showProgressDialog(int dlgId, String progressMessage) {
        String tag = getProgressFragmentTag(dlgId);
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        ProgressDialogFragment df;
        // A dialog is shown only when none with that tag exists, so repeated calls for one id do
        // not stack dialogs; a null message falls back to the default progress string.
        if (prev == null) {
            df = ProgressDialogFragment.newInstance(progressMessage == null ? getString(R.string.app_progress_default_message) : progressMessage);
            df.show(getSupportFragmentManager(), tag);
        }
    }

    protected void hideProgressDialog(int dlgId) {
        String tag = getProgressFragmentTag(dlgId);
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            // commitAllowingStateLoss lets the dialog be removed even when the completion arrives
            // after the activity has saved its state.
            getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, 0);
        view.requestFocus();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
