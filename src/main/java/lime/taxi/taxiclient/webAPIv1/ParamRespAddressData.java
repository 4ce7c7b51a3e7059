/*
 * Carries a v1 response made of a raw byte payload and an estimated-cost list, and builds it from
 * the v2 response of the same name.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamRespAddressData implements Serializable {

	public static final String CRYPTO_KEY = "CRYPTO_KEY_PLACEHOLDER";

	private static final long serialVersionUID = 1L;

	private byte[] data;
	/**
	 * Starts as an empty instance so getEstimCostList returns a non-null value until a setter
	 * replaces it.
	 */
	private EstimCostList estimCostList = new EstimCostList();

	// getters & setters
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setEstimCostList(EstimCostList estimCostList) {
		this.estimCostList = estimCostList;
	}

	public EstimCostList getEstimCostList() {
		return estimCostList;
	}

	// toString
	@Override
	public String toString() {
		// Prints the array length, not its bytes; a missing array prints as null.
		return "ParamRespAddressData [data.length=" + (data == null ? null : data.length)
				+ ", estimCostList=" + estimCostList + "]";
	}

	// static method
	static public ParamRespAddressData createFrom(
			lime.taxi.taxiclient.webAPIv2.ParamRespAddressData param) {
		// Returns null for a null param. The byte array is stored as given, and this class does
		// not copy it. The cost list is converted through EstimCostList.createFrom, and its result
		// replaces the default instance, even when that result is null.
		ParamRespAddressData res = null;
		if (param != null) {
			res = new ParamRespAddressData();
			res.setData(param.getData());
			res.setEstimCostList(EstimCostList.createFrom(param
					.getEstimCostList()));
		}
		return res;
	}

}
