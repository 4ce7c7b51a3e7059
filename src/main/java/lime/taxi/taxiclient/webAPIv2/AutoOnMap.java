/*
 * Position and state of one car for the waiting-order map. Jackson fills it through the setters,
 * and it ignores any extra keys the server sends.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A car shown on the map while an order waits for one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutoOnMap implements Serializable {
	private static final long serialVersionUID = 1L;

	Point coord;
	/**
	 * A missing key leaves state at 0.
	 */
	byte state;

	public Point getCoord() {
		return coord;
	}

	public void setCoord(Point coord) {
		this.coord = coord;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "AutoOnMap [coord=" + coord + ", state=" + state + "]";
	}
}
