/*
 * Shared base for states that follow an order the user has already sent to the server. Entering
 * such a state stores the order data, saves it as the last order, switches, and then starts the
 * order service. Each server update replaces the shown data and switches state only when something
 * relevant changed. After that it passes the car position on, tells display subscribers, and saves
 * the new data.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;

/**
 * общий класс для всех состояний, в которых происходит обработка заказа на сервере
 * пользователь указал все данные заказа, отправил их на сервер и ожидает изменения статуса
 */
public abstract class AbstractStateExecutingOrderOnServer extends AbstractStateWithDisplayOrderData {

    protected AbstractStateExecutingOrderOnServer(AppStateManager stateHolder) {
        super(stateHolder);
    }

    @Override
    public void switchTo(ParamRespOrderInfo orderData) {
        // The order matters: data is saved before the switch so enterState sees it, and the
        // service starts only once this state is current.
        this.displayOrderData = orderData;
        getSession().getSettings().saveLastOrderData(orderData);
        makeTransition();
        getSession().startOrderService();
    }

    @Override
    public void orderChangedOnServer(ParamRespOrderInfo resp) {
        // A null response means the server has no order, so the user goes back to composing.
        if (resp == null) {
            appStateManager.COMPOSINGORDER.switchTo();
        } else {
            // The old data must be non-null, which switchTo guarantees; it is kept only to compare
            // with the new data.
            ParamRespOrderInfo oldOrderData = displayOrderData;
            displayOrderData = resp;
            int oldState = oldOrderData.getState();
            // Switches when the status code changed, or while arriving when the wait changed. For
            // example, a wait going from 5 to 3 calls AUTOARRIVING.switchTo again: the switch
            // itself does nothing, but the save and image loading run again.
            if (oldState != displayOrderData.getState() || (oldState == ParamRespOrderInfo.STATE_AUTOARRIVING && oldOrderData.getAutoinfo().getWaiting() != resp.getAutoinfo().getWaiting())) {
                doSwitchToBasedOnOrderState(resp);
            }
            // Routed through the manager, so it reaches whichever state is current after any
            // switch above.
            getStateManager().addPoint(resp.getAutoinfo().getCoord());
            getStateManager().notifyDisplayOrderListeners(resp);
            getSession().getSettings().saveLastOrderData(resp);
        }
    }

    /**
     * Car positions are ignored in these states.
     */
    @Override
    public void addPoint(Point point) {

    }

    @Override
    public void orderCanceledByUser() {
        appStateManager.COMPOSINGORDER.switchTo();
    }

    /**
     * Text shown to the user for this stage of the order.
     */
    public abstract String getStateDescription();
}
