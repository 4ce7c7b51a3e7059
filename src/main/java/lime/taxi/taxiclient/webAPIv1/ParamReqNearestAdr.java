/*
 * Carries a v1 nearest-address lookup request (auth record, point, result limit and search range)
 * and converts it into the v2 request type. The conversion runs only from v1 to v2 and hands the
 * nested auth record and point to their own createFrom methods.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqNearestAdr implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	Point coord;
	int limit;
	double range;

	public ParamReqNearestAdr(ParamReqAuthRec authrec, Point coord, int limit,
			double range) {
		this.authrec = authrec;
		this.coord = coord;
		this.limit = limit;
		this.range = range;
	}

	public ParamReqNearestAdr() {

	}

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
		return "ParamReqNearestAdr [authrec=" + authrec + ", coord=" + coord
				+ ", limit=" + limit + ", range=" + range + "]";
	}

	// static methods
	static public lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr createFrom(
			ParamReqNearestAdr param) {
		// Returns null for a null input. Otherwise limit and range are copied as they are, and the
		// auth record and point are converted by their own helpers. Whatever those helpers return,
		// including for a null nested value, is stored in the v2 object.
		lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr res = null;
		if (param != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr();
			res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
			res.setCoord(Point.createFrom(param.getCoord()));
			res.setLimit(param.getLimit());
			res.setRange(param.getRange());
		}
		return res;
	}

}
