// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain view over a MapboxMap: no tiles, only a background, the polylines and the markers as dots.
 * The map is ready once the view is attached after onCreate; a drag pans the camera.
 */
public class MapView extends FrameLayout {
    public static final int REGION_WILL_CHANGE = 0;
    public static final int REGION_WILL_CHANGE_ANIMATED = 1;
    public static final int REGION_IS_CHANGING = 2;
    public static final int REGION_DID_CHANGE = 3;
    public static final int REGION_DID_CHANGE_ANIMATED = 4;

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    private final MapboxMap map = new MapboxMap(this);
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private final List<OnMapChangedListener> listeners = new ArrayList<OnMapChangedListener>();
    private boolean ready, destroyed;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            ready = true;
            // in FIFO order; a callback may queue another, which then runs at once
            while (!pendingCallbacks.isEmpty())
                pendingCallbacks.remove(0).onMapReady(map);
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The bundle is ignored here, whereas the SDK's MapView restores the map's saved state from
     * it.
     */
    public void onCreate(Bundle savedInstanceState) {
        // runs after the view is attached and laid out
        post(readyRunnable);
    }

    /**
     * Empty here, like onPause and onLowMemory, whereas the SDK's MapView passes these lifecycle
     * calls on to its map renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        removeCallbacks(readyRunnable);
        pendingCallbacks.clear();
        listeners.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (destroyed)
            return;
        if (ready)
            callback.onMapReady(map);
        else
            pendingCallbacks.add(callback);
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        listeners.add(listener);
    }

    void onMapChanged(int change) {
        for (OnMapChangedListener l : new ArrayList<OnMapChangedListener>(listeners))
            l.onMapChanged(change);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onMapChanged(REGION_WILL_CHANGE);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF centre = new PointF(getWidth() / 2f + lastX - event.getX(), getHeight() / 2f + lastY - event.getY());
                map.camera = new CameraPosition(map.getProjection().fromScreenLocation(centre), map.camera.zoom);
                invalidate();
                onMapChanged(REGION_IS_CHANGING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onMapChanged(REGION_DID_CHANGE);
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFECE8DF);
        Projection projection = map.getProjection();
        float density = getResources().getDisplayMetrics().density;
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth() * density);
            PointF prev = null;
            for (LatLng p : line.getPoints()) {
                PointF pt = projection.toScreenLocation(p);
                if (prev != null)
                    canvas.drawLine(prev.x, prev.y, pt.x, pt.y, paint);
                prev = pt;
            }
        }
        paint.setColor(0xFFD84315);
        for (Marker m : map.markers) {
            PointF pt = projection.toScreenLocation(m.getPosition());
            canvas.drawCircle(pt.x, pt.y, 6 * density, paint);
        }
    }
}
