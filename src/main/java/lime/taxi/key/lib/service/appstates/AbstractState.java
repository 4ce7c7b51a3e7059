/*
 * Base for every application state: each event from IApplicationStateEvents is a method that a
 * state overrides to react, usually by switching to another state. By default exit and
 * wrongApiVersion move to the EXIT and WRONGAPIVERSION states, and every other event only logs a
 * warning and leaves the current state unchanged. All switches go through the owning
 * AppStateManager. The manager calls leaveState on the old state and enterState on the new one.
 * doSwitchToBasedOnOrderState maps a server order status code to the matching state, so
 * server-driven states can follow the order.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;

/**
 * Базовый класс состояния приложения
 * Содержит методы - обработчики событий, которые можно переопределить. По умолчанию exit и wrongApiVersion
 * переходят в соответствующие состояния, остальные обработчики только логируют недопустимый переход
 */
public class AbstractState implements IApplicationStateEvents {

    /**
     * Each state instance keeps its own reference to the shared logger.
     */
    LimeLogger log = LimeLogger.getLog();
    /**
     * Owning manager. It holds the single instance of each state and the current state, and
     * subclasses reach sibling states through its public fields.
     */
    AppStateManager appStateManager;

    protected AbstractState(AppStateManager appStateManager) {
        this.appStateManager = appStateManager;
    }

    /**
     * переход в другое состояние
     */
    public final void makeTransition() {
        // Does nothing if this state is already current. Listeners are not told here: the
        // manager's event method that led to this call notifies them once the handler returns.
        getStateManager().makeStateTransition(this);
    }

    /**
     * по умолчанию переходим в EXIT
     */
    @Override
    public void exit() {
        // Hands control to the EXIT state's own switchTo.
        appStateManager.EXIT.switchTo();
    }

    @Override
    public void wrongApiVersion() {
        appStateManager.WRONGAPIVERSION.switchTo();
    }

    @Override
    public void districtChanged(DistrictInfo district) {
        // The pattern for every unhandled event: a warning, no state change, so the manager's
        // later notify call sees the same state and posts nothing.
        logInvalidStateTransition("districtChanged not handled by state class");
    }

    @Override
    public void registrationComplete(String phone, String pinCode) {
        logInvalidStateTransition("registerPin not handled by state class");
    }

    @Override
    public void orderChangedOnServer(ParamRespOrderInfo resp) {
        logInvalidStateTransition("orderStatusChangedOnServer not handled by state class");
    }

    @Override
    public void offeredAndConfirmedToAuto() {
        logInvalidStateTransition("offeredAndConfirmedToAuto not handled by state class");
    }

    @Override
    public void creatingOrderOnServerSuccess(ParamRespOrderInfo orderInfo) {
        logInvalidStateTransition("creatingOrderOnServerSuccess not handled by state class");
    }

    @Override
    public void confirmAuto() {
        logInvalidStateTransition("confirmAuto not handled by state class");
    }

    @Override
    public void newOrder() {
        logInvalidStateTransition("newOrder not handled by state class");
    }

    @Override
    public void backToOrder() {
        logInvalidStateTransition("backToOrder not handled by state class");
    }

    @Override
    public void orderCanceledByUser() {
        logInvalidStateTransition("orderCanceledByUser not handled by state class");
    }

    @Override
    public void restoreState() {
        logInvalidStateTransition("restoreState not handled by state class");
    }

    @Override
    public void addPoint(Point point) {
        logInvalidStateTransition("addPoint not handled by state class");
    }

    @Override
    public void payByCash() {
        logInvalidStateTransition("payByCash not handled by state class");
    }

    @Override
    public void payByCardOnServerSuccess() {
        logInvalidStateTransition("payByCardOnServerSuccess not handled by state class");
    }

    /**
     * логирует событие, которое не обрабатывается текущим состоянием
     */
    public void logInvalidStateTransition(String message) {
        // The state name comes from toString.
        log.warning("Invalid Transition in state " + this.toString() + " message: " + message);
    }

    /**
     * возвращает состояние менеджер
     *
     * @return AppStateManager
     */
    public AppStateManager getStateManager() {
        return appStateManager;
    }

    /**
     * возвращает текущее состояние
     *
     * @return AbstractState
     */
    public AbstractState getCurrentState() {
        // Asks the manager, so the result can be a state other than this one.
        return appStateManager.getCurrentState();
    }

    /**
     * сессия
     *
     * @return Session
     */
    Session getSession() {
        // Uses the Session singleton directly rather than any stored field.
        return Session.getInstance();
    }

    /**
     * переходит в состояние приложения, соответствующее состоянию заказа в orderData
     */
    protected void doSwitchToBasedOnOrderState(ParamRespOrderInfo orderData) {
        // orderData must be non-null; its status code alone picks the target state.
        int state = orderData.getState();
        // коды состояния заказа на сервере
        switch (state) {
            // Each branch calls the target state's switchTo with the full order data, so that
            // state stores it before becoming current.
            case ParamRespOrderInfo.STATE_SEARCHINGAUTO:
                appStateManager.SEARCHINGAUTO.switchTo(orderData);
                break;
            case ParamRespOrderInfo.STATE_FOUNDAUTO:
                appStateManager.AUTOCONFIRM.switchTo(orderData);
                break;
            case ParamRespOrderInfo.STATE_AUTOARRIVING:
            // A pre-booked order is shown with the same arriving state as a car on its way.
            case ParamRespOrderInfo.STATE_PREDVARBOOKED:
                appStateManager.AUTOARRIVING.switchTo(orderData);
                break;
            case ParamRespOrderInfo.STATE_AUTOARRIVED:
                appStateManager.AUTOARRIVED.switchTo(orderData);
                break;
            case ParamRespOrderInfo.STATE_AUTOONTHEGO:
                appStateManager.PROGRESSTRIP.switchTo(orderData);
                break;
            case ParamRespOrderInfo.STATE_ENDSUCC:
                appStateManager.CHECKTRIP.switchTo(orderData);
                // Runs after the switch and reads getTripInfo, so the server data must carry trip
                // info in this status. The cast to long drops any fractional part of the cost.
                getSession().getGaTracker().trackOrderTripFinished((long) orderData.getTripInfo().getCost());
                break;
            case ParamRespOrderInfo.STATE_ENDCANCEL:
                appStateManager.CANCELEDORDER.switchTo(orderData);
                getSession().getGaTracker().trackOrderCancelByServer();
                break;
            case ParamRespOrderInfo.STATE_WAITFORPAYMENT:
                appStateManager.CHECKTRIP_ASKPAYMENT.switchTo(orderData);
                // Records the same trip-finished event as a successful end, before any payment is
                // made.
                getSession().getGaTracker().trackOrderTripFinished((long) orderData.getTripInfo().getCost());
                break;
            case ParamRespOrderInfo.STATE_PAYMENTSUCCESS:
                appStateManager.CHECKTRIP_PAYMENTSUCCESS.switchTo(orderData);
                break;
            default:
                // Any other code, including unknown ones, goes back to composing and carries no
                // order data.
                appStateManager.COMPOSINGORDER.switchTo();
                break;

        }
    }


    @Override
    public String toString() {
        // Removes the literal text ApplicationState_ wherever it occurs in the simple class name.
        // A name such as State_AUTOARRIVED has none, so it is returned as it is.
        return getClass().getSimpleName().replace("ApplicationState_", "");
    }

    /**
     * вызывается при выходе из состояния, для корректной очистки ресурсов
     */
    public void leaveState() {

    }

    /**
     * выполняет дополнительные действия при переходе в состояние, если требуется
     */
    public void enterState() {

    }
}
