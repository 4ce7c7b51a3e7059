// Stand-in for the Mapbox SDK, written for this project: only the members the app calls.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/** Web-Mercator around the camera: at zoom z the world is 512 * 2^z dp wide. */
public class Projection {
    private static final double TILE_SIZE = 512, EARTH_CIRCUMFERENCE = 40075016.686, MAX_ZOOM = 20;
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / Math.pow(2, map.getCameraPosition().zoom + 9);
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double world = worldSize(c.zoom);
        return new PointF((float) ((x(latLng.getLongitude()) - x(c.target.getLongitude())) * world + map.mapView.getWidth() / 2.0),
                (float) ((y(latLng.getLatitude()) - y(c.target.getLatitude())) * world + map.mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double world = worldSize(c.zoom);
        return latLng(x(c.target.getLongitude()) + (point.x - map.mapView.getWidth() / 2.0) / world,
                y(c.target.getLatitude()) + (point.y - map.mapView.getHeight() / 2.0) / world);
    }

    /** The camera that shows the bounds inside the view less the padding (px); an unmeasured view counts as one tile. */
    public CameraPosition fitBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        double w = map.mapView.getWidth() - left - right, h = map.mapView.getHeight() - top - bottom;
        if (w <= 0 || h <= 0)
            w = h = worldSize(0);
        double x0 = x(bounds.getLonWest()), x1 = x(bounds.getLonEast());
        double y0 = y(bounds.getLatNorth()), y1 = y(bounds.getLatSouth());
        double scale = Math.min(w / (x1 - x0), h / (y1 - y0)) / worldSize(0);
        double zoom = Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        double world = worldSize(zoom);
        // the bounds' centre goes to the centre of the padded area
        return new CameraPosition(latLng((x0 + x1) / 2 - (left - right) / 2.0 / world, (y0 + y1) / 2 - (top - bottom) / 2.0 / world), zoom);
    }

    private double worldSize(double zoom) {
        return TILE_SIZE * map.mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    // the world as a unit square, x to the east and y to the south

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    private static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
