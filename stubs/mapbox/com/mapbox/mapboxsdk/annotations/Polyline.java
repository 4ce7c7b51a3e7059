// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Annotation {
    final List<LatLng> points = new ArrayList<LatLng>();
    float width = 10;
    int color = Color.BLACK;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** In dp. */
    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
