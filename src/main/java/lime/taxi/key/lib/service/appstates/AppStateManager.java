/*
 * Central state machine: it builds one instance of every state, starts in EXIT, and keeps the
 * current state. Each event method saves the current state and passes the event to it. The state's
 * handler may switch states through makeStateTransition. After that, listeners are told only if
 * the current state object changed. A change is announced both as an AppStateChangedEvent on the
 * default EventBus and to each registered callback. Changes to order data are announced separately
 * through an empty OrderChangedOnServerEvent. Subscribers then read the data back through
 * getDisplayDataIfCorrectState.
 */
package lime.taxi.key.lib.service.appstates;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;

public class AppStateManager implements IApplicationStateEvents {
    /**
     * Copy-on-write, so a listener can add or remove listeners during notification without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop started.
     */
    private CopyOnWriteArrayList<IApplicationStateCallback> stateListeners;
    LimeLogger log;

    public AppStateManager() {
        // Field initializers run before this constructor body, so EXIT already exists here and
        // becomes the starting state.
        currentState = EXIT;
        stateListeners = new CopyOnWriteArrayList<IApplicationStateCallback>();
        log = LimeLogger.getLog();
    }

    // все состояния
    public final State_FIRSTRUN FIRSTRUN = new State_FIRSTRUN(this);
    /**
     * Each state gets this manager while it is still being built; states must not call back into
     * it from their constructors.
     */
    public final State_REGISTERING REGISTERING = new State_REGISTERING(this);
    public final State_COMPOSINGORDER COMPOSINGORDER = new State_COMPOSINGORDER(this);
    public final State_SEARCHINGTOAUTO SEARCHINGAUTO = new State_SEARCHINGTOAUTO(this);
    public final State_AUTOCONFIRM AUTOCONFIRM = new State_AUTOCONFIRM(this);
    public final State_AUTOARRIVING AUTOARRIVING = new State_AUTOARRIVING(this);
    public final State_AUTOARRIVED AUTOARRIVED = new State_AUTOARRIVED(this);
    public final State_PROGRESSTRIP PROGRESSTRIP = new State_PROGRESSTRIP(this);
    public final State_CHECKTRIP CHECKTRIP = new State_CHECKTRIP(this);
    public final State_CHECKTRIP_ASKPAYMENT CHECKTRIP_ASKPAYMENT = new State_CHECKTRIP_ASKPAYMENT(this);
    public final State_CHECKTRIP_PAYMENTSUCCESS CHECKTRIP_PAYMENTSUCCESS = new State_CHECKTRIP_PAYMENTSUCCESS(this);
    public final State_CANCELEDORDER CANCELEDORDER = new State_CANCELEDORDER(this);
    public final State_EXIT EXIT = new State_EXIT(this);
    public final State_WRONGAPIVERSION WRONGAPIVERSION = new State_WRONGAPIVERSION(this);

    /**
     * текущее состояние
     */
    private AbstractState currentState;

    /**
     * добавить слушателя
     */
    public void addStateListener(IApplicationStateCallback listener) {
        // Duplicates are allowed, so a listener added twice is called twice; remove drops only one
        // entry.
        stateListeners.add(listener);
    }

    /**
     * удалить слушателя
     */
    public void removeStateListener(IApplicationStateCallback listener) {
        stateListeners.remove(listener);
    }

    /**
     * оповестить слушателей о смене стейта
     */
    protected void notifyStateListeners(AbstractState prevState, AbstractState newState) {
        // Compared by identity, so a handler that stays put, or calls switchTo on the state that
        // is already current, produces no notification.
        if (prevState != newState) {
            // EventBus subscribers are told before the registered callbacks.
            EventBus.getDefault().post(new AppStateChangedEvent(prevState, newState));
            for (IApplicationStateCallback listener : stateListeners) {
                listener.stateChanged(prevState, newState);
            }
        }
    }

    /**
     * сообщает подписчикам, что отображаемые данные заказа изменились и их нужно перечитать
     */
    protected void notifyDisplayOrderListeners(ParamRespOrderInfo displayOrder) {
        // Carries no data, so subscribers must pull the current order data themselves.
        EventBus.getDefault().post(new OrderChangedOnServerEvent());
    }


    @Override
    public void exit() {
        // Same shape as every event method below. A handler may switch several times, as
        // AUTOCONFIRM.backToOrder can, and listeners then see only the first and the final state.
        AbstractState prevState = currentState;
        currentState.exit();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void wrongApiVersion() {
        AbstractState prevState = currentState;
        currentState.wrongApiVersion();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void districtChanged(DistrictInfo district) {
        AbstractState prevState = currentState;
        currentState.districtChanged(district);
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void registrationComplete(String phone, String pincode) {
        AbstractState prevState = currentState;
        currentState.registrationComplete(phone, pincode);
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void orderChangedOnServer(ParamRespOrderInfo resp) {
        AbstractState prevState = currentState;
        currentState.orderChangedOnServer(resp);
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void offeredAndConfirmedToAuto() {
        AbstractState prevState = currentState;
        currentState.offeredAndConfirmedToAuto();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void creatingOrderOnServerSuccess(ParamRespOrderInfo orderInfo) {
        AbstractState prevState = currentState;
        currentState.creatingOrderOnServerSuccess(orderInfo);
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void confirmAuto() {
        AbstractState prevState = currentState;
        currentState.confirmAuto();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void newOrder() {
        AbstractState prevState = currentState;
        currentState.newOrder();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void backToOrder() {
        AbstractState prevState = currentState;
        currentState.backToOrder();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void orderCanceledByUser() {
        AbstractState prevState = currentState;
        currentState.orderCanceledByUser();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void restoreState() {
        AbstractState prevState = currentState;
        currentState.restoreState();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void addPoint(Point point) {
        AbstractState prevState = currentState;
        currentState.addPoint(point);
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void payByCash() {
        AbstractState prevState = currentState;
        currentState.payByCash();
        notifyStateListeners(prevState, currentState);
    }

    @Override
    public void payByCardOnServerSuccess() {
        AbstractState prevState = currentState;
        currentState.payByCardOnServerSuccess();
        notifyStateListeners(prevState, currentState);
    }


    /**
     * переход в другое состояние
     */
    protected void makeStateTransition(AbstractState newState) {
        // leaveState runs on the old state before the swap and enterState on the new one after it.
        // A request for the state that is already current skips both hooks.
        if (newState != currentState) {
            log.verbose("Transition from line state: " + currentState + " to: " + newState);
            currentState.leaveState();
            currentState = newState;
            currentState.enterState();
        }
    }

    /**
     * получение текущего состояния
     *
     * @return AbstractState
     */
    public AbstractState getCurrentState() {
        // Never null: it starts as EXIT and is only ever replaced by a state that was passed in.
        return currentState;
    }

    @Override
    public String toString() {
        return String.format("ApplicationManager currentState=(%s)",
                getCurrentState().toString());
    }

    /**
     * возвращает данные заказа, если состояние требует их отображение, иначе пустой объект
     *
     * @return ParamRespOrderInfo
     */
    public ParamRespOrderInfo getDisplayDataIfCorrectState() {
        AbstractState appState = getCurrentState();
        ParamRespOrderInfo displayOrderData;
        // The stored data can still be null if that state was never given any. Other states get a
        // new empty object each time, never null.
        if (appState instanceof AbstractStateWithDisplayOrderData) {
            AbstractStateWithDisplayOrderData appStateO = (AbstractStateWithDisplayOrderData) appState;
            displayOrderData = appStateO.getDisplayOrderData();
        } else {
            displayOrderData = new ParamRespOrderInfo();
        }
        return displayOrderData;
    }


    /**
     * Marker event; its type alone tells subscribers to reload order data.
     */
    public static class OrderChangedOnServerEvent {
    }

    /**
     * Posted only when the two states differ by identity.
     */
    public static class AppStateChangedEvent {
        public final AbstractState prevState;
        public final AbstractState newState;

        public AppStateChangedEvent(AbstractState prevState, AbstractState newState) {
            this.prevState = prevState;
            this.newState = newState;
        }
    }
}
