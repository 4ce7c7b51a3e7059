/*
 * Response body of the order check: the estimates per option, the route as points, the nearby cars
 * and the contract-payment fields, all read by Jackson through the setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Cost estimate of the order being composed, with the route, the nearest cars and the contract
 * payment offered. predlagdogovorid is null when no contract payment is offered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespCheckOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	List<EstimCostInfo> estimCostList;
	/**
	 * The route as an ordered list of Points; toString prints each one as (lat, lon).
	 */
	List<Point> coords;
	List<AutoInfo> nearestAutos;
	/**
	 * Integer so it can be null; check it before reading the name, block flag and comment.
	 */
	Integer predlagdogovorid;
	String predlagdogovorname;
	/**
	 * Primitive flags read as false when the JSON leaves them out.
	 */
	boolean predlagdogovorblock;
	String predlagdogovorcomment;
	/**
	 * Sent as a plain flag; nothing here derives it from the other fields.
	 */
	boolean ispredvar;

	public List<EstimCostInfo> getEstimCostList() {
		return estimCostList;
	}

	public void setEstimCostList(List<EstimCostInfo> estimCostList) {
		this.estimCostList = estimCostList;
	}

	public List<Point> getCoords() {
		return coords;
	}

	public void setCoords(List<Point> coords) {
		this.coords = coords;
	}

	public List<AutoInfo> getNearestAutos() {
		return nearestAutos;
	}

	public void setNearestAutos(List<AutoInfo> nearestAutos) {
		this.nearestAutos = nearestAutos;
	}

	public Integer getPredlagdogovorid() {
		return predlagdogovorid;
	}

	public void setPredlagdogovorid(Integer predlagdogovorid) {
		this.predlagdogovorid = predlagdogovorid;
	}

	public String getPredlagdogovorname() {
		return predlagdogovorname;
	}

	public void setPredlagdogovorname(String predlagdogovorname) {
		this.predlagdogovorname = predlagdogovorname;
	}

	/**
	 * The booleans use get rather than is; Jackson names the property after the part following
	 * get, here predlagdogovorblock.
	 */
	public boolean getPredlagdogovorblock() {
		return predlagdogovorblock;
	}

	public void setPredlagdogovorblock(boolean predlagdogovorblock) {
		this.predlagdogovorblock = predlagdogovorblock;
	}

	public String getPredlagdogovorcomment() {
		return predlagdogovorcomment;
	}

	public void setPredlagdogovorcomment(String predlagdogovorcomment) {
		this.predlagdogovorcomment = predlagdogovorcomment;
	}

	public boolean getIspredvar() {
		return ispredvar;
	}

	public void setIspredvar(boolean ispredvar) {
		this.ispredvar = ispredvar;
	}

	@Override
	public String toString() {
		// Lists all eight fields, with nested lists printed element by element.
		return "ParamRespCheckOrder [estimCostList=" + estimCostList + ", coords=" + coords + ", nearestAutos=" + nearestAutos + ", predlagdogovorid=" + predlagdogovorid + ", predlagdogovorname=" + predlagdogovorname + ", predlagdogovorblock=" + predlagdogovorblock + ", predlagdogovorcomment=" + predlagdogovorcomment + ", ispredvar=" + ispredvar + "]";
	}
}
