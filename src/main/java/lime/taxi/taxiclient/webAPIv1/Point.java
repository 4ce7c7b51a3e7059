/*
 * A latitude and longitude pair in the v1 API. Equality is approximate, within 0.001 per
 * coordinate, and the static createFrom overloads convert between this type and the v2 Point in
 * both directions.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	private double lat;
	private double lon;

	public Point(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public Point() {
		;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String toString() {
		return "(" + lat + ", " + lon + ")";
	}

	// points closer than 0.001 in both coordinates are treated as equal
	@Override
	public boolean equals(Object o) {
		if (o instanceof Point) {
			Point that = (Point) o;

			// For example, latitudes 55.0001 and 55.0009 differ by 0.0008 and count as equal,
			// while 55.000 and 55.002 do not. The closeness is not transitive: 0.0 matches 0.0008,
			// and 0.0008 matches 0.0016, but 0.0 does not match 0.0016.
			if (Math.abs(that.getLat() - this.lat) > 1e-3
					|| Math.abs(that.getLon() - this.lon) > 1e-3)
				return false;
			else
				return true;
		}
		return false;
	}

	// equal points may differ by up to 1e-3, so only a constant hash agrees with equals
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Converts v2 to v1, copying both coordinates. Null gives null, which lets callers convert
	 * lists that hold null elements.
	 */
	public static Point createFrom(lime.taxi.taxiclient.webAPIv2.Point p) {
		Point res = null;

		if (p == null) {
			res = null;
		} else {
			res = new Point();
			res.setLat(p.getLat());
			res.setLon(p.getLon());
		}

		return res;
	}

	/**
	 * The overload going the other way, v1 to v2, is chosen by the argument type. Null again gives
	 * null.
	 */
	public static lime.taxi.taxiclient.webAPIv2.Point createFrom(Point coord) {
		lime.taxi.taxiclient.webAPIv2.Point res = null;

		if (coord == null) {
			res = null;
		} else {
			res = new lime.taxi.taxiclient.webAPIv2.Point();
			res.setLat(coord.getLat());
			res.setLon(coord.getLon());
		}

		return res;
	}
	
}
