/*
 * Runs the pin-code step of registration. It shows the phone number being registered and takes a 3
 * to 7 character code, either typed or filled in from an incoming SMS, then passes it to the
 * hosting activity through ICallback. A receiver registered in onCreate and removed in onDestroy
 * watches SMS broadcasts for a body that ends in digits. A self-rescheduling Runnable counts down
 * sixty seconds from the registration step's last change, then fades in a card with resend and
 * recall buttons. Registration state lives in the session's RegistrationProcess, which is read
 * again on every tick.
 */
package lime.taxi.key.lib.ngui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.telephony.SmsMessage;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.RegistrationProcess;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.key.lib.utils.PhoneUtils;

public class frmRegisterPinCode extends AbstractBaseFragment {

    /**
     * smsReceiver compares each incoming intent's action against this value, ignoring case.
     */
    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Matches whitespace followed by the digits that end the body: for "Your code 4821" the match
     * is " 4821", leading space included, which is why the receiver trims it.
     */
    private static final String SMSTEMPL = "\\s+(\\d+)$";
    /**
     * The wait is sixty seconds, measured from the registration step's last change timestamp.
     */
    private static final long RESEND_DELAY=60000; //msec

    Pattern smsTemplPattern = Pattern.compile(SMSTEMPL);

    /**
     * onAttach casts the host context to this interface, so attaching to a host that doesn't
     * implement it throws ClassCastException; the argument passed is the entered code text.
     */
    public interface ICallback {
        void onPinCodeEntered(String phone);
    }

    @Bind(R.id.edPinCode)      EditText edPinCode;
    @Bind(R.id.layPinCode)     TextInputLayout layPinCode;
    @Bind(R.id.tvInfo1)         TextView tvInfo1;
    @Bind(R.id.card_view2)      View resendCard;
    @Bind(R.id.tvTime)          TextView tvTime;
    @Bind(R.id.btnOK)           Button btnOK;
    @Bind(R.id.btnRecall)       Button btnRecall;
    @Bind(R.id.btnResend)       Button btnResend;

    /**
     * A no-op callback held while detached, so pinCodeEntered can call callback without a null
     * check.
     */
    ICallback nullCallback = new ICallback() {
        @Override
        public void onPinCodeEntered(String phoneNumber) {
        }
    };

    ICallback callback = nullCallback;

    public static frmRegisterPinCode newInstance() {
        return new frmRegisterPinCode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = nullCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ICallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(ACTION);
        // The high priority puts this receiver early in the ordered SMS broadcast; that is what
        // lets abortBroadcast in onReceive keep a matched message from lower-priority receivers.
        filter.setPriority(999);
        getActivity().registerReceiver(smsReceiver, filter);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, and removes any pending timerTicker post so no
        // tick runs after the fragment is gone.
        getActivity().unregisterReceiver(smsReceiver);
        timerTickerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmregister_pincode, container, false);
        // Fills the @Bind fields through the generated binder; every view field used below depends
        // on this running first.
        ButterKnife.bind(this,res);

        // The keyboard's Go action submits through the same path as btnOK.
        edPinCode.setImeOptions(EditorInfo.IME_ACTION_GO);
        edPinCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    pinCodeEntered();
                    return true;
                }
                return false;
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinCodeEntered();
            }
        });

        RegistrationProcess rp = getSession().getAppState().REGISTERING.getRegistrationProccess();
        String phoneDisp = PhoneUtils.internalToDisplay(rp.getPhone());
        // The phone number is converted from internal to display form and inserted into an HTML
        // string resource, so it is rendered through Html.fromHtml.
        String text = String.format(getActivity().getResources().getString(R.string.frmreg_pincode_info), phoneDisp);
        tvInfo1.setText(Html.fromHtml(text));

        // A code already held by the registration process is prefilled only on first creation,
        // with the cursor at its end; after a restore the EditText keeps its own saved text.
        if (savedInstanceState==null && rp.getPinCode()!=null) {
            edPinCode.setText(rp.getPinCode());
            edPinCode.setSelection(rp.getPinCode().length());
        }

        // The first tick runs at once, so the countdown or the card is set before the view is
        // returned; each tick then posts the next.
        timerTicker.run();
        return res;
    }

    /**
     * ACTION_DIAL only opens the dialer with the configured taxi phone filled in; the user still
     * places the call.
     */
    @OnClick(R.id.btnRecall) public void onBtnRecallClick() {
        getSession().getGaTracker().trackRegistrationPinRecall();
        String taxiPhone = getSession().getSettings().getCurrentConfig().getTaxiphone();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +taxiPhone));
        startActivity(intent);
    }

    @OnClick(R.id.btnResend) public void onBtnResendClick() {
        getSession().getGaTracker().trackRegistrationPinResend();
        RegistrationProcess rp = getSession().getAppState().REGISTERING.getRegistrationProccess();
        rp.resendPin();
        // Once the card is hidden, timerTicker shows the countdown again on STEP_INPUTPIN, and
        // brings the card back when time runs out.
        hideResendCard();
    }

    Handler timerTickerHandler = new Handler();
    private Runnable timerTicker = new Runnable() {
        @Override
        public void run() {
            // Once the view is destroyed, nothing is touched and no further post is made, which
            // ends the chain.
            if (!isViewDestroyed()) {
                RegistrationProcess regProc = getSession().getAppState().REGISTERING.getRegistrationProccess();
                // Countdown only runs on STEP_INPUTPIN and while the resend card is hidden.
                if (resendCard.getVisibility()!=View.VISIBLE && regProc.getCurrentStep()==RegistrationProcess.STEP_INPUTPIN) {
                    // Example: last change at 10 000, now 35 500, so est = 10 000 + 60 000 - 35
                    // 500 = 34 500 ms, shown as "00:34".
                    long est = regProc.getLastStepChangeTS()+RESEND_DELAY-System.currentTimeMillis();
                    // At 1000 ms or less, including negative values once the minute has passed,
                    // the timer hides and the card appears; after that the card is visible, so the
                    // outer check stops calling showResendCard again.
                    if (est>1000) {
                        // Prints whole minutes, then the seconds left over: 59 000 ms gives 0 and
                        // 59, so "00:59".
                        String estStr = String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(est),
                                TimeUnit.MILLISECONDS.toSeconds(est) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(est))
                        );
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(estStr);
                    } else {
                        tvTime.setVisibility(View.GONE);
                        showResendCard();
                    }
                } else {
                    tvTime.setVisibility(View.GONE);
                }

                // Reschedules itself every second and only stops once isViewDestroyed() is true.
                timerTickerHandler.postDelayed(timerTicker,1000);
            }

        }
    };

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Settings prefs = Session.getInstance().getSettings();
            // prefs is only checked for null and logged; no value is read from it.
            if (intent == null || intent.getAction() == null || ACTION.compareToIgnoreCase(intent.getAction()) != 0
                    || prefs== null)
                return;
            logger = LimeLogger.getLog();
            Thread.setDefaultUncaughtExceptionHandler(logger);

            Bundle bundle = intent.getExtras();
            // The "pdus" extra holds one raw PDU per message part, and each part is decoded into
            // an SmsMessage; only the first one's sender and body are read below.
            Object[] pduArray = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pduArray.length];
            for (int i = 0; i < pduArray.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
            }
            String number = messages[0].getDisplayOriginatingAddress();
            String fullMessage = messages[0].getMessageBody().trim();
            // the message body carries the pin code, so only its length is logged
            logger.Log(true, "sms RECEIVED, length="+ fullMessage.length());
            logger.Log(true, "sms address="+number);
            logger.Log(true,"sms SMSTEMPL="+SMSTEMPL);
            // find succeeds only when the digits end the trimmed body, because the pattern is
            // anchored with $.
            Matcher m = smsTemplPattern.matcher(fullMessage);
            if (m.find()) {
                logger.Log(true,"sms match");
                String pinCode = m.group().trim();
                logger.Log(true,"pinCode received");
                logger.Log(true,"prefs="+prefs);
                onPinSmsReceived(pinCode);
                // Only a matched body is aborted; any other SMS goes on to the remaining
                // receivers.
                abortBroadcast();
            }
        }
    };

    private void onPinSmsReceived(String pinCode) {
        getSession().getGaTracker().trackRegistrationPinSmsRecived();
        // An SMS code fills the field only when it is empty, so it never overwrites what the user
        // typed.
        if (edPinCode.getText()==null || edPinCode.getText().length()==0) {
            edPinCode.setText(pinCode);
            edPinCode.setSelection(pinCode.length());
        }
    }

    private void pinCodeEntered() {
        String input = edPinCode.getEditableText().toString();
        // Only the length is checked, not whether the characters are digits: "12" shows the error,
        // while "4821" clears it and goes to the callback.
        if (input == null || input.length() < 3 || input.length() > 7) {
            layPinCode.setError(getString(R.string.frmregisterpincode_incorrectpincode));
        } else {

            layPinCode.setError(null);
            hideKeyboard(edPinCode);

            callback.onPinCodeEntered(input);
        }
    }

    /**
     * The card is made visible before the fade-in starts, so the animation plays on a shown view.
     */
    private void showResendCard() {
        resendCard.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        resendCard.startAnimation(animation);
    }

    /**
     * The card stays VISIBLE through the fade-out and is set to GONE only when the animation ends;
     * until then timerTicker still sees it as shown and keeps the countdown hidden.
     */
    private void hideResendCard() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override public void onAnimationEnd(Animation animation) {
                // The view can be destroyed while the fade is still running, so the resendCard
                // field is not used after that.
                if (!isViewDestroyed()) resendCard.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        resendCard.startAnimation(animation);
    }
}
