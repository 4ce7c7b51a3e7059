/*
 * State for a car on its way, and also for a pre-booked order. Entering also preloads an image
 * keyed by the order reference. The description picks between a booking date, an arrival-now
 * message and a minutes-to-wait message.
 */
package lime.taxi.key.lib.service.appstates;

import android.content.res.Resources;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_AUTOARRIVING extends AbstractStateExecutingOrderOnServer {
	protected State_AUTOARRIVING(AppStateManager stateHolder) {
		super(stateHolder);
	}

	@Override
	public void switchTo(ParamRespOrderInfo orderData) {
		super.switchTo(orderData);
		// Runs after super.switchTo, so displayOrderData already holds the new order.
		getSession().loadImageToHash(displayOrderData.getRefId(), null);
	}

    @Override
    public String getStateDescription() {
        Resources res = ClientApplication.getInstance().getResources();
		Formatters fmt = Session.getInstance().getSettings().getFormatters();
		String string;
		// Pre-booked orders show the end time, formatted as a short date, instead of a wait.
		if (displayOrderData.getPredvar()) {
			string = res.getString(R.string.state_autoarriving_predvar, fmt.shortDate.format(displayOrderData.getEndtime()));
		} else {
			int waiting = displayOrderData.getAutoinfo().getWaiting();
			// A wait of zero or less shows the arriving-now text; for example, a wait of 7 fills 7
			// into the timed text instead.
			if(waiting<=0) {
				string = res.getString(R.string.state_autoarriving_timenow);
			}
			else {
				string = res.getString(R.string.state_autoarriving_time, waiting);
			}
		}
		return string;
    }
}
