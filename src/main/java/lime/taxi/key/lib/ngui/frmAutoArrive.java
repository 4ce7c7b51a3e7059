/*
 * Shows an order's assigned car on a map while it is arriving or has arrived, or a separate panel
 * when getPredvar() is true. onUpdateDisplayState reads the current order info from the session
 * state, places the pickup and car markers through the inherited map helper, and switches which
 * panels are visible. A sticky event signalling the car's arrival opens a dialog, and dismissing
 * it confirms the arrival through the session using the order's refId.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.appstates.AbstractStateExecutingOrderOnServer;
import lime.taxi.key.lib.service.appstates.State_AUTOARRIVED;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;

public class frmAutoArrive extends frmAutoMapBase
{
	private TextView tvTime, tvTime2;
	private TextView tvWaiting;
	private TextView tvAutoInfo;
	private View llMap;
	private View llAuto;
	private View llPredvar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmautoarrive, container, false);

		tvAutoInfo = ((TextView) res.findViewById(R.id.tvAutoInfo));
		tvTime = ((TextView) res.findViewById(R.id.tvTime));
		tvTime2 = ((TextView) res.findViewById(R.id.tvTime2));
		tvWaiting = ((TextView) res.findViewById(R.id.tvWaiting));
		llMap = res.findViewById(R.id.llMap);
		llAuto = res.findViewById(R.id.llAuto);
		llPredvar = res.findViewById(R.id.llPredvar);

		menuOrderCancel = true;

		initMap(res);

		return res;
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.frmautoarrive_waitingforauto);
	}

	@Override
	protected void onUpdateDisplayState() {
		logger.Log(true, "frmAutoArrive onUpdateDisplayState");
		ParamRespOrderInfo si = getSession().getAppState().getDisplayDataIfCorrectState();

		// The pickup marker is set only when a first address exists and has coordinates; otherwise
		// the marker is left as it was.
		if (si.getAddressList() != null && si.getAddressList().size() > 0 && si.getAddressList().get(0).getCoord() != null)
		{
			mapHlp.setMarkerFrom(new LatLng(si.getAddressList().get(0).getCoord().getLat(), si.getAddressList().get(0).getCoord().getLon()));
		}

		if(si.getPredvar())
		{
			llMap.setVisibility(View.GONE);
			llAuto.setVisibility(View.GONE);
			llPredvar.setVisibility(View.VISIBLE);
		}
		else
		{
			llMap.setVisibility(View.VISIBLE);
			llAuto.setVisibility(View.VISIBLE);
			llPredvar.setVisibility(View.GONE);
		}

		if(si.getPredvar())
		{
			// The cast assumes the current state extends AbstractStateExecutingOrderOnServer
			// whenever getPredvar() is true.
			tvTime.setText(	((AbstractStateExecutingOrderOnServer) getSession().getAppState().getCurrentState()).getStateDescription() );
			tvTime2.setText(R.string.frmautoarrive_predvarbooked);
		}
		else {
			AutoInfo autoinfo = si.getAutoinfo();

			if (autoinfo != null) {
				tvAutoInfo.setText(AutoDisplayUtils.formatAutoArrivingInfo(autoinfo));

				// The waiting text differs between AUTOARRIVING and AUTOARRIVED; in any other
				// state it is left unchanged.
				if (getSession().getAppState().getCurrentState() == getSession().getAppState().AUTOARRIVING)
					tvWaiting.setText(getSession().getAppState().AUTOARRIVING.getStateDescription());
				else if (getSession().getAppState().getCurrentState() == getSession().getAppState().AUTOARRIVED)
					tvWaiting.setText(R.string.app_autoonaddress_desc);
			}
			// map
			if ((si.getAutoinfo() != null) && (si.getAutoinfo().getCoord() != null)) {
				// Without car coordinates the car marker is cleared with null instead of staying
				// at an old position.
				Point coord = si.getAutoinfo().getCoord();
				mapHlp.setMarkerAuto(new LatLng(coord.getLat(), coord.getLon()));
			} else
				mapHlp.setMarkerAuto(null);
		}

	}

	public void onEventMainThread(State_AUTOARRIVED.AutoOnAddressEvent event) {
		showAutoArrivedMsg();
		// Removing the sticky event after showing the dialog keeps the bus from delivering it
		// again, for example when the fragment registers anew.
		EventBus.getDefault().removeStickyEvent(event);
	}

	public void showAutoArrivedMsg()
	{
		AlertDialog.Builder ab=new AlertDialog.Builder(getActivity());
		ab.setIcon(android.R.drawable.ic_dialog_info);
		ab.setTitle(R.string.app_autoonaddress_title);
		ab.setMessage(R.string.app_autoonaddress_desc);
		ab.setNegativeButton(R.string.app_ok, null);
		// A dismiss listener runs however the dialog closes, by the OK button or by cancelling, so
		// the arrival confirmation is sent in every case.
		ab.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				ParamRespOrderInfo orderData = getSession().getAppState().getDisplayDataIfCorrectState();
				getSession().confirmAutoArrivedAsync(orderData.getRefId());
			}
		});


		ab.show();
	}

	@Override
	public void onAutoFitMap(MapboxMap mapboxMap) {
		logger.trace();
		super.onAutoFitMap(mapboxMap);
		// After the base class fits the map, the helper is asked to fit all its markers.
		mapHlp.fitAll();
	}
}
