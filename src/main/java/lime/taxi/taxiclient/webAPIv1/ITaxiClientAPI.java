/*
 * Declares the v1 operations a taxi client can call. These cover preferences and client info,
 * address lookup and suggestions, cost estimates, order creation and actions on a current order,
 * PIN request and registration, rating, referral and feedback, and fetching an order image as
 * bytes. getEstimateCostList is the only method with a throws clause, naming NeedReloginError from
 * the v2 error package.
 */
package lime.taxi.taxiclient.webAPIv1;

import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;

public interface ITaxiClientAPI {
    ParamRespPrefs getPrefs();

    ParamRespClientInfo getClientInfo(ParamReqAuthRec clientinfoparam);

    ParamRespPrefsAdd getPrefsAdd(ParamReqAuthRec clientinfoparam);
    
    ParamRespAddress getNearestAdr(ParamReqNearestAdr obj);
    
    ParamRespAddress getSuggestAdr(ParamReqSuggestAdr obj);
    ParamRespAddress getSuggestAdrDetail(ParamReqSuggestAdrDetail obj);
    ParamRespAddressData getAddressBase(Integer configid);
    
    EstimCostList getEstimateCostList(ParamReqEstimCost obj)
            throws NeedReloginError;

    ParamRespOrderInfo getCurrentOrderInfo(ParamReqOrderAction obj);
    
    ParamRespSucces createOrder(ParamReqOrderCreate obj);
    ParamRespSucces requestPin(ParamReqRequestPin obj);
    ParamRespSucces registerPin(ParamReqAuthRec obj);
    
    ParamRespSucces rateAuto(ParamReqRateAuto obj);
    ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend obj);
    ParamRespSucces addFeedback(ParamReqFeedback obj);
    
    ParamRespSucces doCallDisp(ParamReqOrderAction obj); 
    ParamRespSucces doCallVoditel(ParamReqOrderAction obj);
    ParamRespSucces doConfirm(ParamReqOrderAction obj);
    ParamRespSucces doConfirmAutoArrived(ParamReqOrderAction obj);
    ParamRespSucces doReject(ParamReqOrderAction obj);
    
    byte[]  getOrderImage(String autoImage);

}
