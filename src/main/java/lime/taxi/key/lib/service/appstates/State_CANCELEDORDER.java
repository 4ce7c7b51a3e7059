/*
 * State for an order cancelled on the server: it stops the order service, then stores the data and
 * clears the saved last order through the parent switchTo.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_CANCELEDORDER extends AbstractStateWithDisplayOrderData {
	public State_CANCELEDORDER(AppStateManager appState) {
		super(appState);
	}

	@Override
	public void switchTo(ParamRespOrderInfo orderData) {
		displayOrderData = orderData;
		getSession().stopOrderService();
		super.switchTo(orderData);
	}
}
