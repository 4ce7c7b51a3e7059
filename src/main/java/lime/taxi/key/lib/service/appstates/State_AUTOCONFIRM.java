/*
 * State for a car the server has found, waiting for the user to accept it. Accepting moves to
 * AUTOARRIVING with the same data. Entering plays a beep, preloads the image and tracks the find.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_AUTOCONFIRM extends AbstractStateExecutingOrderOnServer {

	public State_AUTOCONFIRM(AppStateManager appState) {
		super(appState);
	}

	@Override
	public void confirmAuto() {
		// The switch comes first, so the tracking call runs with AUTOARRIVING already current.
		appStateManager.AUTOARRIVING.switchTo(displayOrderData);
		getSession().getGaTracker().trackOrderConfirm();
	}

	@Override
	public void switchTo(ParamRespOrderInfo orderData) {
		super.switchTo(orderData);
		getSession().playBeep(5);
		getSession().loadImageToHash(displayOrderData.getRefId(), null);
	}

	@Override
	public void backToOrder() {
		// The parent call only logs a warning, since nothing above overrides backToOrder. The
		// event then goes straight to the COMPOSINGORDER object, bypassing the manager.
		super.backToOrder();
		appStateManager.COMPOSINGORDER.backToOrder();
	}

    @Override
    public void enterState() {
        super.enterState();
        // Done in enterState rather than switchTo, so repeated server updates in this state do not
        // track again.
        getSession().getGaTracker().trackOrderCarFound();
    }

    @Override
	public String getStateDescription() {
		return ClientApplication.getInstance().getResources().getString(R.string.state_autoconfirm_descr);
	}
}
