/*
 * Builds the rating screen of frmCheckTrip, then reveals a payment-confirmed line showing the
 * order's index.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

/**
 * Проверить правильность поездки, оценить.
 */
public class frmCheckTripPaymentSuccess extends frmCheckTrip {
	LinearLayout llPayStatus;
	TextView tvPayStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View res = super.onCreateView(inflater, container, savedInstanceState);

        tvPayStatus = (TextView) res.findViewById(R.id.tvPayStatus);
		llPayStatus = (LinearLayout) res.findViewById(R.id.llPayStatus);

        // Like the base, expects display data to exist; oi is dereferenced right away.
        ParamRespOrderInfo oi = getSession().getAppState().getDisplayDataIfCorrectState();
		
		llPayStatus.setVisibility(android.view.View.VISIBLE);
        tvPayStatus.setText(getString(R.string.frmchecktrippaymentsuccess_payedsuccess, oi.getIdx()));

		return res;
	}
}
