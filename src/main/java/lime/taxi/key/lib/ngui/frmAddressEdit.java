/*
 * Shows one address being composed for an order, either the pickup address or a destination
 * selected by its ident, and lets the user change it field by field. onCreateView fills the city,
 * place, street, house and comment rows from the address held in the session's composing-order
 * data, hides empty rows, and puts a marker on a small map. Each row click opens a nested
 * suggestion, building, detail or comment fragment with the same searchType and ident, so that
 * fragment edits the same shared address object. The OK button hands the address back to the
 * activity, and the map view's lifecycle is forwarded from the fragment's own callbacks.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.IAddressDetails;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.utils.MapUtils;

public class frmAddressEdit extends AbstractBaseFragment
{
	/**
	 * Zoom level used when the camera centres on the address's geo point.
	 */
	private static int DEFAULTZOOM = 15;



	/**
	 * Stores the search type and ident under the keys "searchtype" and "ident", which onCreateView
	 * reads back; the ident is used to look up the address only when the type is not
	 * SEARCH_TYPE_FROM, but it is always passed on to nested fragments.
	 */
	public static frmAddressEdit newInstance(int searchTypeFrom, String ident) {
		Bundle args = new Bundle();
		args.putInt("searchtype", searchTypeFrom);
		args.putString("ident", ident);
		frmAddressEdit res = new frmAddressEdit();
		res.setArguments(args);
		return res;
	}



	/**
	 * Session-owned order draft; every handler reads the address from it again instead of keeping
	 * a copy, so edits made by nested fragments are seen here.
	 */
	private ComposingOrderData composeData;

	protected ListItemWidget liCity;
	protected ListItemWidget  liPlace ;
	protected ListItemWidget  liUlica;
	protected ListItemWidget  liHouse;
	protected ListItemWidget liComment;
	protected SwitchCompat cbSel;
	private String choosedIdent;
	private int searchType;
	/**
	 * Marker image chosen in onCreateView, with one drawable for the pickup address and another
	 * for destinations.
	 */
	private Icon markerIcon;


	@Override
	public String getTitle()
	{
		return searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM ? getString(R.string.address_from):getString(R.string.address_to);
	}



	/**
	 * Recomputed on each comment-row click; it decides between the detail list and the plain
	 * comment editor.
	 */
	protected boolean isDetailAvailable;

	protected MapView mapView;

	/**
	 * Sets the camera once the map is ready. On a first creation the map is shrunk to a quarter of
	 * the screen height (a 1920 px tall screen gives 480 px) and framed on the districts' bounds.
	 * If the address has a geo point, a marker is added and the camera update is replaced by one
	 * aimed at that point at DEFAULTZOOM. When restoring with no geo point, cameraUpdate stays
	 * null and the camera is not moved.
	 */
	private void initMap(final Bundle savedInstanceState, final Address adr ) {


		mapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(MapboxMap mapboxMap) {

				CameraUpdate cameraUpdate = null;

				if(savedInstanceState==null)
				{
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					int height = metrics.heightPixels;
					int h4 = height / 4;
					mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h4));
					logger.verbose("fitmap0");
					cameraUpdate = MapUtils.newLatLngBounds(MapWithMarkersHelper.boundsFromDistricts(),0);
				}


			if (adr.getGeoPoint()!=null) {
				LatLng ll = new LatLng(adr.getGeoPoint().getLat(), adr.getGeoPoint().getLon());


				// The marker title joins the street name and house number with a single space.
				mapboxMap.addMarker(
						new MarkerOptions()
								.position(new LatLng(adr.getGeoPoint().getLat(), adr.getGeoPoint().getLon()))
								.icon(markerIcon)
								.title(adr.getUlicaName() + " " + adr.getHouseNumber()));

				cameraUpdate = CameraUpdateFactory.newLatLngZoom(ll, DEFAULTZOOM);
			
			}

				// move camera to location
				if (cameraUpdate != null) {
					mapboxMap.moveCamera(cameraUpdate);
				}
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read on every view creation so the fragment always edits the live draft held in the
		// session.
		composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();


		Bundle args = this.getArguments();


		// Requires the arguments set by newInstance; both values drive every address lookup below.
		searchType = args.getInt("searchtype");
		choosedIdent = args.getString("ident");

		View res = inflater.inflate(R.layout.frmaddressedit, container, false);


		liCity = (ListItemWidget) res.findViewById(R.id.liCity);
		liPlace = (ListItemWidget) res.findViewById(R.id.liPlace);
		liUlica = (ListItemWidget) res.findViewById(R.id.liUlica);
		liHouse = (ListItemWidget) res.findViewById(R.id.liHouse);
		liComment = (ListItemWidget) res.findViewById(R.id.liComment);
		cbSel = (SwitchCompat)res.findViewById(R.id.cbSelTo);

		mapView = (MapView)res.findViewById(R.id.mapView);

		// The MapView must receive onCreate before getMapAsync is used in initMap; no saved bundle
		// is passed, so the view restores nothing on its own.
		mapView.onCreate(null);


		IconFactory f = IconFactory.getInstance(mapView.getContext());
		
		Address adr;
		// The pickup address comes from getAddressFromEdit; any other search type looks up a
		// destination by choosedIdent.
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			markerIcon = f.fromResource(R.drawable.map_man);
			adr = composeData.getAddressFromEdit();
		}
		else
			{
				markerIcon = f.fromResource(R.drawable.map_finish);
				adr = composeData.getAddressEditByIdent(choosedIdent);
			}


		// A row whose value is null or empty is hidden, except the comment row, which instead
		// shows a "not specified" text.
		if(adr.getCityName() !=null && !adr.getCityName().equals(""))
		{
			liCity.setFirstLine(adr.getCityName());
		}
		else
		{
			liCity.setVisibility(View.GONE);
		}

		if(adr.getPlaceName() !=null && !adr.getPlaceName().equals(""))
		{
			liPlace.setFirstLine(adr.getPlaceName());
		}
		else
		{
			liPlace.setVisibility(View.GONE);
		}

		if(adr.getUlicaName() !=null && !adr.getUlicaName().equals(""))
		{
			liUlica.setFirstLine(adr.getUlicaName());
		}
		else
		{
			liUlica.setVisibility(View.GONE);
		}

		if(adr.getHouseNumber() !=null && !adr.getHouseNumber().equals(""))
		{
			liHouse.setFirstLine(adr.getHouseNumber());
		}
		else
		{
			liHouse.setVisibility(View.GONE);
		}

		if(adr.getComment() !=null && !adr.getComment().equals(""))
		{
			liComment.setFirstLine(adr.getComment());
		}
		else
		{
			liComment.setFirstLine(getString(R.string.address_notspecified));
		}


		// Set before the change listener is attached below, so this initial value does not trigger
		// onFavChanged.
		cbSel.setChecked(adr.isFavorited());

		initMap(savedInstanceState, adr);


		liCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onCityClick();
			}
		});

		liPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPlaceClick();
			}
		});

		liUlica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUlicaClick();
			}
		});

		liHouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onHouseButtonClick(view);
			}
		});

		liComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onChangeDetailClick(view);
			}
		});


		((SwitchCompat) res.findViewById(R.id.cbSelTo)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				onFavChanged();
			}
		});

		res.findViewById(R.id.llMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onMapButtonClick(view);
			}
		});


		res.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// здесь в редакторе мы обновлять уже ничего не можем
				if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
					// A pickup address is accepted only if it has a comment; otherwise a toast
					// asks for one and the screen stays open.
					Address addr = composeData.getAddressFromEdit();
					if(addr.hasComment())
						((frmRedirectCallbacks) getActivity()).onAddressFromSelected(addr);
					else
						ToastUtils.showInfo(getActivity(), R.string.addr_need_comment);
				}
				else
				{
					// Destinations need no comment and are returned together with their ident.
					Address addr = composeData.getAddressEditByIdent(choosedIdent);
					((frmRedirectCallbacks) getActivity()).onAddressToSelected(addr,choosedIdent );
				}
			}
		});

		return res;
	}


	public void onMapButtonClick(View v)
	{

	}


	/**
	 * Opens the street/place suggestion list prefilled with the city name and limited to the city
	 * reached from the base address; cityidx stays null for any other base type.
	 */
	public void onCityClick()
	{
		String filtertext = "";

		IAddressDetails adr ;
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			adr = composeData.getAddressFromEdit();
		}
		else
		{
			adr = composeData.getAddressEditByIdent(choosedIdent);
		}


		Integer cityidx = null;

		filtertext = adr.getCityName();

		// base address types: 1 - city, 3 - place, 5 - building
		if(adr.getBaseAddress().getType() == 1)
			cityidx = adr.getBaseAddress().getIdx();
		if(adr.getBaseAddress().getType() == 3)
		{
			Place p = (Place)adr.getBaseAddress();
			// A place reaches its city through its building and then its street.
			cityidx = p.getBuildingRef().getUlicaRef().getCityRef().getIdx();
		}
		if(adr.getBaseAddress().getType() == 5)
		{
			Building p = (Building)adr.getBaseAddress();
			cityidx = p.getUlicaRef().getCityRef().getIdx();
		}

		frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(filtertext,searchType,cityidx, choosedIdent);

		showNestedFragment(fragment);
	}

	/**
	 * Works like onCityClick, but the filter starts from the place name.
	 */
	public void onPlaceClick()
	{
		String filtertext = "";

		IAddressDetails adr ;
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			adr = composeData.getAddressFromEdit();
		}
		else
		{
			adr = composeData.getAddressEditByIdent(choosedIdent);
		}


		Integer cityidx = null;

		filtertext = adr.getPlaceName();

		if(adr.getBaseAddress().getType() == 1)
			cityidx = adr.getBaseAddress().getIdx();
		if(adr.getBaseAddress().getType() == 3)
		{
			Place p = (Place)adr.getBaseAddress();
			cityidx = p.getBuildingRef().getUlicaRef().getCityRef().getIdx();
		}
		if(adr.getBaseAddress().getType() == 5)
		{
			Building p = (Building)adr.getBaseAddress();
			cityidx = p.getUlicaRef().getCityRef().getIdx();
		}

		frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(filtertext,searchType,cityidx, choosedIdent);

		showNestedFragment(fragment);
	}



	public void onUlicaClick()
	{
		String filtertext = "";

		IAddressDetails adr ;
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			adr = composeData.getAddressFromEdit();
		}
		else
		{
			adr = composeData.getAddressEditByIdent(choosedIdent);
		}


		Integer cityidx = null;

		filtertext = adr.getUlicaName();

		// For a city-type base address the filter text becomes the city name instead of the street
		// name.
		if(adr.getBaseAddress().getType() == 1)
		{
			cityidx = adr.getBaseAddress().getIdx();
			filtertext = adr.getCityName();
		}
		if(adr.getBaseAddress().getType() == 3)
		{
			Place p = (Place)adr.getBaseAddress();
			cityidx = p.getBuildingRef().getUlicaRef().getCityRef().getIdx();
		}
		if(adr.getBaseAddress().getType() == 5)
		{
			Building p = (Building)adr.getBaseAddress();
			cityidx = p.getUlicaRef().getCityRef().getIdx();
		}

		frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(filtertext,searchType,cityidx, choosedIdent);

		showNestedFragment(fragment);
	}


	/**
	 * Opens the building suggestion list for the street of the base address, with the house number
	 * as the starting filter; for a city-type base the street index stays null.
	 */
	public void onHouseButtonClick(View view)
	{
		String filtertext;

		IAddressDetails adr ;
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			adr = composeData.getAddressFromEdit();
		}
		else
		{
			adr = composeData.getAddressEditByIdent(choosedIdent);
		}

		Integer ulicaidx = null;
		Integer cityidx = null;

		filtertext = adr.getHouseNumber();

		if(adr.getBaseAddress().getType() == 3)
		{
			Place p = (Place)adr.getBaseAddress();
			ulicaidx = p.getBuildingRef().getUlicaRef().getIdx();
			cityidx = p.getBuildingRef().getUlicaRef().getCityRef().getIdx();
		}
		if(adr.getBaseAddress().getType() == 5)
		{
			Building b = (Building)adr.getBaseAddress();
			ulicaidx = b.getUlicaRef().getIdx();
			cityidx = b.getUlicaRef().getCityRef().getIdx();
		}

		frmSuggestBuilding fragment = frmSuggestBuilding.newInstance(filtertext,searchType,ulicaidx, choosedIdent);

		showNestedFragment(fragment);
	}


	/**
	 * Writes the switch state straight into the draft address, so it is kept in the session
	 * without pressing OK.
	 */
	public void onFavChanged()
	{
		if (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			composeData.getAddressFromEdit().setFavorited(cbSel.isChecked());

		}
		else
		{
			composeData.getAddressEditByIdent(choosedIdent).setFavorited(cbSel.isChecked());
		}
	}



	public void onChangeDetailClick(View v)
	{
		Address adr;
		if(searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) {
			adr = composeData.getAddressFromEdit();
		}
		else
			{
				adr = composeData.getAddressEditByIdent(choosedIdent);
			}


		// Asks the session's address engine whether a detail list exists for this address; if so
		// the detail picker opens, otherwise the free-text comment editor.
		isDetailAvailable = getSession().getSettings().getAddressEngine().hasDetailList(adr);

		if(isDetailAvailable) {
			frmAddressDetail newFragment = frmAddressDetail.newInstance(searchType, choosedIdent);
			showNestedFragment(newFragment);
		}
		else
		{
			frmAddressComment newFragment = frmAddressComment.newInstance(searchType, choosedIdent);
			showNestedFragment(newFragment);
		}

	}




	@Override
	public void onPause()
	{
		super.onPause();
		// The map view's pause and resume are forwarded after the fragment's own.
		mapView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The map is destroyed with the view and the field cleared, which onLowMemory checks
		// before using it.
		MapUtils.onDestroy(mapView);
		mapView = null;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// the view may already be destroyed while the fragment is kept in the back stack
		if (mapView != null)
			mapView.onLowMemory();
	}
}
