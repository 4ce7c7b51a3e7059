/*
 * Holds an order being composed: its addresses through AddressMapHelper, the chosen fare option,
 * the comment, the pre-order time and the payment flags. Setters that can change the price call
 * checkOrderParamsAsync. That call clears the option and lets CheckOrderProceed ask Session for a
 * check on a background thread until an answer arrives. updateRespCheckOrder then stores the
 * answer and picks an option again. Most changes post a ComposingOrderChangedEvent on the default
 * EventBus so views can re-read the state, and two methods turn the state into web API objects.
 */
package lime.taxi.key.lib.dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.EstimCostInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

public class ComposingOrderData {

    // карта адресов (внутреннее представление)
    private AddressMapHelper addressMapHelper;

    /**
     * Результат запроса проверки заказа
     */
    private ParamRespCheckOrder respCheckOrder = null;


    /**
     * Выбранный вариант/вид машины из предложенных
     * TODO мб убрать и просто задавать EstimCostInfo из respCheckOrder?
     */
    EstimCostInfo estimCostInfo = null;

    private String comment = null;  // можно без этого?
    private Date endTime = null;
    /**
     * Generated once per instance and passed as the reference in both API objects built below.
     */
    String refid = UUID.randomUUID().toString();
    private boolean withbonus = false;
    private boolean withdogovor = false;
    private CardBindInfo card;   //TODO MOVE OUT ComposingOrderData

    /**
     * Bound to this instance; it writes results back through setEstimCostInfo and
     * updateRespCheckOrder.
     */
    CheckOrderProceed estimCostCalcProcess = new CheckOrderProceed(this);

    private Integer toAutoId;

    /**
     * Remembers the chosen option id across rechecks, because setEstimCostInfo(null) leaves it
     * unchanged.
     */
    private Integer choosedOrderOptionId;

    LimeLogger logger = LimeLogger.getLog();

    // выбор адреса "ОТ" на карте завершён
    boolean selectFromAddressOnMapFinished = false;

    public ComposingOrderData() {
        this.addressMapHelper = new AddressMapHelper();
    }


    public void notifyComposingOrderDataChanged() {
        // Each call posts a new empty event, and subscribers read the current state themselves.
        EventBus.getDefault().post(new ComposingOrderChangedEvent());
    }

    /**
     * Пересчитывает стоимости для указанных адресов
     */
    public void checkOrderParamsAsync() {
        logger.trace();
        // startRecalc calls setEstimCostInfo(null) on the calling thread, so every call here posts
        // a change event at once.
        estimCostCalcProcess.startRecalc();
    }

    /////// AddressMapHelper Wrappers

    public AddressMapHelper.AddressForMainForm getAddressByIdent(String titleIdent) {
        return addressMapHelper.getAddressByIdent(titleIdent);
    }

    public void setAddressByIdent(Address address, String titleIdent) {
        addressMapHelper.setAddressByIdent(address, titleIdent);
        checkOrderParamsAsync();
        // This is a second event; by now the option is already cleared.
        notifyComposingOrderDataChanged();
    }

    public Address getAddressEditByIdent(String titleIdent) {
        return addressMapHelper.getAddressEditByIdent(titleIdent);
    }

    public void setAddressEditByIdent(Address addressEdit, String titleIdent) {
        // Only the edit copy changes, so there is no price check and no event.
        addressMapHelper.setAddressEditByIdent(addressEdit, titleIdent);
    }

    public AddressMapHelper.AddressForMainForm addAddress() {
        // A new entry is empty, so no price check is started.
        return addressMapHelper.addAddress();
    }

    public String getNthIdent(int n) {
        return addressMapHelper.getNthIdent(n);
    }

    public Map<String, AddressMapHelper.AddressForMainForm> getAddressMap() {
        return addressMapHelper.getAddressMap();
    }

    public void deleteAddress(String ident) {
        addressMapHelper.deleteAddress(ident);
        // No explicit notify is needed, because checkOrderParamsAsync already posts an event.
        checkOrderParamsAsync();
    }

    public void shrinkAddressMap() {
        // Unlike the other address changes, this starts no price check and posts no event.
        addressMapHelper.shrinkAddressMap();
    }

    public List<SerializedAddress> getAddressListSerializable() {
        return addressMapHelper.getAddressListSerializable();
    }

    public List<Address> getAddressList() {
        return addressMapHelper.getAddressList();
    }

    public void setAddressFromCheckFailed(boolean checkFailed) {
        addressMapHelper.setAddressFromCheckFailed(checkFailed);
    }

    public boolean checkAddressToAndSetCheckFailed() {
        return addressMapHelper.checkAddressToAndSetCheckFailed();
    }

    public Address getAddressFrom() {
        return addressMapHelper.getAddressFrom();
    }

    public void setAddressFrom(Address ar) {
        addressMapHelper.setAddressFrom(ar);
        checkOrderParamsAsync();
        notifyComposingOrderDataChanged();
    }

    public Address getAddressFromEdit() {
        return addressMapHelper.getAddressFromEdit();
    }

    public void setAddressFromEdit(Address ar) {
        addressMapHelper.setAddressFromEdit(ar);
    }


    public void setEstimCostInfo(EstimCostInfo estimCostInfo) {
        this.estimCostInfo = estimCostInfo;
        if (this.estimCostInfo != null) {
            // A null value keeps choosedOrderOptionId, so a later response can restore the same
            // option.
            choosedOrderOptionId = this.estimCostInfo.getOptionid();
        }
        notifyComposingOrderDataChanged();
    }

    public EstimCostInfo getEstimCostInfo() {
        return estimCostInfo;
    }


    public boolean isPredvar() {
        // A set end time marks a pre-order; null means an immediate order.
        return endTime != null;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Stores the comment without posting an event; setComment adds the event.
     */
    public void setCommentRaw(String comment) {
        this.comment = comment;
    }

    public void setComment(String comment) {
        setCommentRaw(comment);
        notifyComposingOrderDataChanged();
    }

    public void setWithbonus(boolean withbonus) {
        boolean oldWithbonus = this.withbonus;
        this.withbonus = withbonus;
        // Posts an event only when the value really changes, and never rechecks the price.
        if (oldWithbonus != withbonus) {
            notifyComposingOrderDataChanged();
        }
    }

    public boolean getWithbonus() {
        return withbonus;
    }


    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        checkOrderParamsAsync();
        notifyComposingOrderDataChanged();
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getRefid() {
        return refid;
    }

    public ParamReqOrderCreate asParamReqOrderCreate() {
        // A card counts only if it has a binding id; the flag passed after getWithbonus is true
        // exactly then.
        String bindingId = getCard() == null ? null : getCard().getBindingId();
        // getEstimCostInfo() must be non-null, which holds once a check response has selected an
        // option.
        return new ParamReqOrderCreate
                (null, null,
                        getAddressListSerializable(),
                        getComment(), getEstimCostInfo().getOptionid(),
                        getEndTime(), getRefid(), "Android",
                        Session.getInstance().getSettings().getDeviceModel(),
                        getWithbonus(), bindingId != null, getWithdogovor(),
                        bindingId, toAutoId);
    }

    public ParamRespOrderInfo asParamRespOrderInfo(int state) {
        List<ShortAddressInfo> listAdr = new ArrayList<ShortAddressInfo>();
        for (Address addr : getAddressList()) {
            // Empty addresses are left out.
            if (addr != Address.NULL_ADDRESS)
                listAdr.add(new ShortAddressInfo(addr.getFullAddressAsString(), addr.getGeoPoint(),addr.getSerializedAddress()));
        }
        // Builds a local record with id 0 and the current time, taking the option name from the
        // selected option; the last argument tells whether toAutoId is set.
        return new ParamRespOrderInfo(0, getRefid(), listAdr, getComment(),
                getEstimCostInfo().getOptionname(),
                isPredvar(), new Date(), getEndTime(), state, null,
                null, null, null, getToAutoId() != null);
    }

    public CardBindInfo getCard() {
        return card;
    }

    public void setCard(CardBindInfo card) {
        this.card = card;
        notifyComposingOrderDataChanged();
    }

    public void setWithdogovor(boolean withdogovor) {
        this.withdogovor = withdogovor;
        // Contract payment can change the price, so it is rechecked.
        checkOrderParamsAsync();
        notifyComposingOrderDataChanged();
    }

    public boolean getWithdogovor() {
        return withdogovor;
    }

    public void updateRespCheckOrder(ParamRespCheckOrder res) {
        respCheckOrder = res;
        // Example: if option 3 was chosen and the response offers 1, 3 and 5, option 3 stays. If
        // it offers only 1 and 5, option 1 is taken and becomes the remembered choice.
        if (res != null && res.getEstimCostList().size() > 0) {
            boolean found = false;
            if (choosedOrderOptionId != null) {
                for (EstimCostInfo ei : respCheckOrder.getEstimCostList()) {
                    if (ei.getOptionid() == choosedOrderOptionId.intValue()) {
                        estimCostInfo = ei;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                estimCostInfo = respCheckOrder.getEstimCostList().get(0);
                choosedOrderOptionId = estimCostInfo.getOptionid();
            }
        } else {
            // A null or empty response clears the option but keeps the remembered id.
            estimCostInfo = null;
        }
        notifyComposingOrderDataChanged();
    }

    public ParamRespCheckOrder getRespCheckOrder() {
        return respCheckOrder;
    }

    public boolean isEstimCostListUpdateInProgress() {
        // True from startRecalc until the worker clears runThr just before applying a response.
        return estimCostCalcProcess.runThr != null;
    }

    public Integer getToAutoId() {
        return toAutoId;
    }

    public void setToAutoId(Integer toAutoId) {
        this.toAutoId = toAutoId;
    }

    public Integer getChoosedOrderOptionId() {
        return choosedOrderOptionId;
    }

    public void setChoosedOrderOptionId(Integer choosedOrderOptionId) {
        this.choosedOrderOptionId = choosedOrderOptionId;
    }

    public EstimCostInfo getEstimCostInfoById(int id) {
        EstimCostInfo found = null;
        // Needs a stored response; returns null if no option has this id.
        for (EstimCostInfo eci : respCheckOrder.getEstimCostList()) {
            if (eci.getOptionid() == id) {
                found = eci;
                break;
            }
        }
        return found;
    }

    public void setOrderOptionById(Integer newOrderOptionId) {
        // The argument is unboxed, so it must not be null; an unknown id leaves the selection
        // unchanged.
        EstimCostInfo found = getEstimCostInfoById(newOrderOptionId);
        if (found != null) {
            setEstimCostInfo(found);
        }
    }

    public boolean isSelectFromAddressOnMapFinished() {
        return selectFromAddressOnMapFinished;
    }

    public void setSelectFromAddressOnMapFinished(boolean selectFromAddressOnMapFinished) {
        this.selectFromAddressOnMapFinished = selectFromAddressOnMapFinished;
    }

    /**
     * Фоновый запрос проверки заказа, повторяется до получения ответа
     */
    public static class CheckOrderProceed {

        /**
         * Holds the current worker; a newer startRecalc overwrites it, and any older thread that
         * sees another value stops.
         */
        Thread runThr;
        LimeLogger logger = LimeLogger.getLog();
        ComposingOrderData composingOrderData;

        public CheckOrderProceed(ComposingOrderData composingOrderData) {
            this.composingOrderData = composingOrderData;
        }

        public synchronized void startRecalc() {

            // Runs before the worker starts, so listeners see no option while the check is
            // pending.
            composingOrderData.setEstimCostInfo(null);

            runThr = new Thread(new Runnable() {

                @Override
                public void run() {

                    logger.verbose("respCheckOrder startThr order=" + composingOrderData);

                    try {
                        // Example: if two calls come 100 ms apart, the first thread wakes to find
                        // runThr pointing at the second, so its loop never runs and only one
                        // request is sent.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }

                    Session session = Session.getInstance();
                    ParamRespCheckOrder res = null;
                    // Keeps asking while there is no answer, the app is still composing an order
                    // and this thread is still current.
                    while (res == null && session.getAppState().getCurrentState() == session.getAppState().COMPOSINGORDER &&
                            runThr == Thread.currentThread()) {

                        logger.verbose("respCheckOrder doRequest order=" + composingOrderData);
                        res = session.getCheckOrder(composingOrderData);
                        logger.verbose("respCheckOrder res=" + res);

                        // если нас пнули конкурентом, то останавливаемся
                        if (runThr != Thread.currentThread()) {
                            break;
                        }

                        if (res == null) {
                            logger.verbose("continue");
                            try {
                                // Waits 3 s between failed attempts; an interrupt only cuts the
                                // wait short.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            // Cleared before updating, so listeners of the resulting event see no
                            // update in progress. Checked again under the lock of startRecalc, so
                            // a newer start cannot slip in between.
                            synchronized (CheckOrderProceed.this) {
                                if (runThr != Thread.currentThread()) {
                                    break;
                                }
                                runThr = null;
                                composingOrderData.updateRespCheckOrder(res);
                            }
                            break;
                        }

                    }

                    logger.verbose("end update respCheckOrder");

                }
            });
            runThr.start();
        }
    }

    @Override
    public String toString() {
        // Used in the worker's verbose log lines.
        return "ComposingOrderData{" +
                "addressMapHelper=" + addressMapHelper +
                ", respCheckOrder=" + respCheckOrder +
                ", estimCostInfo=" + estimCostInfo +
                ", comment='" + comment + '\'' +
                ", endTime=" + endTime +
                ", refid='" + refid + '\'' +
                ", withbonus=" + withbonus +
                ", withdogovor=" + withdogovor +
                ", card=" + card +
                ", estimCostCalcProcess=" + estimCostCalcProcess +
                ", toAutoId=" + toAutoId +
                ", choosedOrderOptionId=" + choosedOrderOptionId +
                ", logger=" + logger +
                '}';
    }

    /**
     * An empty marker; receivers re-read the order data themselves.
     */
    public static class ComposingOrderChangedEvent {
        public ComposingOrderChangedEvent() {
        }
    }
}
