// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapView;

public abstract class Annotation {
    private MapView mapView;

    /** Set when added to a map, null once removed: changes after removal redraw nothing. */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    protected void update() {
        if (mapView != null)
            mapView.invalidate();
    }
}
