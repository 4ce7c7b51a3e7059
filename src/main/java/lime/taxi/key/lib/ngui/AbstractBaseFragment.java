/*
 * Base fragment that runs background tasks with per-task progress dialogs, as the activity base
 * does, but keeps those dialogs in its child fragment manager. Its listener and EventBus
 * subscription last from onActivityCreated to onDestroyView, while the owner id is set in onCreate
 * and saved with the state. It tracks started, viewDestroyed and destroyed flags for callers to
 * test. Its navigation helpers swap fragments in the shared fragment_content container through the
 * parent fragment manager, using the back stack.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.service.GATracker;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.AsyncTaskManager2;
import lime.taxi.key.lib.utils.LimeLogger;

public abstract class AbstractBaseFragment extends Fragment {

    private static final String OWNER_ID_KEY = "owner_id";

    protected LimeLogger logger = LimeLogger.getLog();

    /**
     * True between onStart and onStop.
     */
    private boolean started = false;

    /**
     * Set in onDestroyView and never reset here, even if the view is later recreated.
     */
    private boolean viewDestroyed = false;

    /**
     * Starts true and becomes false in onActivityCreated; it turns true again in onDestroy.
     */
    private boolean destroyed = true;
    /**
     * Менеджер локальных интентов.
     */
    protected LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ClientApplication.getInstance());

    protected int ownerId = 0;

    protected GATracker tracker;

    protected Formatters fmt;

    public AbstractBaseFragment() {

        super();
        // The tracker and formatters are fetched once, at construction, not on each pass through
        // the lifecycle.
        tracker = getSession().getGaTracker();
        fmt = getSession().getSettings().getFormatters();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.verbose(this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            ownerId = savedInstanceState.getInt(OWNER_ID_KEY, 0);
        }
        // A value of 0 means there is no saved id, so both a fresh creation and a bundle without
        // the key get a new id.
        if (ownerId == 0) {
            ownerId = AsyncTaskManager2.getInstance().generateNewOwnerId();
        }

        // Turns on options-menu callbacks for every subclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logger.verbose(this.getClass().getSimpleName() + " onSaveInstanceState ");
        if (outState != null) {
            // Keeps the id across recreation so hideProgressDialog still matches the tags of
            // restored dialogs.
            outState.putInt(OWNER_ID_KEY, ownerId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.verbose(this.getClass().getSimpleName() + " onActivityCreated ");

        destroyed = false;

        // This pairs with unregistration in onDestroyView; since onActivityCreated runs again when
        // the view is rebuilt from the back stack, the pair repeats once for each view lifetime.
        EventBus.getDefault().registerSticky(this);
        AsyncTaskManager2.getInstance().registerListener(ownerId, bgTaskListener);
    }

    protected Session getSession() {
        return Session.getInstance();
    }

    @Override
    public void onPause() {
        logger.verbose(this.getClass().getSimpleName() + " onPause");
        super.onPause();

    }

    @Override
    public void onResume() {
        logger.verbose(this.getClass().getSimpleName() + " onResume");
        super.onResume();

    }

    @Override
    public void onStart() {
        started = true;
        logger.verbose(this.getClass().getSimpleName() + " onStart");
        super.onStart();
        tracker.trackScreenView(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        started = false;
        logger.verbose(this.getClass().getSimpleName() + " onStop");
        super.onStop();
    }

    /**
     * Empty handler so EventBus finds an onEvent method even on subclasses that declare none.
     */
    public void onEvent(AbstractBaseFragment fake) {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        logger.verbose(this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        logger.verbose(this.getClass().getSimpleName() + " onDestroyView");
        EventBus.getDefault().unregister(this);
        // From here until onActivityCreated runs again, this fragment has no listener registered
        // for ownerId.
        AsyncTaskManager2.getInstance().unregisterListener(ownerId);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // fragment title
    public String getTitle() {
        return getString(R.string.config_app_name);
    }

    // API to notify fragment that button 'back' was clicked. Call super if don't want consume event by fragment
    public boolean onBackPressed() {
        return false;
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


    private AsyncTaskManager2.Listener bgTaskListener = new AsyncTaskManager2.Listener() {

        @Override
        public void onBackgroundTaskComplete(int taskId, Runnable task) {

            hideProgressDialog(taskId);
            AbstractBaseFragment.this.onBackgroundTaskComplete(taskId, task);
        }
    };


    protected void onBackgroundTaskComplete(int taskId, Runnable task) {

    }


    private String getProgressFragmentTag(int progressId) {
        // The prefix differs from the activity's, so owner 12 with task 4 gives
        // "progress_frgmnt_12_4".
        return "progress_frgmnt_" + ownerId + "_" + progressId;
    }

    protected void showProgressDialog(int dlgId, String progressMessage) {
        String tag = getProgressFragmentTag(dlgId);
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        ProgressDialogFragment df;
        if (prev == null) {
            // The default text comes from the application context rather than the fragment's own
            // getString.
            df = ProgressDialogFragment.newInstance(progressMessage == null ? ClientApplication.getInstance().getString(R.string.app_progress_default_message) : progressMessage);
            df.show(getChildFragmentManager(), tag);
        }
    }

    protected void hideProgressDialog(int dlgId) {
        String tag = getProgressFragmentTag(dlgId);
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            // commitAllowingStateLoss lets the removal go through when the completion arrives
            // after state was saved.
            getChildFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    protected void showKeyboard(View view) {
        // getActivity() must be non-null here, so call this only while the fragment is attached.
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, 0);
        view.requestFocus();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected int showNestedFragment(Fragment fragment) {
        return showNestedFragment(fragment, null, true);
    }

    protected int showNestedFragment(Fragment fragment, String stackTag, boolean animation) {
        // Uses the manager that holds this fragment, so the new fragment replaces whatever
        // currently fills fragment_content.
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        // The four animations are the enter and exit pair for the forward move and the pair used
        // when this entry is popped.
        if (animation)
            tr.setCustomAnimations(
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit);

        tr.replace(R.id.fragment_content, fragment);
        tr.addToBackStack(stackTag);
        // Because the transaction is added to the back stack, the returned value is the back-stack
        // entry id; popFragmentStackTo can reach only entries added with a non-null stackTag.
        return tr.commitAllowingStateLoss();
    }

    protected void popFragmentStackTo(String tag) {
        // Flag 0 pops every entry above the one named tag and keeps that entry itself; a null tag
        // pops only the top entry.
        getFragmentManager().popBackStack(tag, 0);
    }

    protected void popFragmentStackToOneLevel() {
        getFragmentManager().popBackStack();
    }

    public View getCustomAppBarView() {
        // Returns null by default; subclasses may supply their own app bar view.
        return null;
    }
}
