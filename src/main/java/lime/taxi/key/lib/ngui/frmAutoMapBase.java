/*
 * Base for fragments that show the order on a map, with an options menu for calls, order info and
 * cancelling. initMap must run with the inflated view before onResume. onResume forwards the
 * lifecycle call to the MapView, asks the subclass to refresh through onUpdateDisplayState, and
 * then fits the map. When display data changes, the map is refitted only if the user has not
 * touched it for DELAY_MAP_ALIGN_SECONDS, so automatic fitting does not fight manual panning.
 * Subclasses implement onUpdateDisplayState and may override onAutoFitMap.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.utils.MapUtils;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

public abstract class frmAutoMapBase extends AbstractDisplayOrderChangedAwareFragment {
	/**
	 * Seconds after the last touch before a data change may refit the map; fitMapIfNeed compares
	 * it in milliseconds.
	 */
	protected static final int DELAY_MAP_ALIGN_SECONDS = 10;
	protected MapView mapView;
	protected MapWithMarkersHelper mapHlp;
	/**
	 * Sets the visibility of the cancel menu item; it must be set before the options menu is
	 * created.
	 */
	protected Boolean menuOrderCancel;
	/**
	 * Wall-clock milliseconds of the last map touch. Zero means the map was never touched, so the
	 * first data change always refits.
	 */
	protected long lastUserTouchTime = 0;

	protected void initMap(View v) {
		mapView = (MapView) v.findViewById(R.id.mapView);
		// Passing a null Bundle means the map restores no saved state.
		mapView.onCreate(null);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				logger.trace();
				lastUserTouchTime = System.currentTimeMillis();
				// Returning false only records the time and lets the MapView still handle the
				// gesture.
				return false;
			}
		});
		mapHlp = new MapWithMarkersHelper(mapView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MapUtils.onDestroy(mapView);
		mapView = null;
		mapHlp = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// The subclass refreshes its display before fitMapAsync runs, so the fit works on current
		// data.
		onUpdateDisplayState();
		fitMapAsync();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_waitforauto, menu);

		MenuItem mi = menu.findItem(R.id.menu_ordercancel);
		mi.setVisible(menuOrderCancel);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to handled; only an id this menu does not know sets it to false, leaving the
		// item to other handlers.
		boolean res = true;

		if (item.getItemId() == R.id.menu_ordercancel) {
			askCancel();
		}

		else {
			ParamRespOrderInfo ord = getSession().getAppState().getDisplayDataIfCorrectState();
			ParamRespConfig config = getSession().getSettings().getCurrentConfig();

			if (item.getItemId() == R.id.menu_callvoditel) {
				String phone;
				// With direct driver calls the car's driver phone is dialled, otherwise the taxi
				// service number. ACTION_DIAL only opens the dialer with the number filled in.
				if (config.isDirectDriverCall()) {
					phone = ord.getAutoinfo().getVoditel_phone();
				} else {
					phone = config.getTaxiphone();
				}
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(callIntent);
				getSession().getGaTracker().trackOrderCallToDriver();
			} else if (item.getItemId() == R.id.menu_calldisp) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + config.getTaxiphone()));
				startActivity(callIntent);
				getSession().getGaTracker().trackOrderCallToDisp();
			} else if (item.getItemId() == R.id.menu_orderinfo) {
				ParamRespOrderInfo ordInfo = getSession().getAppState().getDisplayDataIfCorrectState();
				StringBuilder message = new StringBuilder();
				// The message is the option name, a blank line, then the addresses joined by
				// arrows: addresses A, B, C give "A → B → C". The first flag keeps an arrow off
				// the start.
				message.append(ordInfo.getOptionname()).append('\n').append('\n');
				boolean first = true;
				for (ShortAddressInfo addr : ordInfo.getAddressList()) {
					if (!first) {
						message.append(" → ");
					}
					message.append(addr.getAddress());
					first = false;
				}
				// Arrival info is added only when car info is present and its idx is not 0.
				if (ordInfo.getAutoinfo() != null && ordInfo.getAutoinfo().getIdx() != 0) {
					message.append('\n').append('\n');
					message.append(AutoDisplayUtils.formatAutoArrivingInfo(ordInfo.getAutoinfo()));
				}

				new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.orderinfo_title).setMessage(message)
						.setNegativeButton(R.string.app_ok, null).show();
			} else {
				res = false;
			}
		}

		return res;
	}

	@Override
	protected void onDisplayDataChanged() {
		onUpdateDisplayState();
		fitMapIfNeed();
	}

	@Override
	public boolean onBackPressed() {
		// Back sends the whole task to the background instead of leaving the order screen, and
		// true marks the press handled.
		getActivity().moveTaskToBack(true);
		return true;
	}

	abstract protected void onUpdateDisplayState();

	private void fitMapIfNeed() {
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastUserTouchTime;
		logger.Log(true, "try fitMap (currentTime - lastUserTouchTime )=" + delta);
		// Example: a touch 4 s ago gives delta 4000, which is not above 10000, so there is no
		// refit. With no touch since start, lastUserTouchTime is 0 and delta is the full clock
		// value, so the map refits.
		if (delta > DELAY_MAP_ALIGN_SECONDS * 1000L) {
			fitMapAsync();
		}
	}

	public void fitMapAsync() {
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap) {
				// getMapAsync may answer later, and the visibility check skips fitting once the
				// fragment is hidden.
				if (isVisible()) {
					onAutoFitMap(mapboxMap);
				}
			}
		});
	}

	/**
	 * Called when the map is ready to be fitted; subclasses override it.
	 * @param mapboxMap
	 */
	public void onAutoFitMap(MapboxMap mapboxMap) {
	}
}
