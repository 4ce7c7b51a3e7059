package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public abstract class AbstractStateWithDisplayOrderData extends AbstractState {

    protected ParamRespOrderInfo displayOrderData;

    protected AbstractStateWithDisplayOrderData(AppStateManager stateHolder) {
        super(stateHolder);
    }

    @Override
    public void newOrder() {
        appStateManager.COMPOSINGORDER.switchTo();
    }

    /**
     * возвращает данные заказа
     *
     * @return ParamRespOrderInfo
     */
    public ParamRespOrderInfo getDisplayOrderData() {
        return displayOrderData;
    }

    /**
     * устанавливает данные заказа
     * удаляет данные заказа из кэша
     * и переходит в это состояние
     */
    public void switchTo(ParamRespOrderInfo orderData) {
        // Unlike the executing states, this clears the saved last order data by saving null before
        // switching.
        this.displayOrderData = orderData;
        getSession().getSettings().saveLastOrderData(null);
        makeTransition();
    }

}
