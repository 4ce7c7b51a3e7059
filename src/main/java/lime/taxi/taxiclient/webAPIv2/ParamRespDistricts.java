/*
 * Response body wrapping the list of districts.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The districts the client can choose from on first start.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespDistricts implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when absent from the JSON; no ordering is imposed here.
	 */
	List<DistrictInfo> districtList;

	public List<DistrictInfo> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictInfo> districtList) {
		this.districtList = districtList;
	}

	@Override
	public String toString() {
		// Prints each entry through DistrictInfo.toString.
		return "ParamRespDistricts [districtList=" + districtList + "]";
	}
}
