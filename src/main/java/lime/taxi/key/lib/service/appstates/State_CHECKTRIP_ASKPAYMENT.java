/*
 * Trip finished and waiting for payment; cash payment or a card success reported by the server
 * ends this state.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;

public class State_CHECKTRIP_ASKPAYMENT extends AbstractStateExecutingOrderOnServer {
	protected State_CHECKTRIP_ASKPAYMENT(AppStateManager stateHolder) {
		super(stateHolder);
	}

	@Override
	public String getStateDescription() {
		return ClientApplication.getInstance().getResources().getString(R.string.state_checktrip_askpayment_descr);
	}

	@Override
	public void payByCash() {
		// The cash request runs on a new thread so the caller is not blocked. The switch to
		// CHECKTRIP happens at once, without waiting for its result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getSession().payByCash(displayOrderData.getRefId());
			}
		}).start();
		appStateManager.CHECKTRIP.switchTo(getDisplayOrderData());
	}

	@Override
	public void payByCardOnServerSuccess() {
		// The server has confirmed the card payment; the same order data is carried over.
		appStateManager.CHECKTRIP_PAYMENTSUCCESS.switchTo(getDisplayOrderData());
	}

    @Override
    public void enterState() {
        super.enterState();
        getSession().playBeep(1);
    }
}
