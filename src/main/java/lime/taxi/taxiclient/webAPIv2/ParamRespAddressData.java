package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The address base of a district (getadb). data travels as a base64 string in JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespAddressData implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] data;
	private List<EstimCostInfo> estimCostList;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public List<EstimCostInfo> getEstimCostList() {
		return estimCostList;
	}

	public void setEstimCostList(List<EstimCostInfo> estimCostList) {
		this.estimCostList = estimCostList;
	}

	@Override
	public String toString() {
		// Prints the array length, not its bytes; a missing array prints as null.
		return "ParamRespAddressData [data.length=" + (data == null ? null : data.length)
				+ ", estimCostList=" + estimCostList + "]";
	}
}
