// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

public class Icon {
    final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }
}
