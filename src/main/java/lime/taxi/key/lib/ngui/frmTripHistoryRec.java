/*
 * Shows one past trip: its end time, its cost with the bonus charged and earned, its list of
 * addresses, and a map with the driven path and address markers. The screen is opened with a refid
 * in its arguments. View creation uses it to start a background load, and the completion callback
 * stores the trip header and trip info in fields and redraws the screen from them. The menu delete
 * item runs a background delete with the same refid and pops the fragment stack when it finishes.
 * The map view receives the fragment's create, pause, resume, low-memory and destroy events.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.AddressMapHelper;
import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.service.asynctask.DeleteTripHistory;
import lime.taxi.key.lib.service.asynctask.GetTripHistoryRecTask;
import lime.taxi.key.lib.utils.MapUtils;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

public class frmTripHistoryRec extends AbstractBaseFragment {
    @Bind(R.id.liTime)
    ListItemWidget liTime;
    @Bind(R.id.llCost)
    LinearLayout llCost;
    @Bind(R.id.tvCostVal)
    TextView tvCostVal;
    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.tvBonusPay)
    TextView tvBonusPay;
    @Bind(R.id.tvBonusAcc)
    TextView tvBonusAcc;
    @Bind(R.id.llAddreses)
    LinearLayout llAddreses;

    private HistoryTripHeader tripRec;
    private TripInfo tripInfo;

    private MapWithMarkersHelper mapHlp;
    /**
     * Key under which newInstance stores the trip refid, and from which the load and the delete
     * read it back.
     */
    private static String REFID = "refid";
    private static final float DEFAULTZOOM = 15.8F;
    Handler fitMapHandler = new Handler();

    /**
     * Fragment arguments survive re-creation of the fragment, so the refid is passed through them
     * rather than through a field.
     */
    public static frmTripHistoryRec newInstance(String refid) {
        Bundle args = new Bundle();
        args.putString(REFID, refid);
        frmTripHistoryRec res = new frmTripHistoryRec();
        res.setArguments(args);
        return res;
    }


    @Override
    public String getTitle() {
        return getString(R.string.frmtriphistory_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmtriphistoryrec, container, false);
        ButterKnife.bind(this, res);
        // The map view needs its onCreate call before any other use; passing null means no saved
        // map state is restored.
        mapView.onCreate(null);

        initMap(savedInstanceState);
        mapHlp = new MapWithMarkersHelper(mapView);

        return res;
    }

    private void initMap(Bundle savedInstanceState) {
        // The quarter-screen height is set only on first creation, so a display 1920 px tall gives
        // a 480 px map; after a restore, the height comes from the layout.
        if (savedInstanceState == null) {
            //set default mapView height
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int minHeight = displayMetrics.heightPixels / 4;
            mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, minHeight));
        }

        Bundle extras = getArguments();
        String refId = extras.getString(REFID);
        if (refId != null) {
            // Also after a state restore, which does not keep the trip. The result arrives in
            // onBackgroundTaskComplete, which fills tripRec and tripInfo and then draws the screen.
            runTaskInBackgroundNoDialog(new GetTripHistoryRecTask(refId));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapUtils.onDestroy(mapView);
        mapView = null;
        mapHlp = null;

        // removeCallbacksAndMessages(null) drops every pending callback and message of
        // fitMapHandler along with the view.
        fitMapHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_triphistoryrec, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the delete item, marking it handled; any other item is reported as
        // not handled.
        boolean res = true;
        if (item.getItemId() == R.id.menu_delete) {
            deleteTripHistory();
        } else {
            res = false;
        }

        return res;
    }

    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task) {
        // Results are told apart by task type; any other task only reaches the superclass call at
        // the end.
        if (task instanceof GetTripHistoryRecTask) {
            GetTripHistoryRecTask tripTask = (GetTripHistoryRecTask) task;
            tripRec = tripTask.tripRec;
            tripInfo = tripTask.tripInfo;
            updateDisplayStateTrip();
        }

        if (task instanceof DeleteTripHistory) {
            // After a delete, the fragment stack is popped back to one level.
            popFragmentStackToOneLevel();
            updateDisplayStateTrip();
        }

        super.onBackgroundTaskComplete(taskId, task);
    }

    private void deleteTripHistory() {
        // DeleteTripHistory takes a list of refids, so a one-element list is built here from the
        // refid the screen was opened with, which is known before the load task ends.
        List<String> arg = Arrays.asList(getArguments().getString(REFID));
        runTaskInBackgroundNoDialog(new DeleteTripHistory(arg));
    }

    private void updateDisplayStateTrip() {
        logger.verbose("call onUpdateDisplayState (this.isStarted()=" + this.isStarted() + ")");
        // Views are updated only while the fragment is started and the trip is loaded. Otherwise
        // this call draws nothing.
        if (isStarted() && tripRec != null) {
            liTime.setFirstLine(fmt.shortDate.format(tripRec.getEndtime()));

            // A missing trip info or a cost of zero or less hides the cost block and both bonus
            // lines. Each bonus line is shown only with a positive cost and its own positive sum.
            // For example, cost 350 with bonus paid 0 and bonus earned 20 shows the cost and only
            // the earned line.
            if (tripInfo != null && tripInfo.getCost() > 0) {
                llCost.setVisibility(View.VISIBLE);
                tvCostVal.setText(getString(R.string.cost_exact, fmt.currFmt.format(tripInfo.getCost())));

                if (tripInfo.getBonusPaySum() > 0) {
                    tvBonusPay.setVisibility(View.VISIBLE);
                    tvBonusPay.setText(getString(R.string.frmchecktrip_chargedbonus, fmt.numFmt.format(tripInfo.getBonusPaySum())));
                } else {
                    tvBonusPay.setVisibility(View.GONE);
                }

                if (tripInfo.getBonusAccSum() > 0) {
                    tvBonusAcc.setVisibility(View.VISIBLE);
                    tvBonusAcc.setText(getString(R.string.frmchecktrip_addedbonus, fmt.numFmt.format(tripInfo.getBonusAccSum())));
                } else {
                    tvBonusAcc.setVisibility(View.GONE);
                }
            } else {
                llCost.setVisibility(View.GONE);
                tvBonusPay.setVisibility(View.GONE);
                tvBonusAcc.setVisibility(View.GONE);
            }


            // Rows of an earlier call go first, so a second load result does not add them twice.
            llAddreses.removeAllViews();
            AddressMapHelper mapHelper = new AddressMapHelper(tripRec.getAddressList().getAddressList());
            // Address idents are requested by 1-based position, and each row is inserted at idx -
            // 1. With three addresses, the rows for positions 1, 2 and 3 land at 0, 1 and 2 in
            // trip order.
            for (int idx = 1; idx <= tripRec.getAddressList().getAddressList().size(); idx++) {
                String ident = mapHelper.getNthIdent(idx);
                AddressMapHelper.AddressForMainForm mAdr = mapHelper.getAddressByIdent(ident);
                ListItemMainAddressesWidget widget =
                        ListItemMainAddressesWidget.newInstance(getActivity(), mAdr, ident, null, null,
                                false, false);
                llAddreses.addView(widget, idx - 1);
            }

            updateMap();
        }
    }

    private void updateMap() {
        // Drawing waits until the map is ready, and the callback reads tripInfo and tripRec from
        // the fields at the time it runs.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Removing the old annotations first keeps repeated draws from stacking markers
                // and paths.
                mapboxMap.removeAnnotations();

                if (tripInfo != null) {
                    List<Point> coords = tripInfo.getCoords();
                    // The route line is drawn only when the trip info has at least one coordinate;
                    // each point becomes a LatLng with the same latitude and longitude.
                    if (coords != null && coords.size() > 0) {
                        List<LatLng> path = new ArrayList<>();
                        for (Point pt : coords) {
                            path.add(new LatLng(pt.getLat(), pt.getLon()));
                        }

                        mapHlp.setPath(path);
                    }
                }

                AddressMapHelper addrHelper = new AddressMapHelper(tripRec.getAddressList().getAddressList());
                for (int idx = 1; idx <= tripRec.getAddressList().getAddressList().size(); idx++) {
                    String ident = addrHelper.getNthIdent(idx);
                    AddressMapHelper.AddressForMainForm mAdr = addrHelper.getAddressByIdent(ident);
                    Point p = mAdr.getAddress().getGeoPoint();
                    // Addresses without a geo point get no marker. The first address becomes the
                    // start marker and every later one a destination marker, so a trip whose first
                    // address lacks a point has no start marker.
                    if (p != null) {
                        LatLng ll = new LatLng(mAdr.getAddress().getGeoPoint().getLat(), mAdr.getAddress().getGeoPoint().getLon());

                        if (idx == 1)
                            mapHlp.setMarkerFrom(ll);
                        else
                            mapHlp.addMarkerTo(ll);
                    }
                }

                // Fits the view to everything drawn, once the path and all markers are set.
                mapHlp.fitAll();
            }
        });
    }


    // Forward the fragment's lifecycle to the mapView
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
