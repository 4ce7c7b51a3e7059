package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Asks the server to send a PIN to the phone (requestpin); it carries no auth record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRequestPin implements Serializable {
	private static final long serialVersionUID = 1L;

	int configid;
	String phone;

	public int getConfigid() {
		return configid;
	}

	public void setConfigid(int configid) {
		this.configid = configid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return "ParamReqRequestPin [configid=" + configid + ", phone=" + phone + "]";
	}
}
