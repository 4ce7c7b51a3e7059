package lime.taxi.key.lib.dao.addressbase;

import lime.taxi.taxiclient.webAPIv2.Point;

/**
 * Common part of the address base objects an address can rest on: City (type 1), Place (type 3)
 * and Building (type 5).
 */
public abstract class BaseAddress {
    /**
     * Mean earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    protected int idx;
    protected String name;
    protected double latitude;
    protected double longitude;

    protected BaseAddress(int idx, String name, double latitude, double longitude) {
        this.idx = idx;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 1 - city, 3 - place, 5 - building.
     */
    public abstract int getType();

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The point reached from lat/lon after distance metres along the bearing in degrees (0 north,
     * 90 east), on a sphere.
     */
    public static Point getNextPoint(double lat, double lon, double distance, double bearing) {
        double la1 = Math.toRadians(lat);
        double lo1 = Math.toRadians(lon);
        double br = Math.toRadians(bearing);
        double d = distance / EARTH_RADIUS;
        double la2 = Math.asin(Math.sin(la1) * Math.cos(d) + Math.cos(la1) * Math.sin(d) * Math.cos(br));
        double lo2 = lo1 + Math.atan2(Math.sin(br) * Math.sin(d) * Math.cos(la1),
                Math.cos(d) - Math.sin(la1) * Math.sin(la2));
        return new Point(Math.toDegrees(la2), Math.toDegrees(lo2));
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
