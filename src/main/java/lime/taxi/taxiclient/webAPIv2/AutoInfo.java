/*
 * Holds one car record sent by the server. Jackson fills it through the setters, whose names give
 * the JSON keys, for example setAuto_model for "auto_model". Keys that are not listed here are
 * skipped instead of failing the whole response. The class is Serializable, so a record can be
 * kept with Java serialization together with its coord.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Car of the order or a nearest car. idx 0 means no car; waiting is in minutes; year 0 means
 * unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutoInfo implements Serializable {
	/**
	 * A fixed version id lets stored copies load across builds only as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A key missing from the JSON leaves its Java default, so an absent idx reads as 0 (no car)
	 * and an absent year reads as 0 (unknown).
	 */
	int idx;
	String auto_model;
	String auto_color;
	String auto_number;
	String auto_banner;
	/**
	 * Stays null when the response carries no position, so readers must check it before use.
	 */
	Point coord;
	String voditelname;
	String voditel_phone;
	/**
	 * The value is in whole minutes, so a server value such as 4.5 would not fit this int.
	 */
	int waiting;
	double distance;
	double rating;
	int ratingcnt;
	int year;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getAuto_model() {
		return auto_model;
	}

	public void setAuto_model(String auto_model) {
		this.auto_model = auto_model;
	}

	public String getAuto_color() {
		return auto_color;
	}

	public void setAuto_color(String auto_color) {
		this.auto_color = auto_color;
	}

	public String getAuto_number() {
		return auto_number;
	}

	public void setAuto_number(String auto_number) {
		this.auto_number = auto_number;
	}

	public String getAuto_banner() {
		return auto_banner;
	}

	public void setAuto_banner(String auto_banner) {
		this.auto_banner = auto_banner;
	}

	public Point getCoord() {
		return coord;
	}

	public void setCoord(Point coord) {
		this.coord = coord;
	}

	public String getVoditelname() {
		return voditelname;
	}

	public void setVoditelname(String voditelname) {
		this.voditelname = voditelname;
	}

	public String getVoditel_phone() {
		return voditel_phone;
	}

	public void setVoditel_phone(String voditel_phone) {
		this.voditel_phone = voditel_phone;
	}

	public int getWaiting() {
		return waiting;
	}

	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public int getRatingcnt() {
		return ratingcnt;
	}

	public void setRatingcnt(int ratingcnt) {
		this.ratingcnt = ratingcnt;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, including the driver's name and phone.
		return "AutoInfo [idx=" + idx + ", auto_model=" + auto_model + ", auto_color=" + auto_color + ", auto_number=" + auto_number + ", auto_banner=" + auto_banner + ", coord=" + coord + ", voditelname=" + voditelname + ", voditel_phone=" + voditel_phone + ", waiting=" + waiting + ", distance=" + distance + ", rating=" + rating + ", ratingcnt=" + ratingcnt + ", year=" + year + "]";
	}
}
