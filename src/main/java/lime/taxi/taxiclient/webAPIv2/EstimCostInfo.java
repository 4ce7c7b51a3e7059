/*
 * Carries one cost estimate as Jackson reads it from the server's JSON, with one get/set pair per
 * field; ParamRespCheckOrder and ParamRespAddressData each hold a list of these.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One tariff option for the route. altoptionid, when not null, is the optionid of another entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EstimCostInfo implements Serializable {
	/**
	 * The fixed UID keeps Java-serialized copies readable after rebuilds, as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	int optionid;
	String optionname;
	String tariffname;
	double cost;
	double distance;
	double time;
	boolean requiredto;
	/**
	 * Stays null when the JSON has no bonusInfo, so read it with a null check.
	 */
	BonusInfo bonusInfo;
	/**
	 * Integer rather than int, so an absent link stays null instead of becoming 0, which would
	 * look like a real optionid.
	 */
	Integer altoptionid;

	public int getOptionid() {
		return optionid;
	}

	public void setOptionid(int optionid) {
		this.optionid = optionid;
	}

	public String getOptionname() {
		return optionname;
	}

	public void setOptionname(String optionname) {
		this.optionname = optionname;
	}

	public String getTariffname() {
		return tariffname;
	}

	public void setTariffname(String tariffname) {
		this.tariffname = tariffname;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	/**
	 * Named with get rather than is; Jackson still maps it to the property requiredto.
	 */
	public boolean getRequiredto() {
		return requiredto;
	}

	public void setRequiredto(boolean requiredto) {
		this.requiredto = requiredto;
	}

	public BonusInfo getBonusInfo() {
		return bonusInfo;
	}

	public void setBonusInfo(BonusInfo bonusInfo) {
		this.bonusInfo = bonusInfo;
	}

	public Integer getAltoptionid() {
		return altoptionid;
	}

	public void setAltoptionid(Integer altoptionid) {
		this.altoptionid = altoptionid;
	}

	@Override
	public String toString() {
		// Lists every field; bonusInfo prints through its own toString, or as null.
		return "EstimCostInfo [optionid=" + optionid + ", optionname=" + optionname + ", tariffname=" + tariffname + ", cost=" + cost + ", distance=" + distance + ", time=" + time + ", requiredto=" + requiredto + ", bonusInfo=" + bonusInfo + ", altoptionid=" + altoptionid + "]";
	}
}
