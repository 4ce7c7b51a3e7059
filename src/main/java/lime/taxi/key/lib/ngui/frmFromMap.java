/*
 * Lets the user set the start address of the order being composed, either by panning a Mapbox map
 * or by detecting the device location. Touch and camera-change events schedule a delayed reverse
 * search of the camera centre. A detecting loop reruns DetectingAddressFromTask every few seconds
 * until it finds an address or the user takes over. Both task kinds report back through
 * onBackgroundTaskComplete, which ignores any result whose task id is no longer the latest.
 * setAddress writes each result into the session's ComposingOrderData and updates the address
 * views. While the fragment is visible, a second loop keeps asking for order parameters, and the
 * nearest cars from the response are drawn as markers.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.suggest.PlaceSuggest;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.PromoShowSchedule;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.appstates.State_COMPOSINGORDER;
import lime.taxi.key.lib.service.asynctask.DetectingAddressFromTask;
import lime.taxi.key.lib.service.asynctask.SearchNearestAddressTask;
import lime.taxi.key.lib.utils.MapUtils;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.Point;

public class frmFromMap extends AbstractBaseFragment {
    private static final String DETECTING_LOOP_STOPPED__KEY = "isDetectingLoopStopped";
    /**
     * Period of the loop in startCheckOrderParamsLoop, which requests order parameters.
     */
    private static final long REQUEST_NEAREST_AUTO_INTERVAL = 6000; //ms
    private static final long PROMO_SHOW_DELAY = 6000; //ms
    /**
     * Wait after the camera settles before searching, so several quick pans produce a single
     * search.
     */
    private static final long SEARCH_AFTERSCROLL_DELAY = 300; //ms
    /**
     * Pause between two attempts of the detecting loop.
     */
    private static final long DETECT_ADDRESS_INTERVAL = 3*1000; //ms
    private static final int DETECTING_ADDRESS_ANIMATION_DURATION_MS = 1000; // ms

    private MapboxMap mapboxMap;
    private MapWithMarkersHelper mapHlp;
    @Bind(R.id.mapView) MapView mapView;
    @Bind(R.id.tvFirstLine) TextView tvFirstLine;
    @Bind(R.id.tvSecondLine) TextView tvSecondLine;
    @Bind(R.id.ivIcon) ImageView ivIcon;
    @Bind(R.id.ivCurrent) ImageView ivCurrent;
    private Handler promoShowDelayedHandler = new Handler();
    /**
     * Address.NULL_ADDRESS is compared by identity throughout, and onOkClick refuses to continue
     * while it is selected.
     */
    private Address selectedAddress = Address.NULL_ADDRESS;
    private BonusBarController bar;
    /**
     * Arms startSearch. Only a touch-up sets it. Every programmatic camera move clears it first,
     * so the REGION_DID_CHANGE that the move causes does not trigger a new search.
     */
    private boolean needToSearchAddressAtNextScrool = false;
    /**
     * Ids of the newest detection and search tasks. Results from any other id are dropped, and
     * -999 means none is awaited.
     */
    private int lastDetectingAddressTaskId = -999, lastSearchNearestAddressTaskId = -999;
    private Handler autoDetectAddressHandler = new Handler();
    /**
     * Set once the user touches the map, confirms an address or opens the search screen, or once
     * detection finds an address. It is saved in the instance state so the loop stays off after
     * the fragment is recreated.
     */
    private boolean isDetectingLoopStopped = false;
    private static final float DEFAULTZOOM = 15.5f;
    private LocationManager locationManager = (LocationManager) ClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    // --------------------------------------------------------------------------------------------
    // factory

    public static frmFromMap newInstance() {
        return new frmFromMap();
    }

    @Override
    public View getCustomAppBarView() {
        return isVisible() ? bar.bar : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset first, because the restored bundle may be absent.
        isDetectingLoopStopped = false;
        if (savedInstanceState != null) {
            isDetectingLoopStopped = savedInstanceState.getBoolean(DETECTING_LOOP_STOPPED__KEY, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(DETECTING_LOOP_STOPPED__KEY, isDetectingLoopStopped);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needToSearchAddressAtNextScrool = false;
        View res = inflater.inflate(R.layout.frmfrommap, container, false);
        ButterKnife.bind(this, res);

        bar = new BonusBarController(getActivity(), inflater, container);

        // The map gets no saved state. The camera is restored from selectedAddress in onMapReady
        // instead.
        mapView.onCreate(null);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Any touch stops the detecting loop. The already queued rerun checks this flag
                // and does nothing.
                isDetectingLoopStopped = true;
                switch (e.getAction()) {
                    // While dragging, a pending search is cancelled, and the from-address is
                    // cleared to the searching placeholder.
                    case MotionEvent.ACTION_MOVE:
                        cancelSearchDelayed();
                        setAddress(null, null);
                        break;
                    // Lifting the finger arms exactly one search of the new camera centre.
                    case MotionEvent.ACTION_UP:
                        needToSearchAddressAtNextScrool = true;
                        startSearchDelayed();
                        break;
                }
                // Returning false leaves the gesture to the map itself.
                return false;
            }
        });
        mapView.addOnMapChangedListener(new MapView.OnMapChangedListener() {
            @Override
            public void onMapChanged(int change) {
                // A camera that starts moving cancels the pending search, and one that finishes
                // schedules it again. The search still runs only if a touch-up armed it, which
                // also covers a fling that keeps moving after the finger lifts.
                switch (change) {
                    case MapView.REGION_WILL_CHANGE:
                    case MapView.REGION_WILL_CHANGE_ANIMATED:
                    case MapView.REGION_IS_CHANGING:
                        cancelSearchDelayed();
                        break;
                    case MapView.REGION_DID_CHANGE:
                    case MapView.REGION_DID_CHANGE_ANIMATED:
                        startSearchDelayed();
                        break;
                }
                logger.verbose("onMapChanged " + change);
            }
        });
        mapHlp = new MapWithMarkersHelper(mapView);
        ivCurrent.setImageDrawable(getResources().getDrawable(R.drawable.map_man));

        trySetLocationListeners();
        // Shows the from-address stored earlier in the session. NULL_ADDRESS gives the not-found
        // item, and null gives the searching item.
        Address lastAddr = getSession().getAppState().COMPOSINGORDER.getComposingOrderData().getAddressFrom();
        setAddress(lastAddr, null);
        // The map arrives asynchronously, and mapboxMap stays null until then. startSearch and the
        // result handlers check for that null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                frmFromMap.this.mapboxMap = mapboxMap;
                defaultAddressMarkerAndPosition();
            }
        });
        return res;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // MapUtils releases the map first, then the references are dropped so the destroyed views
        // are not kept.
        MapUtils.onDestroy(mapView);

        mapView = null;
        mapboxMap = null;
        mapHlp = null;
        bar = null;
        ButterKnife.unbind(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.config_app_name);
    }

    @OnClick(R.id.fbCurrentLocation)
    void onCurrentLocationClick() {
        panToCurrentLocation();
    }

    @OnClick(R.id.btnOK)
    void onOkClick() {
        // Identity check against the sentinel. A real address is handed on, otherwise a toast asks
        // the user to choose one.
        if (selectedAddress == Address.NULL_ADDRESS)
            ToastUtils.showInfo(getActivity(), getString(R.string.frmfrommap_addressnotchoosed));
        else
            chooseAddress(selectedAddress);
    }

    @OnClick(R.id.fbSearch)
    void onSearchClick() {
        manualSearchAddress();
    }

    @OnClick(R.id.llAddress)
    void onLiAddressClick() {
        manualSearchAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        boolean hasProvider = trySetLocationListeners();
        if (!hasProvider) {
            //show warn with interval in 6 hours
            long currentTime = System.currentTimeMillis();
            // 6 * 3600 * 1000 is 21,600,000 ms, or six hours, which fits in an int. The warning
            // appears at most once in that window, and only when neither provider is enabled.
            if (currentTime - getSession().getSettings().getLastShowGeoWarningTime() > 6 * 3600 * 1000) {
                getSession().getSettings().setLastShowGeoWarningTime(currentTime);
                showLocationProviderWarning();
            }
        }
        updateDisplayState();
        // Promos are shown only if the user stays 6 s. onPause removes this runnable when the user
        // leaves earlier.
        promoShowDelayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnyPromoIfNeed();
            }
        }, PROMO_SHOW_DELAY);

        // A pending iteration was removed in onPause, so the loop is restarted here.
        startCheckOrderParamsLoop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        // Drops any queued promo and any queued detection rerun together with the order loop, so
        // none of them fires while paused.
        promoShowDelayedHandler.removeCallbacksAndMessages(null);
        autoDetectAddressHandler.removeCallbacksAndMessages(null);
        // onResume starts the order check loop again
        checkOrderParamsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loop resumes only if the user or a found address has not stopped it, including the
        // flag restored from saved state.
        if (!isDetectingLoopStopped)
            startDetectingAddressLoop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both the detection loop and the location updates stop while the fragment is not visible.
        autoDetectAddressHandler.removeCallbacksAndMessages(null);
        unsetLocationListeners();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Called when a ComposingOrderChangedEvent is delivered on the main thread. It refreshes the
     * car markers from the latest check-order response.
     */
    public void onEventMainThread(ComposingOrderData.ComposingOrderChangedEvent event) {
        updateAutoMarkerIfNeed();
    }

    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task) {
        // Matching both type and latest id drops results of superseded tasks, and of searches
        // cancelled by cancelSearchDelayed. super still sees every task.
        if (task instanceof DetectingAddressFromTask && taskId == lastDetectingAddressTaskId) {
            onDetectingAddressResult(taskId, (DetectingAddressFromTask) task);
        }
        if (task instanceof SearchNearestAddressTask && taskId == lastSearchNearestAddressTaskId) {
            onSearchNearestAddressResult((SearchNearestAddressTask) task);
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    // --------------------------------------------------------------------------------------------
    // other

    /**
     * @return true if has location provider
     */
    private boolean trySetLocationListeners() {
        logger.trace();
        boolean isProvider = false;
        // Each enabled provider gets the session's listener with 0 ms and 0 m thresholds, so
        // updates arrive as often as the provider sends them. The GPS last-known fix is passed
        // after the network one.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, getSession().getLocationListener());
            getSession().updateLastKnownLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            isProvider = true;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, getSession().getLocationListener());
            getSession().updateLastKnownLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            isProvider = true;
        }
        return isProvider;
    }


    private void unsetLocationListeners() {
        // Removes the listener from every provider it was registered with.
        locationManager.removeUpdates(getSession().getLocationListener());
    }

    private void chooseAddress(Address address) {
        isDetectingLoopStopped = true;
        // The host activity must implement frmRedirectCallbacks, otherwise the cast throws
        // ClassCastException.
        setMapEditingFinished(true);
        ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(address);
    }

    private void manualSearchAddress() {
        // Stops detection and records that map editing is unfinished before opening the nested
        // search screen.
        isDetectingLoopStopped = true;
        setMapEditingFinished(false);
        showNestedFragment(frmFromPre.newInstance());
    }

    private void setMapEditingFinished(boolean finished) {
        ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        orderData.setSelectFromAddressOnMapFinished(finished);
    }

    /**
     * Placeholder shown while a search or detection is pending and no address is chosen yet.
     */
    IAddressListItem searching = new IAddressListItem() {
        @Override
        public Integer getIcon() {
            return R.drawable.ic_search_holo_light;
        }

        @Override
        public String getFirstLine() {
            return getString(R.string.frmfrommap_addresssearching);
        }

        @Override
        public String getSecondLine() {
            return " ";
        }
    };

    /**
     * Shown when a search or detection finished without an address.
     */
    IAddressListItem notFound = new IAddressListItem() {
        @Override
        public Integer getIcon() {
            return R.drawable.ic_information_outline;
        }

        @Override
        public String getFirstLine() {
            return getString(R.string.frmfrommap_addressnotfound);
        }

        @Override
        public String getSecondLine() {
            return getString(R.string.frmfrommap_addresstrysearchnear);
        }
    };

    /**
     * null means a result is pending and NULL_ADDRESS means nothing was found, otherwise newAddr
     * is a real address. Each branch writes the same value to the session's order data as to
     * selectedAddress, so the screen and the order agree.
     */
    protected void setAddress(Address newAddr, List<PlaceSuggest> placesAtAddress) {
        ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        if (newAddr == null) {
            selectedAddress = Address.NULL_ADDRESS;
            orderData.setAddressFrom(Address.NULL_ADDRESS);
            setAddressView(searching);
        } else if (newAddr == Address.NULL_ADDRESS) {
            selectedAddress = Address.NULL_ADDRESS;
            orderData.setAddressFrom(Address.NULL_ADDRESS);
            setAddressView(notFound);
        } else {
            selectedAddress = newAddr;
            orderData.setAddressFrom(newAddr);
            // A real address changes the order, so order parameters are requested again right
            // away.
            startCheckOrderParamsLoop();
            setAddressView(selectedAddress);
            // Without places, the address's own second line is kept.
            if (placesAtAddress == null || placesAtAddress.size() == 0) {
                tvSecondLine.setText(selectedAddress.getSecondLine());
            } else {
                // For places "Mall" and "Station", the builder holds "Mall, Station, ", and
                // cutting two characters leaves "Mall, Station". The list is non-empty here, so
                // the length is at least 2.
                StringBuilder sb = new StringBuilder();
                for (PlaceSuggest pl : placesAtAddress) {
                    sb.append(pl.getFirstLine());
                    sb.append(", ");
                }
                sb.setLength(sb.length() - 2);
                tvSecondLine.setText(getString(R.string.frmfrommap_publicplaces, sb.toString()));
            }
        }
    }

    /**
     * Holds the pending post-scroll search. cancelSearchDelayed clears it.
     */
    Handler delayedSearch = new Handler();

    void setAddressView(IAddressListItem item) {
        tvFirstLine.setText(item.getFirstLine());
        tvSecondLine.setText(item.getSecondLine());

        // A null icon clears the background with resource id 0.
        if (item.getIcon() != null) {
            ivIcon.setBackgroundResource(item.getIcon());
        } else {
            ivIcon.setBackgroundResource(0);
        }
    }

    public void updateDisplayState() {
        bar.updateDisplayState();
    }

    private void showAnyPromoIfNeed() {
        // By the time this delayed call runs, the fragment may have stopped or the app may have
        // left the composing state, so both are checked again.
        if (isStarted() && getSession().getAppState().getCurrentState() instanceof State_COMPOSINGORDER) {
            PromoShowSchedule.ScheduleItem nextScheduledPromo = PromoShowSchedule.getNextScheduledPromo();
            if (nextScheduledPromo != null) {
                Intent intent = new Intent(getActivity(), nextScheduledPromo.activityClass);
                startActivity(intent);
            }
        }
    }


    // --------------------------------------------------------------------------------------------
    // map

    private void defaultAddressMarkerAndPosition() {
        // Both branches disarm the search, so this first camera move does not reverse-search over
        // the stored address. Without a geo point, the map is fitted to the district instead.
        Point p = selectedAddress.getGeoPoint();
        if (p != null) {
            needToSearchAddressAtNextScrool = false;
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLat(), p.getLon()), DEFAULTZOOM));
        } else {
            needToSearchAddressAtNextScrool = false;
            mapHlp.fitDistrict();
        }
    }

    void cancelSearchDelayed() {
        // Resetting the id also discards a search that is already running.
        lastSearchNearestAddressTaskId = -999;
        delayedSearch.removeCallbacksAndMessages(null);
    }

    void startSearchDelayed() {
        cancelSearchDelayed();
        // Only an armed search shows the placeholder and is posted. The runnable also checks that
        // the fragment is still started.
        if (needToSearchAddressAtNextScrool) {
            setAddress(null, null);
            delayedSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStarted()) {
                        startSearch();
                    }
                }
            }, SEARCH_AFTERSCROLL_DELAY);
        }
    }

    protected void startSearch() {
        // Returns when the search is not armed or the map is not ready yet.
        if (!needToSearchAddressAtNextScrool || mapboxMap == null)
            return;

        logger.trace();
        needToSearchAddressAtNextScrool = false;
        LatLng pt = mapboxMap.getCameraPosition().target;

        if (pt != null) {
            // width times metres per pixel is the visible width in metres, and / 4000 turns a
            // quarter of it into km. For 1080 px at 2 m/px, that is 2160 m, giving 0.54 km. The
            // result is never below Settings.CLOSEST_RANGE_SEARCH_KM.
            double metersInPixel = mapboxMap.getProjection().getMetersPerPixelAtLatitude(pt.getLatitude());
            int width = mapView.getWidth();
            double radiusKM = Math.max(width * metersInPixel / 4000, Settings.CLOSEST_RANGE_SEARCH_KM);
            lastSearchNearestAddressTaskId = runTaskInBackgroundNoDialog(new SearchNearestAddressTask(pt, radiusKM));
        } else {
            // Without a camera target there is nothing to search, so not-found is shown.
            setAddress(Address.NULL_ADDRESS, null);
        }
    }

    private void onSearchNearestAddressResult(SearchNearestAddressTask searchTask) {
        // The camera is eased onto the found address, with the search disarmed first so the move
        // does not start another search.
        setAddress(searchTask.resultAddress, searchTask.resultPlacesAtAddress);
        Point p = searchTask.resultAddress.getGeoPoint();

        if (mapboxMap != null && p != null) {
            needToSearchAddressAtNextScrool = false;
            mapboxMap.easeCamera(CameraUpdateFactory.newLatLng(new LatLng(p.getLat(), p.getLon())));
        }
    }

    private void panToCurrentLocation() {
        logger.trace();
        // When location cannot be detected, the settings dialog is offered. Otherwise the loop is
        // re-enabled, even after a user touch, and the searching placeholder is shown.
        if (!DetectingAddressFromTask.isPossibleDetectLocation()) {
            showLocationProviderWarning();
        } else {
            isDetectingLoopStopped = false;
            setAddress(null, null);
            startDetectingAddressLoop();
        }
    }
    // --------------------------------------------------------------------------------------------
    // detect our location

    private void startDetectingAddressLoop() {
        logger.trace();
        // A pending map search is cancelled so it cannot overwrite the detected address. Listeners
        // are registered again on every round.
        cancelSearchDelayed();
        trySetLocationListeners();
        lastDetectingAddressTaskId = runTaskInBackgroundNoDialog(new DetectingAddressFromTask());
    }

    private void onDetectingAddressResult(int taskId, DetectingAddressFromTask detectingTask) {
        logger.trace();
        cancelSearchDelayed();
        // The rerun is queued before the result is examined. When an address is found, the flag is
        // set below, and the queued run then exits on its flag check.
        if (!isDetectingLoopStopped) {
            autoDetectAddressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDetectingLoopStopped && isStarted())
                        startDetectingAddressLoop();
                }
            }, DETECT_ADDRESS_INTERVAL);
        }
        switch (detectingTask.state) {
            // An address ends the loop. The zoom follows the last fix's accuracy, or DEFAULTZOOM
            // when there is no fix.
            case FOUND_ADDRESS_EXACT:
            case FOUND_ADDRESS_NEAREST:
                isDetectingLoopStopped = true;
                setAddress(detectingTask.resultAddress, detectingTask.resultPlacesAtAddress);
                Point p = detectingTask.resultAddress.getGeoPoint();
                if (mapboxMap != null && p != null) {
                    float zoom = DEFAULTZOOM;
                    Location loc = getSession().getLastLocation();
                    if (loc != null)
                        zoom = calculateZoomLevel(loc.getAccuracy(), loc.getLatitude());
                    needToSearchAddressAtNextScrool = false;
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLat(), p.getLon()), zoom), DETECTING_ADDRESS_ANIMATION_DURATION_MS);
                }
                break;
            // Coordinates without an address show not-found and centre on the raw fix. The loop
            // keeps running because the flag stays unchanged.
            case FOUND_LOCATION:
                setAddress(Address.NULL_ADDRESS, null);
                Location loc = getSession().getLastLocation();
                if (mapboxMap != null && loc != null) {
                    needToSearchAddressAtNextScrool = false;
                    float zoom = calculateZoomLevel(loc.getAccuracy(), loc.getLatitude());
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoom), DETECTING_ADDRESS_ANIMATION_DURATION_MS);
                }
                break;
            // Failures only show not-found. The loop retries every DETECT_ADDRESS_INTERVAL unless
            // it was stopped.
            case FAIL_NO_PROVIDER:
            case FAIL_NO_COORD:
                setAddress(Address.NULL_ADDRESS, null);
                break;
        }
    }

    /**
     * Zoom is log2(equator * ratio * cos(lat) / radius), capped at DEFAULTZOOM. With a smaller
     * view side of 1080 px, ratio is 0.3375. At latitude 0, radius 1000 m gives log2(13500), about
     * 13.7. Radius 50 m gives about 18.0, which is capped to 15.5. Radius 0 makes the quotient
     * infinite, so the cap applies.
     */
    private float calculateZoomLevel(double radius, double latitude) {
        double equator = 40000000;//meters
        double baseSize = 3200;
        double ratio = Math.min(mapView.getWidth(), mapView.getHeight()) / baseSize;
        double latRad = Math.PI * latitude / 180.0;
        double res = Math.min(Math.log(equator * ratio * Math.cos(latRad) / radius) / Math.log(2), DEFAULTZOOM);
        logger.verbose("radius=" + radius + ", zoom=" + res);
        return (float) res;
    }

    protected void showLocationProviderWarning() {
        // The positive button opens the system location settings, and the negative one only closes
        // the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.no_provider_found_title)
                .setMessage(R.string.no_provider_found_desc)
                .setPositiveButton(R.string.app_set_on, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity((new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }
    // --------------------------------------------------------------------------------------------
    // addresses, orders

    Handler checkOrderParamsHandler = new Handler();

    private void startCheckOrderParamsLoop() {
        logger.trace();
        // The loop runs only while visible. The pending run is removed first, so repeated calls,
        // for example from setAddress, keep a single loop going every
        // REQUEST_NEAREST_AUTO_INTERVAL.
        if (isVisible()) {
            checkOrderParamsHandler.removeCallbacksAndMessages(null);
            ComposingOrderData orderData = Session.getInstance().getAppState().COMPOSINGORDER.getComposingOrderData();
            orderData.checkOrderParamsAsync();

            checkOrderParamsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible())
                        startCheckOrderParamsLoop();
                }
            }, REQUEST_NEAREST_AUTO_INTERVAL);
        }
    }
    // --------------------------------------------------------------------------------------------
    // info

    /**
     * cached auto array, for compare new with prev
     */
    private List<AutoInfo> lastNearestAutos = null;

    /**
     * The lists are compared by reference, so a new list object is redrawn even if its cars are
     * the same. A null list leaves the markers but still replaces the cache, and a null response
     * changes nothing.
     */
    private void updateAutoMarkerIfNeed() {
        ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        ParamRespCheckOrder checkOrder = orderData.getRespCheckOrder();
        if (checkOrder != null) {
            List<AutoInfo> newNearestAutos = checkOrder.getNearestAutos();
            if (newNearestAutos != null && lastNearestAutos != newNearestAutos) {
                List<LatLng> autoMarkers = new ArrayList<>();
                for (AutoInfo c : newNearestAutos) {
                    autoMarkers.add(new LatLng(c.getCoord().getLat(), c.getCoord().getLon()));
                }
                mapHlp.setMarkerAutoList(autoMarkers);
            }
            lastNearestAutos = newNearestAutos;
        }
    }
}
