/*
 * Decides where the app resumes after a restart. restoreState reloads all persisted settings and
 * goes to first run when the config or user info is the null placeholder, or when the address
 * database version changed. Otherwise it resumes a saved order or starts a new composition.
 * switchTo stops the order service before transitioning.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_EXIT extends AbstractState {
	public State_EXIT(AppStateManager appState) {
		super(appState);
	}

	protected void switchTo() {
		getSession().stopOrderService();

		makeTransition();
	}


    @Override
    public void restoreState() {
        log.trace();

        Settings settings = getSession().getSettings();
        settings.readAllSettingsFromPersistent();

        if (settings.getCurrentConfig() == Settings.NullConfig) {
            appStateManager.FIRSTRUN.switchTo();
        } else if (settings.getUserInfo() == Settings.NullUserInfo) {
            appStateManager.FIRSTRUN.switchTo();
        } else {
            ParamRespOrderInfo savedOrderData = settings.readLastSavedOrderData();

            // Opening the writable database first lets the helper apply any upgrade, so
            // isVersionChanged below reflects it.
            LimeTaxiAddressLoadDBHelper.getInstance().getWritableDatabase(); /// call to assure updation
            if (LimeTaxiAddressLoadDBHelper.getInstance().isVersionChanged()) {
                log.verbose("versionchanged");
                appStateManager.FIRSTRUN.switchTo();
            } else if (savedOrderData != null) {
                boolean inactivityTooLong;
                Long lastUserActivityTS = settings.getLastUserActivityTS();
                // A missing activity timestamp counts as recent activity, so the saved order is
                // resumed.
                if (lastUserActivityTS == null) {
                    inactivityTooLong = false;
                } else {
                    inactivityTooLong = System.currentTimeMillis() - lastUserActivityTS > Settings.TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER;
                }
                log.verbose("inactivityTooLong = " + inactivityTooLong);

                // A saved order is dropped in favour of a new composition when getPredvar is false
                // and inactivity exceeded TIMEOUT_RUNAPP_LOSTSTATEEXECUTINGONSERVER, or when it is
                // in STATE_ENDCANCEL_BYOFFERTOAUTO. Any other saved order goes through
                // doSwitchToBasedOnOrderState.
                if ((savedOrderData.getPredvar() == false && inactivityTooLong )
                        || savedOrderData.getState() == ParamRespOrderInfo.STATE_ENDCANCEL_BYOFFERTOAUTO) {

                    appStateManager.COMPOSINGORDER.switchTo();
                } else {
                    doSwitchToBasedOnOrderState(savedOrderData);
                }
            } else {
                appStateManager.COMPOSINGORDER.switchTo();
            }

        }
    }

}
