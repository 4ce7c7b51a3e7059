/*
 * Carries a v1 request to register with a promo code, plus the auth record, and maps it to the v2
 * ParamReqRegisterAsFriend.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqRegisterAsFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String promoCode;

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	@Override
	public String toString() {
		return "ParamReqRegisterAsFriend [authrec=" + authrec + ", promoCode="
				+ promoCode + "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend createFrom(
			ParamReqRegisterAsFriend p) {
		// Returns null when p is null. Otherwise the promo code string is copied as it is, null or
		// empty values included, and the auth record is converted separately through
		// ParamReqAuthRec.createFrom.
		lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend res = null;
		if (p != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend();
			res.setAuthrec(ParamReqAuthRec.createFrom(p.getAuthrec()));
			res.setPromoCode(p.getPromoCode());
		}
		return res;
	}

}
