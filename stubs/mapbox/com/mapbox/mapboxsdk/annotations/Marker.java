// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {
    private LatLng position;
    private Icon icon;
    private final String title;

    Marker(LatLng position, Icon icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        update();
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        update();
    }
}
