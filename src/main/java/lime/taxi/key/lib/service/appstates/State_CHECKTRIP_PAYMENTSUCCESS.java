/*
 * Card payment done: keeps CHECKTRIP's entry steps and, on entering, tracks the cost without
 * bonus, cast to long.
 */
package lime.taxi.key.lib.service.appstates;

public class State_CHECKTRIP_PAYMENTSUCCESS extends State_CHECKTRIP {
	public State_CHECKTRIP_PAYMENTSUCCESS(AppStateManager appState) {
		super(appState);
	}

    @Override
    public void enterState() {
        super.enterState();
        getSession().getGaTracker().trackCardPaymentSuccess((long)getDisplayOrderData().getTripInfo().getCostWithoutBonus());
    }
}
