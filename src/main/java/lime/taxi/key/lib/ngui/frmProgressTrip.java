/*
 * Map screen for a trip in progress. onCreateView places the pickup marker and a marker for each
 * destination from the order's address list. It then centres the map on the last live-track point
 * once the map is ready. onUpdateDisplayState moves the car marker to the latest track point,
 * redraws the whole track as a path and shows the car details. onAutoFitMap centres on the car at
 * the current zoom, or else on the pickup at DEFAULTZOOM.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

public class frmProgressTrip extends frmAutoMapBase {
	private TextView tvAutoInfo;
	/**
	 * Zoom level used whenever the camera gets a new zoom rather than keeping its current one.
	 */
	private final static float DEFAULTZOOM = 15.0f;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmprogresstrip, container, false);
		menuOrderCancel = false;
		initMap(res);

		// Index 0 of the address list is the pickup. It gets a "from" marker only when it has
		// coordinates.
		ParamRespOrderInfo si = getSession().getAppState().getDisplayDataIfCorrectState();
		if (si.getAddressList()!=null && si.getAddressList().size()>0 && si.getAddressList().get(0).getCoord()!=null) {
			mapHlp.setMarkerFrom(new LatLng(si.getAddressList().get(0).getCoord().getLat(), si.getAddressList().get(0).getCoord().getLon()));
		}
		if (si.getAddressList()!=null && si.getAddressList().size()>1) {
			// Addresses from index 1 to size-1 each get a destination marker when they have
			// coordinates, as the pickup does.
			for (int i=1; i<=si.getAddressList().size()-1; i++) {
				ShortAddressInfo sai = si.getAddressList().get(i);
				if (sai.getCoord()!=null)
					mapHlp.addMarkerTo(new LatLng(sai.getCoord().getLat(), sai.getCoord().getLon()));
			}
		}

		List<Point> track = getSession().getAppState().PROGRESSTRIP.getLiveTrack();
		if (track!=null && track.size()>0) {
			final Point last = track.get(track.size()-1);
			// The camera move waits until the map is ready. last is final so the callback can use
			// it.
			mapView.getMapAsync(new OnMapReadyCallback(){
				@Override
				public void onMapReady(MapboxMap mapboxMap) {
					mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(last.getLat(), last.getLon()), DEFAULTZOOM));
				}
			});
		}

		tvAutoInfo = (TextView)res.findViewById(R.id.tvAutoInfo);
		return res;
	}

	@Override
	public String getTitle() {
		return getString(R.string.frmprogresstrip_title);
	}

	@Override
	protected void onUpdateDisplayState() {
		// Each update rebuilds the path from every track point and puts the car at the last one.
		// For example, five points give a five-point path with the car on the fifth.
		List<Point> track = getSession().getAppState().PROGRESSTRIP.getLiveTrack();
		if (track!=null && track.size()>0) {
			Point last = track.get(track.size()-1);
			mapHlp.setMarkerAuto(new LatLng(last.getLat(), last.getLon()));

			List<LatLng> pathCoords = new ArrayList<LatLng>();
			for (Point pt : track) {
				pathCoords.add(new LatLng(pt.getLat(), pt.getLon()));
			}
			mapHlp.setPath(pathCoords);
		}
		AutoInfo autoinfo = getSession().getAppState().getDisplayDataIfCorrectState().getAutoinfo();
		// Without car info the text view keeps whatever it showed before.
		if (autoinfo!=null) {
			tvAutoInfo.setText(AutoDisplayUtils.formatAutoArrivingInfo(autoinfo));
		}
	}

	@Override
	public void onAutoFitMap(MapboxMap mapboxMap) {
		logger.trace();
		// The base class fits the map first, then this method moves the camera again when it has a
		// target.
		super.onAutoFitMap(mapboxMap);
		Point moveTo = null;
		boolean withNewZoom = false;
		List<Point> track = getSession().getAppState().PROGRESSTRIP.getLiveTrack();
		// The car's last position is preferred and keeps the current zoom. Only the pickup
		// fallback sets DEFAULTZOOM.
		if (track!=null && track.size()>0) {
			moveTo = track.get(track.size()-1);
		}
		else {
			ParamRespOrderInfo si = getSession().getAppState().getDisplayDataIfCorrectState();
			if (si.getAddressList()!=null && si.getAddressList().size()>0 && si.getAddressList().get(0).getCoord()!=null) {
				moveTo = si.getAddressList().get(0).getCoord();
				withNewZoom = true;
			}
		}

		// With no track and no pickup coordinates, the camera stays where the base class left it.
		if (moveTo!=null) {
			CameraUpdate camUpdate;
			if (withNewZoom) {
				camUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(moveTo.getLat(), moveTo.getLon()), DEFAULTZOOM);
			}
			else {
				camUpdate = CameraUpdateFactory.newLatLng(new LatLng(moveTo.getLat(), moveTo.getLon()));
			}
			// easeCamera animates the move, unlike the instant moveCamera used in onCreateView.
			mapboxMap.easeCamera(camUpdate);
		}
	}

}
