/*
 * Drives phone registration as a step machine: the user enters a phone, a PIN is requested, the
 * user enters the PIN, the PIN is registered, and the process finishes once the PIN is accepted
 * and the config and address base download has ended. requestPin, resendPin and registerPin each
 * act only in their matching step. Each moves at once to a busy step and hands its network call to
 * the session's async executor, whose runnable picks the next step. Every real step change is
 * posted to the default EventBus as a StepChangedEvent, and errors to show the user as a
 * RegisterUserErrorEvent. The download runs alongside the PIN exchange, and a lock on this object
 * joins the two paths.
 */
package lime.taxi.key.lib.service.asynctask;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class RegistrationProcess {
    /**
     * Steps of the normal path; the busy steps (requesting, registering, resending, awaiting the
     * download) accept no user action, and back returns false in them.
     */
    public static final int STEP_INPUTPHONE=1;
    public static final int STEP_REQUESTINGPIN=2;
    public static final int STEP_INPUTPIN=3;
    public static final int STEP_REGISTERINGPIN=4;
    public static final int STEP_RESENDGPIN=5;
    public static final int STEP_AWAITINGLOADADB=6;
    public static final int STEP_FINISH=7;

    private final int firstStep;
    private String phone="";
    private String pinCode="";
    /**
     * Updated only on an actual step change, so setting the same step again keeps the old
     * timestamp.
     */
    private long lastStepChangeTS=System.currentTimeMillis();

    /**
     * Both flags are reset at the start of each download run; Complete means the attempt has ended
     * either way, Successful means both config and address base loaded.
     */
    private boolean isAddressBaseDownloadComplete =false;
    private boolean isAddressBaseDownloadedSuccessful =false;

    /**
     * volatile so a step written on an executor thread is seen by callers on other threads.
     */
    private volatile int currentStep=STEP_INPUTPHONE;
    private volatile boolean inProgress=false;
    private final DistrictInfo district;

    LimeLogger logger = LimeLogger.getLog();

    /**
     * The phone and PIN given here are only initial values that requestPin and registerPin
     * overwrite; the process always starts at STEP_INPUTPHONE, which is also firstStep.
     */
    public RegistrationProcess(String phone, String pinCode, DistrictInfo district) {
        isAddressBaseDownloadComplete = false;
        isAddressBaseDownloadedSuccessful = false;
        this.district=district;
        this.phone=phone;
        this.pinCode=pinCode;
        firstStep=STEP_INPUTPHONE;
        currentStep=firstStep;
    }

    private Session getSession(){return Session.getInstance();}


    public static class StepChangedEvent{
       public final int newStep;
        public final int oldStep;

        public StepChangedEvent(int newStep, int oldStep) {
            this.newStep = newStep;
            this.oldStep = oldStep;
        }
    }
    /**
     * Posts a StepChangedEvent only when the step differs, e.g. setStep(3) while already at 3
     * posts nothing; the event is posted from the calling thread, often an executor thread.
     */
    private void setStep(int newState){
        int prevStep=currentStep;
        currentStep =newState;

        if (prevStep!= currentStep) {
            lastStepChangeTS=System.currentTimeMillis();
            logger.verbose("setStep "+newState);
            EventBus.getDefault().post(new StepChangedEvent(newState, prevStep));
        }
    }


    /**
     * Returns true when it handled the back action. Because firstStep is STEP_INPUTPHONE, the
     * first case always yields false, so back returns true only from STEP_INPUTPIN, which returns
     * to phone entry.
     */
    public boolean back(){
        boolean res=true;
        switch (currentStep){
            case STEP_INPUTPHONE:
                if (isFirstStep())
                    res=false;
                else
                    setStep(firstStep);
                break;
            case STEP_INPUTPIN:
                setStep(STEP_INPUTPHONE);
                break;
            default:
                res=false;
                break;
        }
        return res;
    }


    /**
     * Resolves resource strings through the application instance, here for the connection error
     * text.
     */
    private String getString(int stringid){
        return ClientApplication.getInstance().getString(stringid);
    }
    private void postUserErrorEvent(String message){
      EventBus.getDefault().post(new RegisterUserErrorEvent(message));
    }
    public static class RegisterUserErrorEvent{
        public final String message;

        public RegisterUserErrorEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Acts only at STEP_INPUTPHONE and only when the settings hold a config other than
     * Settings.NullConfig; otherwise the call does nothing. It also starts the address base
     * download, so the download overlaps the PIN request.
     */
    public void requestPin(final String phone) {
        if (currentStep== STEP_INPUTPHONE) {
            if (getSession().getSettings().getCurrentConfig()!=Settings.NullConfig) {
                this.phone = phone;
                setStep(STEP_REQUESTINGPIN);
                startDownloadConfigAndAddressBase();
                Runnable requestPin = new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("RequestPin");
                        ParamRespSucces res = getSession().requestPin(phone);
                        // The reply is applied only if the step is still STEP_REQUESTINGPIN; if
                        // the step moved meanwhile, the reply is dropped with a warning.
                        if (currentStep== STEP_REQUESTINGPIN) {
                            if (res!=null && res.isSuccess()) {
                                setStep(STEP_INPUTPIN);
                            } else {
                                // A failed or missing reply returns to phone entry; a null reply
                                // shows the generic connection error, otherwise the reply's own
                                // message.
                                setStep(STEP_INPUTPHONE);
                                postUserErrorEvent(res == null ? getString(R.string.app_error_connection_desc) : res.getMsg());
                            }
                        }
                        else{
                            logger.warning("incorrect transition requestPin, currentStep="+currentStep);
                        }
                    }
                };
                getSession().getAsyncExecutor().execute(requestPin);
            }
        }
    }

    /**
     * Repeats the PIN request for the stored phone, but success and failure both return to
     * STEP_INPUTPIN, failure only adding an error event; no download is started here.
     */
    public void resendPin(){
        if (currentStep== STEP_INPUTPIN) {
            setStep(STEP_RESENDGPIN);
            Runnable resendPin=new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("ResendPin");
                    ParamRespSucces res = getSession().requestPin(phone);
                    if (currentStep== STEP_RESENDGPIN){
                        if (res!=null && res.isSuccess()) {
                            setStep(STEP_INPUTPIN);
                        } else {
                            setStep(STEP_INPUTPIN);
                            postUserErrorEvent(res == null ? getString(R.string.app_error_connection_desc) : res.getMsg());
                        }
                    }
                    else{
                        logger.warning("incorrect transitoin requestPin, currentStep="+currentStep);
                    }
                }
            };
            getSession().getAsyncExecutor().execute(resendPin);
        }
    }
    public void registerPin(final String pinCode){
        if (currentStep== STEP_INPUTPIN) {
            // Stored before the call so that processComplete can pass the PIN to
            // registrationComplete.
            this.pinCode = pinCode;
            setStep(STEP_REGISTERINGPIN);

            Runnable registerPin=new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("RegisterPin");
                    ParamRespSucces pinRes = getSession().registerPin(phone, pinCode);
                    if (currentStep== STEP_REGISTERINGPIN) {
                        if (pinRes!=null && pinRes.isSuccess()) {
                            // After an accepted PIN the process finishes at once if the download
                            // has already ended. Otherwise it waits in AWAITINGLOADADB, and the
                            // download runnable completes it. The lock keeps the download from
                            // ending between the check and the step change.
                            synchronized (RegistrationProcess.this) {
                                if (isAddressBaseDownloadComplete)
                                    processComplete();
                                else
                                    setStep(STEP_AWAITINGLOADADB);
                            }
                        } else {
                            // A rejected or missing reply returns to PIN entry so the user can try
                            // again.
                            setStep(STEP_INPUTPIN);
                            postUserErrorEvent(pinRes == null ? getString(R.string.app_error_connection_desc) : pinRes.getMsg());
                        }
                    }
                    else{
                        logger.warning("incorrect transitoin registerPin, currentStep="+currentStep);
                    }
                }
            };
            getSession().getAsyncExecutor().execute(registerPin);
        }
    }


    public int getCurrentStep() {
        return currentStep;
    }


    /**
     * Non-null while a download runs; it guards against starting a second download and is cleared
     * under the lock when the run ends.
     */
    Runnable loadAddressBase;

    /**
     * Does nothing without a district. Config loads first, and the address base loads only if that
     * succeeded, using the config just stored in settings; e.g. a config failure skips the base
     * and ends with Complete true and Successful false.
     */
    public void startDownloadConfigAndAddressBase() {
        if (district==null)
            return;
        if (loadAddressBase!=null){
            logger.verbose("Attempt to download addressbase while downloading in progress. Skipping");
            return;
        }

        loadAddressBase =new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("RequestConfigAndDownloadingAddressBase");
                isAddressBaseDownloadComplete =false;
                isAddressBaseDownloadedSuccessful =false;
                logger.verbose("start requesting config");
                boolean succ= getSession().loadConfig(district);
                logger.verbose("config requested ="+succ);
                if (succ) {
                    logger.verbose("start loading addressbase");
                    succ = getSession().loadAddressBase(getSession().getSettings().getCurrentConfig());
                    logger.verbose("addressbase loaded succ="+succ);
                    if (succ)
                        isAddressBaseDownloadedSuccessful = true;
                }
                // Completion is marked under the same lock the PIN path uses: if PIN registration
                // is already waiting at STEP_AWAITINGLOADADB, this run finishes the process;
                // otherwise registerPin sees the Complete flag later and finishes it itself.
                synchronized (RegistrationProcess.this) {
                    isAddressBaseDownloadComplete =true;
                    loadAddressBase =null;

                    if (currentStep== STEP_AWAITINGLOADADB)
                        processComplete();
                }

            }
        };
        getSession().getAsyncExecutor().execute(loadAddressBase);
    }

    /**
     * Runs with the lock held from either path. On success it moves to STEP_FINISH and passes
     * phone and PIN to the app state; a failed download returns to phone entry with a connection
     * error even though the PIN was accepted.
     */
    private void processComplete(){
        if (isAddressBaseDownloadedSuccessful) {
            setStep(STEP_FINISH);
            getSession().getAppState().registrationComplete(phone, pinCode);
        }
        else {
            setStep(firstStep);
            postUserErrorEvent(getString(R.string.app_error_connection_desc));
        }


    }

    public String getPhone() {
        return phone;
    }

    public String getPinCode() {
        return pinCode;
    }

    public boolean isFirstStep() {
        return currentStep==firstStep;
    }

    /**
     * Time in milliseconds of the last actual step change, or the creation time of the object if
     * the step has not changed yet.
     */
    public long getLastStepChangeTS() {
        return lastStepChangeTS;
    }
}
