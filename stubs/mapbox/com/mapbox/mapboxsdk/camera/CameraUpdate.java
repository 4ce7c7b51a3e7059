// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    /** The camera this update leads to from the map's current one. */
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
