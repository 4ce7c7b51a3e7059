package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;

/**
 * Интерфейс с общими событиями приложения
 */
public interface IApplicationStateEvents {

    /**
     * изменились данные района
     */
    void districtChanged(DistrictInfo district);


    /**
     * событие, сигнализирующее о том, что был введен правильный пинКод при регистрации
     *
     * @param phone   - номер телефона
     * @param pinCode - код подтверждения
     */
    void registrationComplete(String phone, String pinCode);

    /**
     * событие, сигнализирующее о том, что статус заказа на сервере изменился
     *
     * @param orderChangedOnServer данные заказа; null, если заказа на сервере нет
     */
    void orderChangedOnServer(ParamRespOrderInfo orderChangedOnServer);

    /**
     * событие, сигнализирующее о том, в процессе создания заказа, он был подтвержден для поиска авто
     */
    void offeredAndConfirmedToAuto();

    /**
     * событие, сигнализирует, что заказ в процессе составления был создан на сервере - с его данными
     */
    void creatingOrderOnServerSuccess(ParamRespOrderInfo orderInfo);

    /**
     * событие, сигнализирует, что пользователь подтвердил найденное авто
     */
    void confirmAuto();

    /**
     * начать составлять новый заказ
     */
    void newOrder();

    /**
     * вернуться к составлению заказа
     */
    void backToOrder();

    /**
     * при отмене заказа
     */
    void orderCanceledByUser();

    /**
     * The base state only logs this; none of the states here override it.
     */
    void restoreState();

    /**
     * The executing states ignore it; all other states here log it.
     */
    void addPoint(Point point);

    /**
     * Only CHECKTRIP_ASKPAYMENT handles this, starting the cash payment on a background thread.
     */
    void payByCash();

    void payByCardOnServerSuccess();

    /**
     * By default any state switches to WRONGAPIVERSION.
     */
    void wrongApiVersion();

    /**
     * By default any state switches to EXIT.
     */
    void exit();

}
