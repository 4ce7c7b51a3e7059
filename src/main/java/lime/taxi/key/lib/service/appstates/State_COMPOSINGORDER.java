/*
 * Holds the order being composed and puts the app into composing mode. switchTo stops the
 * session's order service, clears the saved last order and makes the transition. It then either
 * starts fresh data preset with the last card used or adopts the data passed in, and starts an
 * async parameter check and a config update. When the server accepts an order, it records a
 * history header and picks the next state from the reply, or goes to searching if the reply is
 * null.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_COMPOSINGORDER extends AbstractState {

	public void switchTo() {
		switchTo(null);
	}

	public void switchTo(ComposingOrderData _composingData) {
		getSession().stopOrderService();

        getSession().getSettings().saveLastOrderData(null);

		makeTransition();

        // Null means a fresh order, whose default card comes from the stored user info's last used
        // card.
        if (_composingData == null) {
            composingOrderData = new ComposingOrderData();

            CardBindInfo cardToDefaut = getSession().getSettings().getUserInfo().getLastCardUsed();
            composingOrderData.setCard(cardToDefaut);
        } else {
            composingOrderData = _composingData;
        }

        composingOrderData.checkOrderParamsAsync();

		getSession().startUpdateConfigAsync();
	}

	/**
	 * Replaced on every switchTo, so this initial instance is only seen through
	 * getComposingOrderData before the first switch.
	 */
	private ComposingOrderData composingOrderData = new ComposingOrderData(); 

	public State_COMPOSINGORDER(AppStateManager appState) {
		super(appState);
	}

    @Override
    public void enterState() {
        super.enterState();
        getSession().getGaTracker().trackOrderNew();
    }

    @Override
	public void newOrder() {
		switchTo();
	}

	@Override
	public void backToOrder() {
		getSession().stopOrderService();

        getSession().getSettings().saveLastOrderData(null);

		makeTransition();
	}
	@Override
	public void districtChanged(DistrictInfo districtInfo) {
		appStateManager.REGISTERING.switchTo(districtInfo);
	}


	public ComposingOrderData getComposingOrderData() {
		return composingOrderData;
	}

	@Override
	public void creatingOrderOnServerSuccess(ParamRespOrderInfo ourOrder) {
		getSession().addTripHeaderToHistory(composingOrderData);

        // With no server reply, the searching-state info is built from the local composing data.
        if (ourOrder == null) {
            appStateManager.SEARCHINGAUTO.switchTo(composingOrderData.asParamRespOrderInfo(ParamRespOrderInfo.STATE_SEARCHINGAUTO));
        } else {
            doSwitchToBasedOnOrderState(ourOrder);

            getStateManager().notifyDisplayOrderListeners(ourOrder);

            getSession().getSettings().saveLastOrderData(ourOrder);
        }
	}

}
