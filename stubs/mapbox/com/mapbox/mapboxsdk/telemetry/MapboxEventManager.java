// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.telemetry;

/** Needs no Context: the app calls it from its Application constructor. */
public class MapboxEventManager {
    private static final MapboxEventManager INSTANCE = new MapboxEventManager();

    public static MapboxEventManager getMapboxEventManager() {
        return INSTANCE;
    }

    public void setTelemetryEnabled(boolean enabled) {
        // the stand-in sends nothing, so there is nothing to switch
    }
}
