/*
 * Bundles the caller's identity, which most request classes here nest as authrec. It is filled
 * either at once through the six-argument constructor or field by field through the setters, which
 * is how Jackson fills it after calling the empty constructor.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Authentication record carried by every request: phone, PIN, district config id and the device
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAuthRec implements Serializable {
	private static final long serialVersionUID = 1L;

	String phone;
	String pincode;
	/**
	 * An int, so a JSON body without configid leaves it at 0.
	 */
	int configid;
	String deviceid;
	String accountname;
	String devicemodel;

	/**
	 * Jackson needs this empty constructor to create the object before it applies the setters.
	 */
	public ParamReqAuthRec() {
	}

	/**
	 * Arguments go in the order phone, pincode, configid, deviceid, accountName, deviceModel;
	 * swapping two of the strings still compiles.
	 */
	public ParamReqAuthRec(String phone, String pincode, int configid, String deviceid, String accountName,
			String deviceModel) {
		this.phone = phone;
		this.pincode = pincode;
		this.configid = configid;
		this.deviceid = deviceid;
		this.accountname = accountName;
		this.devicemodel = deviceModel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public int getConfigid() {
		return configid;
	}

	public void setConfigid(int configid) {
		this.configid = configid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	@Override
	public String toString() {
		// Prints all six fields in declaration order.
		return "ParamReqAuthRec [phone=" + phone + ", pincode=" + pincode + ", configid=" + configid + ", deviceid="
				+ deviceid + ", accountname=" + accountname + ", devicemodel=" + devicemodel + "]";
	}
}
