/*
 * State for a car that has reached the pickup address. On top of the shared server-order entry
 * steps, it raises a sticky bus event and a beep. Its description builds text from the car's
 * colour, model and number.
 */
package lime.taxi.key.lib.service.appstates;

import android.content.res.Resources;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class State_AUTOARRIVED extends AbstractStateExecutingOrderOnServer {
    protected State_AUTOARRIVED(AppStateManager stateHolder) {
        super(stateHolder);
    }

    public static class AutoOnAddressEvent {
    }

    @Override
    public void switchTo(ParamRespOrderInfo orderData) {
        super.switchTo(orderData);
        // Sticky, so subscribers that register later still get the last notice; it is posted after
        // the switch and save in super.switchTo.
        EventBus.getDefault().postSticky(new AutoOnAddressEvent());
        getSession().playBeep(1);
    }

    @Override
    public String getStateDescription() {
        Resources res = ClientApplication.getInstance().getResources();
        // The server data must include car info in this state, or this throws
        // NullPointerException.
        AutoInfo autoInfo = displayOrderData.getAutoinfo();
        return res.getString(R.string.state_autoarrived_descr, autoInfo.getAuto_color(), autoInfo.getAuto_model(), autoInfo.getAuto_number());

    }


}
