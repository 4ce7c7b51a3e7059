/*
 * Request body giving a point, a result count and a search range, under the shared authrec.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request for addresses near a point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqNearestAdr implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	/**
	 * Serialized as a nested object with lat and lon.
	 */
	Point coord;
	/**
	 * limit and range have no defaults here: left unset, they are sent as 0 and 0.0.
	 */
	int limit;
	double range;

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public Point getCoord() {
		return coord;
	}

	public void setCoord(Point coord) {
		this.coord = coord;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public double getRange() {
		return range;
	}

	public void setRange(double range) {
		this.range = range;
	}

	@Override
	public String toString() {
		// coord prints as (lat, lon) through Point.toString.
		return "ParamReqNearestAdr [authrec=" + authrec + ", coord=" + coord + ", limit=" + limit + ", range=" + range + "]";
	}
}
