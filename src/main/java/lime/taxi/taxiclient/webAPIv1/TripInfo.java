/*
 * Holds a trip's cost, distance, time, route points and bonus sums in the v1 API's serializable
 * form. Static createFrom copies them from the v2 trip, converting each route point through
 * Point.createFrom.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	double cost;
	double distance;
	double time;
	/**
	 * Stays null unless set. createFrom keeps it null when the v2 trip has no points, rather than
	 * making an empty list.
	 */
	List <Point> coords;
	
	double bonusPaySum;
	double bonusAccSum;
	double costWithoutBonus;
	double balanceBonus;
	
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
		return "TripInfo:[cost=" + cost + ", distance=" + distance
				+ ", time=" + time + ", coords=" + coords + ", bonusPaySum="
				+ bonusPaySum + ", bonusAccSum=" + bonusAccSum
				+ ", costWithoutBonus=" + costWithoutBonus + ",balanceBonus="+balanceBonus+"]";
	}

	/**
	 * A null v2 trip gives null. The numeric fields, bonus sums included, are copied unchanged.
	 */
	public static TripInfo createFrom(lime.taxi.taxiclient.webAPIv2.TripInfo param) {
		TripInfo res = null;

		if (param == null) {
			res = null;
		} else {
			res = new TripInfo();
			res.setCost(param.getCost());
			res.setDistance(param.getDistance());
			res.setTime(param.getTime());
			// The route is copied into a new list in the same order. A null element in the v2 list
			// becomes a null element here, because Point.createFrom returns null for null.
			if(param.getCoords()!=null) {
			res.setCoords(new ArrayList<Point>());
				for(lime.taxi.taxiclient.webAPIv2.Point p:param.getCoords())
					res.getCoords().add(Point.createFrom(p));
			}
			res.setBonusPaySum(param.getBonusPaySum());
			res.setBonusAccSum(param.getBonusAccSum());
			res.setCostWithoutBonus(param.getCostWithoutBonus());
			res.setBalanceBonus(param.getBalanceBonus());
		}

		return res;
	}

}
