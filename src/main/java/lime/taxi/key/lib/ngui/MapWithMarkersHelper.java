/*
 * Keeps the markers and route line on a Mapbox map and moves the camera to fit them. Each public
 * mutator defers its work through getMapAsync, so changes apply once the map is ready. The
 * callbacks store the resulting marker and polyline handles in the fields. fitAll reads those
 * fields when its own callback runs, and when nothing is shown it falls back, as fitDistrict does,
 * to the current district's bounds from the session settings. Marker icons are built on first use
 * and reused.
 */
package lime.taxi.key.lib.ngui;

import android.graphics.RectF;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.utils.MapUtils;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;

public class MapWithMarkersHelper
{
	/**
	 * Handles of the markers currently on the map; a field is null or a list is empty when nothing
	 * of that kind is shown. fitAll gathers positions from all of them.
	 */
	protected Marker markerFrom;
	protected List<Marker> markersToList = new ArrayList<Marker>();
	protected Marker markerAuto;
	protected List<Marker> markersAutoList = new ArrayList<Marker>();
	protected Polyline path;

	private final MapView mapView;
	private final IconFactory iconFactory;
	private Icon iconFrom;
	private Icon iconTo;
	private Icon iconAuto;
	public static final float PATH_LINE_WIDTH = 5.0f;
	/**
	 * Camera padding in dp as left, top, right, bottom, converted to pixels by getPaddingInPixels.
	 */
	public static final RectF MAP_PADDINGS_IN_DP = new RectF(30,45,30,8);

	public static final float DEFAULTZOOM_SINGLE_MARKER = 15.5f;


	public MapWithMarkersHelper(MapView mapView)
	{
		this.mapView = mapView;
		this.iconFactory = IconFactory.getInstance(this.mapView.getContext());
	}

	/**
	 * Created from the drawable on first use and cached for later markers; getIconTo and
	 * getIconAuto follow the same pattern.
	 */
	Icon getIconFrom()
	{
		if (iconFrom == null)
			iconFrom = this.iconFactory.fromResource(R.drawable.map_man);
		return iconFrom;
	}

	Icon getIconTo()
	{
		if (iconTo == null)
			iconTo = this.iconFactory.fromResource(R.drawable.map_finish);
		return iconTo;
	}

	Icon getIconAuto()
	{
		if (iconAuto == null)
			iconAuto = this.iconFactory.fromResource(R.drawable.map_taxi);
		return iconAuto;
	}

	/**
	 * Brings one marker in line with the wanted position. It moves an existing marker and sets its
	 * icon again, removes it when coords is null, or adds a new one when there was none. Returns
	 * the handle to keep, or null when the marker is gone, so callers must store the result.
	 */
	private Marker updateMarker(MapboxMap map, Marker marker, LatLng coords, Icon icon)
	{
		if (marker != null)
		{
			if (coords != null)
			{
				marker.setPosition(coords);
				marker.setIcon(icon);
			}
			else
			{
				map.removeMarker(marker);
				marker = null;
			}
		}
		else
		{
			if (coords != null)
			{
				marker = map.addMarker(new MarkerOptions().position(coords).icon(icon));
			}
		}
		return marker;
	}


	public void setMarkerFrom(final LatLng coords)
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				markerFrom = updateMarker(mapboxMap,markerFrom,coords,getIconFrom());
			}
		});
	}

	public void addMarkerTo(final LatLng coords)
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				// Passing null as the old marker makes each call add a new destination marker
				// rather than move an existing one.
				markersToList.add(updateMarker(mapboxMap,null,coords,getIconTo()));
			}
		});
	}

	public void setMarkerAuto(final LatLng coords)
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				markerAuto = updateMarker(mapboxMap,markerAuto,coords,getIconAuto());
			}
		});
	}

	public void setMarkerAutoList(final List<LatLng> newAutoList)
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				// Replaces the whole batch: the previous taxi markers are removed before new ones
				// are added, and a null list only clears them.
				mapboxMap.removeAnnotations(markersAutoList);
				markersAutoList.clear();
				if(newAutoList != null)
				{
					List<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();

					for (LatLng c : newAutoList)
					{
						markerOptionList.add(new MarkerOptions().position(c).icon(getIconAuto()));
					}
					// addMarkers returns the markers it created; they are kept so the next call
					// can remove them.
					markersAutoList.addAll(mapboxMap.addMarkers(markerOptionList));
				}
			}
		});
	}

	public void setPath(final List<LatLng> coords)
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				// The old polyline is removed first; null or an empty list leaves no path drawn.
				if(path != null)
				{
					mapboxMap.removePolyline(path);
					path = null;
				}
				if(coords != null && !coords.isEmpty())
				{
					path = mapboxMap.addPolyline(new PolylineOptions().
							addAll(coords).width(PATH_LINE_WIDTH).
							color(mapView.getResources().getColor(R.color.theme_map_path)));
				}
			}
		});
	}

	public void fitDistrict()
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				// Frames the district bounds with zero padding.
				CameraUpdate cameraUpdate = MapUtils.newLatLngBounds(boundsFromDistricts(), 0);
				mapboxMap.moveCamera(cameraUpdate);
			}
		});
	}

	public void fitAll()
	{
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap)
			{
				List<LatLng> latLngs = new ArrayList<LatLng>();

				if (markerAuto!= null)
					latLngs.add(markerAuto.getPosition());

				if (markerFrom != null)
					latLngs.add(markerFrom.getPosition());

				for (final Marker mrk :     markersAutoList)
					latLngs.add(mrk.getPosition());

				for (final Marker mrk : markersToList)
					latLngs.add(mrk.getPosition());

				if (path != null)
					latLngs.addAll(path.getPoints());

				// No points frames the district, and two or more points are fitted inside the dp
				// paddings. A single point is centered at zoom 15.5 instead, since bounds around
				// one point have no extent.
				CameraUpdate cameraUpdate;
				if(latLngs.isEmpty())
					cameraUpdate = MapUtils.newLatLngBounds(boundsFromDistricts(), 0);
				else if(latLngs.size() == 1)
					cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngs.get(0), DEFAULTZOOM_SINGLE_MARKER);
				else
				{
					LatLngBounds.Builder bb = new LatLngBounds.Builder();
					for (LatLng ll : latLngs)
						bb.include(ll);

					cameraUpdate = MapUtils.newLatLngBounds(bb.build(), getPaddingInPixels());

				}
				mapboxMap.moveCamera(cameraUpdate);
			}
		});
	}

	/**
	 * Scales each dp padding by the display density and returns a new RectF. At density 2.0, the
	 * paddings (30, 45, 30, 8) become (60, 90, 60, 16) pixels.
	 */
	private RectF getPaddingInPixels()
	{
		float densitiRatio = mapView.getContext().getResources().getDisplayMetrics().density;
		RectF paddings = MAP_PADDINGS_IN_DP;

		return new RectF(paddings.left *densitiRatio, paddings.top * densitiRatio,
				paddings.right * densitiRatio, paddings.bottom * densitiRatio);
	}

	/**
	 * Builds bounds from the south-west and north-east corners of the current config's district.
	 * The session settings must have a current config with district info.
	 */
	public static LatLngBounds boundsFromDistricts()
	{
		DistrictInfo district = Session.getInstance().getSettings().getCurrentConfig().getDistrictInfo();
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		b.include(new LatLng(district.getBound_latsw(),district.getBound_lonsw()));
		b.include(new LatLng(district.getBound_latne(),district.getBound_lonne()));
		return b.build();
	}

}
