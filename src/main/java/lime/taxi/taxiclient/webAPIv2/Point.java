/*
 * A plain latitude/longitude pair shared by the request and response bodies, with an empty
 * constructor for Jackson and a two-argument one for code.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A geographic point in degrees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	double lat;
	double lon;

	public Point() {
	}

	public Point(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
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
		// A short form used inside other toStrings: new Point(55.7, 37.6) prints (55.7, 37.6).
		return "(" + lat + ", " + lon + ")";
	}
}
