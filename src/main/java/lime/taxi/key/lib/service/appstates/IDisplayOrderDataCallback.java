/*
 * Single-method callback that receives an order's data through orderChanged.
 */
package lime.taxi.key.lib.service.appstates;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public interface IDisplayOrderDataCallback {
	void orderChanged(ParamRespOrderInfo orderData);
}
