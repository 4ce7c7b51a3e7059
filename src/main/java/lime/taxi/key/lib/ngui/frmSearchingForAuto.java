/*
 * Shows the waiting screen while an order searches for a car. The map ignores touch, is centred on
 * the order's first address and slowly zooms out, and it shows a marker for each car listed in the
 * order info. A ring image pulses, and a TextSwitcher alternates between two strings. The
 * alternation is a Handler chain in which each run posts the next. onStart restarts it, onDestroy
 * clears it, and Back is routed to askCancel.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.AutoOnMap;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class frmSearchingForAuto extends frmAutoMapBase {

    /**
     * The text changes every eight seconds.
     */
    static final int TIME_TO_CHANGE_TEXT_MILSECONDS = 8000;

    /**
     * The camera starts at zoom 16.5 and eases out to 13.5 over 50 seconds.
     */
    static final float  INITIAL_ZOOM = 16.5f;
    static final float  FINAL_ZOOM   = 13.5f;
    static final int    ZOOM_ANIMATION_DURATION_MS = 50000;


    private TextSwitcher textSwitcher;
    private Handler      timerHandler        = new Handler();
    private int currentTextType = 0;


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public frmSearchingForAuto() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View    res         = inflater.inflate(R.layout.frmsearching, container, false);
        ImageView ivRing    = (ImageView) res.findViewById(R.id.ivRing);
        initMap(res);

        // Returning true consumes every touch, so the user can't pan or zoom the map.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                ParamRespOrderInfo order = getSession().getAppState().getDisplayDataIfCorrectState();
                // The camera moves only when the order has a first address with coordinates;
                // otherwise the map keeps its default view.
                if (order!=null && order.getAddressList()!=null && order.getAddressList().size()>0 && order.getAddressList().get(0).getCoord()!=null) {
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(order.getAddressList().get(0).getCoord().getLat(), order.getAddressList().get(0).getCoord().getLon()),
                            INITIAL_ZOOM));
                    // The ease starts right after the instant move, so the zoom-out runs from the
                    // order's location.
                    mapboxMap.easeCamera(CameraUpdateFactory.zoomTo(FINAL_ZOOM), ZOOM_ANIMATION_DURATION_MS);

                }
            }
        });


        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.wave_anim_inf);
        ivRing.startAnimation(anim);

        textSwitcher = (TextSwitcher) res.findViewById(R.id.textSwitcher);
        textSwitcher.setInAnimation(getActivity(), android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(getActivity(), android.R.anim.slide_out_right);
        // The first text appears after 1 ms instead of after a full interval.
        scheduleTimerChangeText(1);

        return res;
    }

    protected void scheduleTimerChangeText(int delay) {
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A run that finds the fragment stopped or detached neither changes the text nor
                // reschedules, which ends the chain until onStart starts a new one.
                if (isStarted() && getActivity()!=null) {
                    // The first run shows switcher2 and sets the type to 1; the next shows
                    // switcher1 and sets it back to 0, and so on, so the two strings alternate.
                    switch (currentTextType) {

                        case 1:
                            textSwitcher.setText(getString(R.string.frmsearchingforauto_switcher1));
                            currentTextType = 0;
                            break;
                        case 0:
                        default:
                            textSwitcher.setText(getString(R.string.frmsearchingforauto_switcher2));
                            currentTextType = 1;
                            break;
                    }
                    scheduleTimerChangeText(TIME_TO_CHANGE_TEXT_MILSECONDS);
                }
            }
        }, delay);

    }


    @Override
    public String getTitle() {
        return getString(R.string.frmsearchingforauto_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The chain stops while the screen is stopped, so it starts again here, once.
        timerHandler.removeCallbacksAndMessages(null);
        scheduleTimerChangeText(1);
    }

    @Override
    protected void onUpdateDisplayState() {
        ParamRespOrderInfo order = getSession().getAppState().getDisplayDataIfCorrectState();
        // When the order has no car list, no marker call is made.
        if (order.getAutoOnMap()!=null) {
            List<LatLng> autoMarkers = new ArrayList<>();
            for (AutoOnMap am : order.getAutoOnMap()) {
                // One LatLng is built per car, in list order, from its coordinate.
                autoMarkers.add(new LatLng(am.getCoord().getLat(), am.getCoord().getLon()));
            }
            mapHlp.setMarkerAutoList(autoMarkers);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending text change so that no run fires after destruction.
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_searching,  menu);
    }

    @Override
    public boolean onBackPressed() {
        askCancel();
        return true;
    }

}
