/*
 * Joins an address text, its Point and its SerializedAddress into one value, filled by Jackson
 * through the setters or by code through the three-argument constructor.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One address of an order: its text, its point and the address reference it was built from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShortAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	String address;
	Point coord;
	/**
	 * Declared as SerializedAddress, so it can also hold subclasses; toString then prints their
	 * kind through getType().
	 */
	SerializedAddress serializedAddress;

	public ShortAddressInfo() {
	}

	/**
	 * Argument order is text, point, reference; any of them may be null, since nothing is checked.
	 */
	public ShortAddressInfo(String address, Point coord, SerializedAddress serializedAddress) {
		this.address = address;
		this.coord = coord;
		this.serializedAddress = serializedAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Point getCoord() {
		return coord;
	}

	public void setCoord(Point coord) {
		this.coord = coord;
	}

	public SerializedAddress getSerializedAddress() {
		return serializedAddress;
	}

	public void setSerializedAddress(SerializedAddress serializedAddress) {
		this.serializedAddress = serializedAddress;
	}

	@Override
	public String toString() {
		return "ShortAddressInfo [address=" + address + ", coord=" + coord + ", serializedAddress=" + serializedAddress + "]";
	}
}
