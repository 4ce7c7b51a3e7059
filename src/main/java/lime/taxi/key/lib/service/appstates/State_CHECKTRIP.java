/*
 * State for a finished trip: it stops the order service and adds the order to trip history before
 * the parent stores the data, clears the saved order and switches.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_CHECKTRIP extends AbstractStateWithDisplayOrderData {
	public State_CHECKTRIP(AppStateManager appState) {
		super(appState);
	}

	@Override
	public void switchTo(ParamRespOrderInfo orderData) {
		getSession().stopOrderService();
		getSession().updateTripDataHistory(orderData);
		super.switchTo(orderData);
	}
}
