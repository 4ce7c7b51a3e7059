/*
 * Holds the phone number and config id of a v1 PIN request and converts it to the v2
 * ParamReqRequestPin.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqRequestPin implements Serializable {

	private static final long serialVersionUID = 1L;
	int configid;
	String phone;

	public ParamReqRequestPin() {

	}

	/**
	 * The arguments come in the order phone then configid, the reverse of the field order, so
	 * positional callers must pass the string first.
	 */
	public ParamReqRequestPin(String phone, int configid) {
		this.configid = configid;
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getConfigid() {
		return configid;
	}

	public void setConfigid(int configid) {
		this.configid = configid;
	}

	@Override
	public String toString() {
		return "ParamReqRequestPin [configid=" + configid + ", phone=" + phone
				+ "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin createFrom(
			ParamReqRequestPin param) {
		// Unlike the other request conversions here, this one has no auth record to convert. A
		// null input returns null, and both fields are copied directly.
		lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin res = null;
		if (param != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin();
			res.setConfigid(param.getConfigid());
			res.setPhone(param.getPhone());
		}
		return res;
	}

}
