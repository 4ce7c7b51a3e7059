/*
 * Declares the client's calls to the taxi web service: configuration, card and PIN registration,
 * address lookups, order creation, status and actions, images, districts, referral and card
 * payment. Most calls take one request object and return a typed response object.
 */
package lime.taxi.taxiclient.webAPIv2;

import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;

public interface ITaxiClientAPI {
    ParamRespConfig getConfig(ParamReqAuthRec req);

    ParamRespRegisterCard registerCard(ParamReqAuthRec req);

    ParamRespSucces requestPin(ParamReqRequestPin req);

    ParamRespSucces registerPin(ParamReqAuthRec req);

    ParamRespAddress getSuggestAdr(ParamReqSuggestAdr request);

    ParamRespAddress getSuggestAdrDetail(ParamReqSuggestAdrDetail request);

    ParamRespAddress getNearestAdr(ParamReqNearestAdr request);

    ParamRespSucces createOrder(ParamReqOrderCreate request);

    ParamRespSucces rateAuto(ParamReqRateAuto request);

    ParamRespSucces addFeedback(ParamReqFeedback request);

    /**
     * The only method whose signature declares NeedReloginError.
     */
    ParamRespCheckOrder getCheckOrder(ParamReqCheckOrder request) throws NeedReloginError;

    /**
     * Takes no request and no auth record.
     */
    ParamRespDistricts getDistricts();

    ParamRespOrderInfo getCurrentOrderInfo(ParamReqOrderAction request);

    ParamRespSucces doConfirm(ParamReqOrderAction request);

    ParamRespSucces doReject(ParamReqOrderAction request);

    /**
     * Returns raw image bytes, looked up by an order guid string rather than by a request object.
     */
    byte[] getOrderImage(String guid);

    byte[] getAutoImage(ParamReqAutoImage request);

    ParamRespSucces doConfirmAutoArrived(ParamReqOrderAction request);

    ParamRespSucces doCallVoditel(ParamReqOrderAction request);

    ParamRespSucces doCallDisp(ParamReqOrderAction request);

    /**
     * Takes a bare Integer rather than a request object.
     */
    ParamRespAddressData getAddressBase(Integer request);
    
    ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend request);

    ParamRespCardBinds getCardBinds(ParamReqAuthRec req);      

    ParamRespPayCardBind payBindCard(ParamReqCardBindPay request);    
    
    ParamRespSucces deleteBindCard(ParamReqCardBindDelete request);
    
    ParamRespSucces payByCash(ParamReqCardBindPay request);
}
