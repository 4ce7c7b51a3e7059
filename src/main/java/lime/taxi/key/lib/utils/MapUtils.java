package lime.taxi.key.lib.utils;

import android.graphics.RectF;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * Map helpers shared by the map screens.
 */
public class MapUtils {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdateFactory.newLatLngBounds(bounds, padding);
    }

    /**
     * Padding in pixels, one value per side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, RectF padding) {
        return CameraUpdateFactory.newLatLngBounds(bounds, (int) padding.left, (int) padding.top,
                (int) padding.right, (int) padding.bottom);
    }

    /**
     * Destroys the map of a fragment's view; does nothing when there is no map.
     */
    public static void onDestroy(MapView mapView) {
        if (mapView != null)
            mapView.onDestroy();
    }
}
