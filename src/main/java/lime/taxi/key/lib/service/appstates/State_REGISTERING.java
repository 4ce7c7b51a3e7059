/*
 * Registration state. switchTo drops the current config when its district differs from the chosen
 * one, starts downloading the config and address base for the user's phone and district,
 * transitions, and then resets the saved user info to the null placeholder. registrationComplete
 * acts only once the registration process has reached its finish step. It then saves the new user,
 * moves to composing and posts a sticky completion event.
 */
package lime.taxi.key.lib.service.appstates;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.service.asynctask.RegistrationProcess;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class State_REGISTERING  extends AbstractState {

    public static class RegistrationCompletedEvent {
    }
    RegistrationProcess registrationProccess;

	public State_REGISTERING(AppStateManager appState) {
		super(appState);


	}

    public void switchTo(DistrictInfo districtInfo) {
        ParamRespConfig currConfig = getSession().getSettings().getCurrentConfig();
        if (currConfig != Settings.NullConfig) {
            // Districts are compared by index, so a config for the same district is kept.
            if (currConfig.getDistrictInfo().getIdx() != districtInfo.getIdx()) {
                getSession().getSettings().setAndSaveCurrentConfig(Settings.NullConfig);
            }
        }

        String userPhone = getSession().getSettings().getUserInfo().getPhone();

        registrationProccess = new RegistrationProcess(userPhone, "", districtInfo);

        registrationProccess.startDownloadConfigAndAddressBase();

        makeTransition();

        // The phone has already been read above, so the registration process still gets it after
        // the user info is reset.
        getSession().getSettings().setAndSaveUserInfo(Settings.NullUserInfo);
    }
	@Override
	public void registrationComplete(String phone, String pin) {
        // Calls made before STEP_FINISH do nothing.
        if (getRegistrationProccess().getCurrentStep() == RegistrationProcess.STEP_FINISH) {
            getSession().getGaTracker().trackRegistrationSuccess();
            UserInfo ui = new UserInfo( phone, pin, null);

            getSession().getSettings().setAndSaveUserInfo(ui);
            appStateManager.COMPOSINGORDER.switchTo();

            // Posted sticky so subscribers that register later still receive it.
            EventBus.getDefault().postSticky( new RegistrationCompletedEvent() );
        }
	}

    @Override
    public void enterState() {
        super.enterState();

        getSession().getGaTracker().trackRegistrationBegin();
    }

    /**
     * Lazily creates a blank process with an empty phone and pin and no district, so this getter
     * never returns null.
     */
    public RegistrationProcess getRegistrationProccess() {
        if (registrationProccess == null) {
            registrationProccess = new RegistrationProcess("", "",null);
        }
        return registrationProccess;
    }

}
