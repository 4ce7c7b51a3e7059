/*
 * Base for the trip-check screens. initViews inflates the shared frmchecktrip layout, fills in
 * distance, duration, cost and bonus lines from the current order's trip info, and returns the
 * root so subclasses can bind their own controls. Callers need the app state to hold display data.
 */
package lime.taxi.key.lib.ngui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

public abstract class frmCheckTripBase extends AbstractDisplayOrderChangedAwareFragment {

	TextView tvDistance, tvTime, tvCostVal, tvBonusPay, tvBonusAcc, tvBonusStatus;

	public View initViews(LayoutInflater inflater, ViewGroup container) {
		View res = inflater.inflate(R.layout.frmchecktrip, container, false);
		tvDistance = (TextView) res.findViewById(R.id.tvDistance);
		tvTime = (TextView) res.findViewById(R.id.tvTime);
		tvCostVal = (TextView) res.findViewById(R.id.tvCostVal);

		tvBonusPay = (TextView) res.findViewById(R.id.tvBonusPay);
		tvBonusAcc = (TextView) res.findViewById(R.id.tvBonusAcc);
		tvBonusStatus = (TextView) res.findViewById(R.id.tvBonusStatus);

        // oi is dereferenced below without a null check.
        ParamRespOrderInfo oi = getSession().getAppState().getDisplayDataIfCorrectState();

        logger.Log(true, "getSession().getPrefs()=" + getSession().getSettings());
        logger.Log(true, "getSession().getPrefs().getAddressEngine()=" + getSession().getSettings().getAddressEngine());
	    logger.Log(true, "oi=" + oi);

		// Bonus lines start hidden and stay hidden when trip info is null or bonuses are disabled.
		tvBonusPay.setVisibility(View.GONE);
		tvBonusAcc.setVisibility(View.GONE);
		tvBonusStatus.setVisibility(View.GONE);

		TripInfo trip = oi.getTripInfo();
		if (trip != null) {
			Formatters f = getSession().getSettings().getFormatters();
			tvDistance.setText(getString(R.string.frmchecktrip_distance, f.numFmt.format(trip
				.getDistance())));
			// время поездки в минутах
			Date d = new Date((long) (trip.getTime() * 60.0 * 1000.0));
			// Trip time is in minutes and becomes a Date of that many milliseconds: 12.5 gives
			// 750000 ms, which timeFmt formats.
			tvTime.setText(f.timeFmt.format(d));
			tvCostVal.setText(
				getString(R.string.cost_exact, f.currFmt.format(trip.getCostWithoutBonus())));

			if (getSession().getSettings().getCurrentConfig().isBonusEnabled()) {
				if (trip.getBonusPaySum() > 0) {
					tvBonusPay.setVisibility(View.VISIBLE);
					tvBonusPay.setText(getString(R.string.frmchecktrip_chargedbonus,
                        f.numFmt.format(trip.getBonusPaySum())));
				} else {
					tvBonusPay.setVisibility(View.GONE);
				}

				if (trip.getBonusAccSum() > 0) {
					tvBonusAcc.setVisibility(View.VISIBLE);
					tvBonusAcc.setText(getString(R.string.frmchecktrip_addedbonus,
                        f.numFmt.format(trip.getBonusAccSum())));
				} else {
					tvBonusAcc.setVisibility(View.GONE);
				}

				// The balance line shows whenever bonuses are enabled, even when both sums are
				// zero.
				tvBonusStatus.setVisibility(View.VISIBLE);
				tvBonusStatus.setText(getString(R.string.frmchecktrip_bonusbalance,
                    f.numFmt.format(trip.getBalanceBonus())));
			}
		}
		return res;
	}

	@Override
    protected void onDisplayDataChanged() {
	}
}
