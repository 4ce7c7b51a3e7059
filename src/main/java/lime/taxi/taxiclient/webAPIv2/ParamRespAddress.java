/*
 * Response body holding the list of found addresses.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Address list answer of the address search calls.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the JSON has no adrlist and empty when it sends []; callers should handle both.
	 */
	List<RespAddressInfo> adrlist;

	public List<RespAddressInfo> getAdrlist() {
		return adrlist;
	}

	public void setAdrlist(List<RespAddressInfo> adrlist) {
		this.adrlist = adrlist;
	}

	@Override
	public String toString() {
		return "ParamRespAddress [adrlist=" + adrlist + "]";
	}
}
