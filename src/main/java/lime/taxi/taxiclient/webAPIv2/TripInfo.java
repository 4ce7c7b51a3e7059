/*
 * Holds a trip's figures as doubles (cost, distance, time and several bonus sums) plus a list of
 * Point coordinates, read from JSON through the accessors. No method computes or checks any
 * relation between the sums. Each value is whatever was deserialized or set.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TripInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive doubles default to 0.0, so a key missing from the JSON reads as zero, not as
	 * absent.
	 */
	double cost;
	double distance;
	double time;
	double bonusPaySum;
	double bonusAccSum;	
	double costWithoutBonus;
	double balanceBonus;
	
	/**
	 * Stays null when the JSON has no coords key; the getter returns the stored list, not a copy.
	 */
	List<Point> coords;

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

	public List<Point> getCoords() {
		return coords;
	}

	public void setCoords(List<Point> coords) {
		this.coords = coords;
	}

	public double getBonusPaySum() {
		return bonusPaySum;
	}

	public void setBonusPaySum(double bonusPaySum) {
		this.bonusPaySum = bonusPaySum;
	}

	public double getBonusAccSum() {
		return bonusAccSum;
	}

	public void setBonusAccSum(double bonusAccSum) {
		this.bonusAccSum = bonusAccSum;
	}

	public double getCostWithoutBonus() {
		return costWithoutBonus;
	}

	public void setCostWithoutBonus(double costWithoutBonus) {
		this.costWithoutBonus = costWithoutBonus;
	}

	public double getBalanceBonus() {
		return balanceBonus;
	}

	public void setBalanceBonus(double balanceBonus) {
		this.balanceBonus = balanceBonus;
	}

	@Override
	public String toString() {
		return "TripInfo:[cost=" + cost + ", distance=" + distance + ", time="
				+ time + ", coords=" + coords + ", bonusPaySum=" + bonusPaySum
				+ ", bonusAccSum=" + bonusAccSum + ", costWithoutBonus="
				+ costWithoutBonus + ",balanceBonus=" + balanceBonus+ "]";
	}


}
