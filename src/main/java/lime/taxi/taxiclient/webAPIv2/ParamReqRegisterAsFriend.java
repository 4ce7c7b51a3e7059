/*
 * Request body pairing the shared authrec with one promo code string.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Promo code entered by the client (registerasfriend).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRegisterAsFriend implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	/**
	 * Sent as typed, since the class neither trims nor checks it; its JSON name keeps the camel
	 * case, promoCode.
	 */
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
		return "ParamReqRegisterAsFriend [authrec=" + authrec + ", promoCode=" + promoCode + "]";
	}
}
