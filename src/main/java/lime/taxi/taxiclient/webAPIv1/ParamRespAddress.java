/*
 * Wraps the list of v1 address entries sent back to the client and builds it from the v2 response,
 * converting each entry in order.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParamRespAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set to an empty list up front so a fresh object can be added to at once, which createFrom
	 * relies on.
	 */
	List<RespAddressInfo> adrlist = new ArrayList<RespAddressInfo>();

	public ParamRespAddress() {

	}

	public ParamRespAddress(List<RespAddressInfo> adrlist) {
		this.adrlist = adrlist;
	}

	public List<RespAddressInfo> getAdrlist() {
		return adrlist;
	}

	/**
	 * A null argument is swapped for an empty list, so after this setter runs getAdrlist returns a
	 * list rather than null.
	 */
	public void setAdrlist(List<RespAddressInfo> adrlist) {
		this.adrlist = adrlist;
		if (this.adrlist == null)
			this.adrlist = new ArrayList<RespAddressInfo>();
	}

	// static methods
	static public ParamRespAddress createFrom(
			lime.taxi.taxiclient.webAPIv2.ParamRespAddress p) {
		// A null p yields null, and a null v2 list yields an empty list. For a v2 list of two
		// entries, the result holds two converted entries in the same order.
		ParamRespAddress res = null;
		if (p != null) {
			res = new ParamRespAddress();
			if (p.getAdrlist() != null) {
				for (lime.taxi.taxiclient.webAPIv2.RespAddressInfo ai : p
						.getAdrlist()) {
					res.getAdrlist().add(RespAddressInfo.createFrom(ai));
				}
			}
		}
		return res;
	}

}
