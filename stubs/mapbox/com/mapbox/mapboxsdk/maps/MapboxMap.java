// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map state of one MapView: camera, markers and polylines. Camera moves apply at once, without animation. */
public class MapboxMap {
    final MapView mapView;
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private final Projection projection = new Projection(this);

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setMapView(mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> addMarkers(List<MarkerOptions> options) {
        List<Marker> res = new ArrayList<Marker>();
        for (MarkerOptions o : options)
            res.add(addMarker(o));
        return res;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polyline.setMapView(mapView);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    public void removePolyline(Polyline polyline) {
        removeAnnotation(polyline);
    }

    public void removeAnnotations(List<? extends Annotation> annotations) {
        for (Annotation a : annotations)
            removeAnnotation(a);
    }

    public void removeAnnotations() {
        List<Annotation> all = new ArrayList<Annotation>(markers);
        all.addAll(polylines);
        removeAnnotations(all);
    }

    private void removeAnnotation(Annotation annotation) {
        markers.remove(annotation);
        polylines.remove(annotation);
        annotation.setMapView(null);
        mapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, false);
    }

    public void easeCamera(CameraUpdate update) {
        applyCamera(update, true);
    }

    /**
     * durationMs is ignored here and in animateCamera, while in the SDK it sets how long the
     * camera animation lasts.
     */
    public void easeCamera(CameraUpdate update, int durationMs) {
        applyCamera(update, true);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        applyCamera(update, true);
    }

    /**
     * Listeners get both the will-change and the did-change event within this one call, whereas
     * the SDK sends did-change only once the camera has stopped moving.
     */
    private void applyCamera(CameraUpdate update, boolean animated) {
        mapView.onMapChanged(animated ? MapView.REGION_WILL_CHANGE_ANIMATED : MapView.REGION_WILL_CHANGE);
        camera = update.getCameraPosition(this);
        mapView.invalidate();
        mapView.onMapChanged(animated ? MapView.REGION_DID_CHANGE_ANIMATED : MapView.REGION_DID_CHANGE);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }
}
