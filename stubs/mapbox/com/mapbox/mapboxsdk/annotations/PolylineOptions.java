// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class PolylineOptions {
    private final Polyline polyline = new Polyline();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points)
            polyline.points.add(p);
        return this;
    }

    public PolylineOptions width(float width) {
        polyline.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        polyline.color = color;
        return this;
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
