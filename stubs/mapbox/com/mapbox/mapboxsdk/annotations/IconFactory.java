// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public final class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context context) {
        return INSTANCE;
    }

    /** Keeps the drawable id only: markers are drawn as dots. */
    public Icon fromResource(int resourceId) {
        return new Icon(resourceId);
    }
}
