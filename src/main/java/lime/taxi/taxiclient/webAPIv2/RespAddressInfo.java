/*
 * Holds one address entry read from JSON: display lines, ids, coordinates, a distance, a relevance
 * number and a type string. Its compareTo lets a list of entries be sorted nearest first, and
 * breaks ties on distance in favour of the "building" type. Jackson fills the package-private
 * fields through the accessors and skips unknown keys.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespAddressInfo implements Serializable, Comparable{
	private static final long serialVersionUID = 1L;

	int idx;
	String type;
	String firstLine;
	String secondLine;
	String secondLineOrgs;
	/**
	 * The primary sort key in compareTo, compared only with > and <.
	 */
	double distance;
	String iconFileName;
	Point coords;
	String cityName;
	String placeName;
	String ulicaName;
	String houseNumber;
	int relev;
	int cityId;
	int ulicaId;
	int placeId;
	boolean hasDetail;
	
	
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
	/**
	 * Leaves out cityId, ulicaId and placeId, so log lines built from it do not show those values.
	 */
	@Override
	public String toString() {
		return "RespAddressInfo:[idx=" + idx + ", type=" + type
				+ ", firstLine=" + firstLine + ", secondLine=" + secondLine
				+ ", distance=" + distance + ", iconFileName=" + iconFileName
				+ ", coords=" + coords + ", cityName=" + cityName
				+ ", placeName=" + placeName + ", ulicaName=" + ulicaName
				+ ", houseNumber=" + houseNumber + ", relev=" + relev
				+ ", hasDetail=" + hasDetail + ", secondLineOrgs="
				+ secondLineOrgs + "]";
	}
	@Override
	public int compareTo(Object a) {
		RespAddressInfo addrinfo = (RespAddressInfo)a;
		
		if(getDistance()>addrinfo.getDistance()) return 1;
		if(getDistance()<addrinfo.getDistance()) return -1;
		
		// at equal distance buildings come first
		if(getType().equals("building") && !addrinfo.getType().equals("building")) return -1;
		if(!getType().equals("building") && addrinfo.getType().equals("building")) return 1;
		
		return 0;
	}

	
	
}
