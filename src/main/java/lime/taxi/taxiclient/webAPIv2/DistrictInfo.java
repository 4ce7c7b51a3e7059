/*
 * Holds one district from a JSON response: an int id, a name and two corner coordinate pairs
 * suffixed sw and ne. The class only stores and prints these values.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistrictInfo  implements Serializable {

    private static final long serialVersionUID = 1L;
	
	int idx;
	String name;
	/**
	 * The underscore names carry into JSON: getBound_latsw maps to the property bound_latsw, so
	 * renaming these accessors changes the wire format.
	 */
	double bound_latsw;
	double bound_lonsw;
	double bound_latne;
	double bound_lonne;
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public double getBound_latne() {
		return bound_latne;
	}
	public void setBound_latne(double bound_latne) {
		this.bound_latne = bound_latne;
	}
	public double getBound_lonne() {
		return bound_lonne;
	}
	public void setBound_lonne(double bound_lonne) {
		this.bound_lonne = bound_lonne;
	}
	public double getBound_latsw() {
		return bound_latsw;
	}
	public void setBound_latsw(double bound_latsw) {
		this.bound_latsw = bound_latsw;
	}
	public double getBound_lonsw() {
		return bound_lonsw;
	}
	public void setBound_lonsw(double bound_lonsw) {
		this.bound_lonsw = bound_lonsw;
	}
	
	/**
	 * Prints the ne pair before the sw pair, the reverse of field order.
	 */
	@Override
	public String toString() {
		return "DistrictInfo [idx=" + idx + ", name=" + name + ", bound_latne=" + bound_latne + ", bound_lonne=" + bound_lonne
				+ ", bound_latsw=" + bound_latsw +", bound_lonsw=" + bound_lonsw 
				+ "]";
	}

}
