/*
 * A Jackson-mapped bean holding the user's phone, PIN code and last used card. Settings saves it
 * as JSON under "userInfo", and unknown JSON properties are ignored so stored data with extra
 * fields still loads.
 */
package lime.taxi.key.lib.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lime.taxi.taxiclient.webAPIv2.CardBindInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo{
	private String phone;
	private String pinCode;
	private CardBindInfo lastCardUsed;

	/**
	 * The no-argument constructor lets Jackson build the object before it fills in the fields
	 * through the setters.
	 */
	@SuppressWarnings("unused")
	public UserInfo(){}
	
	public UserInfo(String phone, String pinCode, CardBindInfo lastCardUsed) {
		super();
		this.phone = phone;
		this.pinCode = pinCode;
		this.lastCardUsed = lastCardUsed;
	}
	
	public String getPhone() {
		return phone;
	}
	public String getPinCode() {
		return pinCode;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
	public CardBindInfo getLastCardUsed() {
		return lastCardUsed;
	}

	public void setLastCardUsed(CardBindInfo lastCardUsed) {
		this.lastCardUsed = lastCardUsed;
	}
	
	@Override
	public String toString() {
		return "UserInfo{" +
				"phone='" + phone + '\'' +
				", pinCode='" + pinCode + '\'' +
				", lastCardUsed=" + lastCardUsed +
				'}';
	}
}
