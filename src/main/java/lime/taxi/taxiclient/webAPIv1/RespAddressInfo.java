/*
 * Holds one address-search result in the v1 API's serializable form, with static createFrom
 * copying every field from the v2 result. compareTo gives these results a natural order for
 * sorting, with nearest first and buildings ahead of other types at the same distance.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it. Comparing against
 * anything other than a RespAddressInfo throws ClassCastException.
 */
public class RespAddressInfo implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}

	public String getSecondLineOrgs() {
		return secondLineOrgs;
	}

	public void setSecondLineOrgs(String secondLineOrgs) {
		this.secondLineOrgs = secondLineOrgs;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public Point getCoords() {
		return coords;
	}

	public void setCoords(Point coords) {
		this.coords = coords;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUlicaName() {
		return ulicaName;
	}

	public void setUlicaName(String ulicaName) {
		this.ulicaName = ulicaName;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public int getRelev() {
		return relev;
	}

	public void setRelev(int relev) {
		this.relev = relev;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getUlicaId() {
		return ulicaId;
	}

	public void setUlicaId(int ulicaId) {
		this.ulicaId = ulicaId;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public boolean getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	int idx;
	String type;
	String firstLine;
	String secondLine;
	String secondLineOrgs;
	String cityName;
	String ulicaName;
	String placeName;
	String houseNumber;
	/**
	 * This is the primary sort key in compareTo. It is compared as an exact double, with no
	 * tolerance.
	 */
	double distance;
	int relev;
	String iconFileName;
	/**
	 * Built by createFrom through Point.createFrom, so it is null when the v2 result has no
	 * coordinates.
	 */
	Point coords;
	int cityId;
	int ulicaId;
	int placeId;
	boolean hasDetail;

	@Override
	public String toString() {
		// The string leaves out cityId, ulicaId and placeId.
		return "RespAddressInfo:[idx=" + idx + ", type=" + type
				+ ", firstLine=" + firstLine + ", secondLine=" + secondLine
				+ ", distance=" + distance + ", iconFileName=" + iconFileName
				+ ", coords=" + coords + ", cityName=" + cityName
				+ ", placeName=" + placeName + ", ulicaName=" + ulicaName
				+ ", houseNumber=" + houseNumber + ", relev=" + relev
				+ ", hasDetail=" + hasDetail + ", secondLineOrgs="
				+ secondLineOrgs + "]";
	}

	// nearer addresses first; at equal distance buildings go first
	@Override
	public int compareTo(Object other) {
		// For example, distance 80 sorts before 120 because the first branch returns 1 for the 120
		// side. Only when distances are exactly equal is type consulted. A null type on this
		// object then throws NullPointerException, and so does a null type on the other object
		// once this object's type is not "building".
		RespAddressInfo that = (RespAddressInfo) other;
		if (this.getDistance() > that.getDistance())
			return 1;
		else if (this.getDistance() < that.getDistance())
			return -1;
		else if (this.getType().equals("building")
				&& !that.getType().equals("building"))
			return -1;
		else if (!this.getType().equals("building")
				&& that.getType().equals("building"))
			return 1;
		else
			return 0;
	}

	/**
	 * A null v2 result gives null. Otherwise every field is copied one to one, and only coords is
	 * converted to a v1 Point.
	 */
	public static RespAddressInfo createFrom(
			lime.taxi.taxiclient.webAPIv2.RespAddressInfo p) {
		RespAddressInfo res = null;

		if (p == null) {
			res = null;
		} else {
			res = new RespAddressInfo();
			res.setIdx(p.getIdx());
			res.setType(p.getType());
			res.setFirstLine(p.getFirstLine());
			res.setSecondLine(p.getSecondLine());
			res.setSecondLineOrgs(p.getSecondLineOrgs());
			res.setCityName(p.getCityName());
			res.setUlicaName(p.getUlicaName());
			res.setPlaceName(p.getPlaceName());
			res.setHouseNumber(p.getHouseNumber());
			res.setDistance(p.getDistance());
			res.setRelev(p.getRelev());
			res.setIconFileName(p.getIconFileName());
			res.setCoords(Point.createFrom(p.getCoords()));
			res.setCityId(p.getCityId());
			res.setUlicaId(p.getUlicaId());
			res.setPlaceId(p.getPlaceId());
			res.setHasDetail(p.getHasDetail());
		}

		return res;
	}

}
