/*
 * Drives the registration screens from the shared RegistrationProcess state. updateDisplayState
 * reads the process step, maps it to a phone or PIN fragment plus a busy flag, and replaces the
 * fragment, sliding forward or backward by comparing with the previous screen. The phone and PIN
 * fragments report input through their ICallback methods, which hand it to the process; the
 * process's step-change events then call updateDisplayState again. A progress dialog appears only
 * if the busy state lasts past PROGRESS_DELAY, and prevStep is saved across recreation so redraw
 * and direction decisions survive.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.service.asynctask.RegistrationProcess;

public class frmRegister extends AbstractBaseActivity implements frmRegisterPhone.ICallback, frmRegisterPinCode.ICallback {
   public static final int GUI_INPUTPHONE = 1;
   public static final int GUI_INPUTPIN = 3;
   public static final int GUI_FINISH = 6;

   /**
    * Sentinel meaning no screen has been shown yet; it is lower than every GUI_ constant, so the
    * first transition always slides forward.
    */
   private int prevStep = -10;

   /** The progress delay. */
   private static final long PROGRESS_DELAY = 500;

   /** The Constant PROGRESS_ID. */
   private static final int PROGRESS_ID = -100;

   /** The progress dlg delay. */
   private boolean progressDlgDelay = false;

   /** The delayed update display. */
   private Handler delayedUpdateDisplay = new Handler();

   /** The delayed update display state runnable. */
   private Runnable delayedUpdateDisplayStateRunnable = new Runnable() {
      @Override
      public void run() {
         // Runs PROGRESS_DELAY ms after the first busy update; if hideDelayedProgress cleared the
         // flag meanwhile, nothing happens, otherwise the re-evaluation reaches
         // showDelayedProgress's second branch and shows the dialog.
         if (!is_Destroyed() && progressDlgDelay) {
            updateDisplayState(false);
         }
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.frmregister);
      if (savedInstanceState != null) {
         // Restores the last shown screen so a recreated activity compares against it instead of
         // the sentinel.
         prevStep = savedInstanceState.getInt("prevStep", prevStep);
      }
      // Forced so a fragment is placed even when the restored prevStep already equals the current
      // screen.
      updateDisplayState(true);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Drops a pending delayed progress check so it cannot run after destruction.
      delayedUpdateDisplay.removeCallbacksAndMessages(null);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      outState.putInt("prevStep", prevStep);
      super.onSaveInstanceState(outState);
   }

   private void updateDisplayState(boolean force) {
      logger.trace();

      int currentStep;
      boolean inProgress;

      RegistrationProcess regProc = getSession().getAppState().REGISTERING.getRegistrationProccess();
      int regStep = regProc.getCurrentStep();

      // Map the registration process step to the displayed screen
      switch (regStep) {
         case RegistrationProcess.STEP_INPUTPHONE:
            currentStep = GUI_INPUTPHONE;
            inProgress = false;
            break;
         case RegistrationProcess.STEP_REQUESTINGPIN:
            currentStep = GUI_INPUTPHONE;
            inProgress = true;
            break;
         case RegistrationProcess.STEP_INPUTPIN:
            currentStep = GUI_INPUTPIN;
            inProgress = false;
            break;
         case RegistrationProcess.STEP_REGISTERINGPIN:
         case RegistrationProcess.STEP_RESENDGPIN:
         case RegistrationProcess.STEP_AWAITINGLOADADB:
            currentStep = GUI_INPUTPIN;
            inProgress = true;
            break;
         case RegistrationProcess.STEP_FINISH:
            currentStep = GUI_FINISH;
            inProgress = false;
            break;
         default:
            currentStep = GUI_INPUTPHONE;
            inProgress = false;
            break;
      }

      logger.verbose("onUpdateDisplayState currentStep=" + currentStep);

      // For example STEP_REQUESTINGPIN keeps the phone screen but starts the delayed progress,
      // while STEP_INPUTPIN switches to the PIN screen and hides any progress.
      if (inProgress) {
         showDelayedProgress();
      } else {
         hideDelayedProgress();
      }

      if (force || (prevStep != currentStep) || prevStep == -10) {
         // Screen constants grow in step order, so going from GUI_INPUTPIN (3) back to
         // GUI_INPUTPHONE (1) gives 1 >= 3 false and slides the other way; a forced redraw of the
         // same screen counts as forward.
         boolean forwardAnim = currentStep >= prevStep;

         prevStep = currentStep;
         // GUI_FINISH has no case here, so STEP_FINISH only updates prevStep and shows no new
         // fragment.
         switch (currentStep) {
            case GUI_INPUTPHONE:
               gotoFrm(forwardAnim, new frmRegisterPhone());
               break;
            case GUI_INPUTPIN:
               gotoFrm(forwardAnim, frmRegisterPinCode.newInstance());
               break;
         }
      }
   }

   /**
    * Show delayed progress dialog.
    */
   private void showDelayedProgress() {
      // Two-phase: the first busy call only arms the timer, and a second busy call (from the timer
      // or a new step event) shows the dialog and resets the flag.
      if (!progressDlgDelay) {
         progressDlgDelay = true;
         delayedUpdateDisplay.postDelayed(delayedUpdateDisplayStateRunnable, PROGRESS_DELAY);
      } else {
         progressDlgDelay = false;
         showProgressDialog(PROGRESS_ID, null);
      }
   }

   /**
    * Hide delayed progress dialog.
    */
   private void hideDelayedProgress() {
      // Clearing the flag also turns any pending delayed check into a no-op.
      progressDlgDelay = false;
      hideProgressDialog(PROGRESS_ID);
   }

   private void gotoFrm(boolean forwardAnim, Fragment fragment) {
      logger.trace();

      FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
      if (forwardAnim) {
         // Enter and exit animations, then the pair used when the transaction is popped from the
         // back stack.
         tr.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,  R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
      } else {
         tr.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,  R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
      }
      tr.replace(R.id.fragment_content, fragment);
      // Lets the replace go through even when it runs after the activity state was saved, as can
      // happen with event-driven or delayed updates.
      tr.commitAllowingStateLoss();
   }

   @Override
   public void onPhoneEntered(String phoneNumber) {
      logger.trace();
      // The screen does not change here; the process reports its new step through
      // StepChangedEvent.
      getSession().getAppState().REGISTERING.getRegistrationProccess().requestPin(phoneNumber);
   }

   @Override
   public void onPinCodeEntered(String pinCode) {
      logger.trace();
      getSession().getAppState().REGISTERING.getRegistrationProccess().registerPin(pinCode);
   }

   @Override
   public void onBackPressed() {
      boolean handled = getSession().getAppState().REGISTERING.getRegistrationProccess().back();
      // The process returns false when it has no earlier step to go to, and the whole app exits
      // instead.
      if (!handled) {
         getSession().getAppState().exit();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home:
            // The action bar home button behaves like back, and the item is still passed to the
            // superclass.
            onBackPressed();
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   @SuppressWarnings("unused")
   public void onEventMainThread(RegistrationProcess.StepChangedEvent event) {
      // Not forced, so only a real screen change replaces the fragment, while the progress state
      // is refreshed on every step.
      updateDisplayState(false);
   }

   @SuppressWarnings("unused")
   public void onEventMainThread(RegistrationProcess.RegisterUserErrorEvent event) {
      // The failure message is recorded with the tracker before the same message is shown to the
      // user.
      getSession().getGaTracker().trackRegistrationFail(event.message);

      AlertUtils.showError(this, event.message);
   }
}
