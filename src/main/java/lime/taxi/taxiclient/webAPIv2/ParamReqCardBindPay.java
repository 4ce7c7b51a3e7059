/*
 * Request body naming the order by refid, the card binding and the tip choice, under the shared
 * authrec; one type serves both payment calls.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Body of paybindcard and paybycash. tip is the 1-based index of the chosen tip variant, not an
 * amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqCardBindPay implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String refid;
	String bindingId;
	/**
	 * An int, so an absent tip deserializes as 0, which lies below the 1-based range.
	 */
	int tip;

	public ParamReqCardBindPay() {
	}

	/**
	 * refid comes before bindingId, and both are Strings, so a swap still compiles.
	 */
	public ParamReqCardBindPay(ParamReqAuthRec authrec, String refid, String bindingId, int tip) {
		this.authrec = authrec;
		this.refid = refid;
		this.bindingId = bindingId;
		this.tip = tip;
	}

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public String getBindingId() {
		return bindingId;
	}

	public void setBindingId(String bindingId) {
		this.bindingId = bindingId;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	@Override
	public String toString() {
		// Prints the tip index, not a money amount.
		return "ParamReqCardBindPay [authrec=" + authrec + ", refid=" + refid + ", bindingId=" + bindingId + ", tip=" + tip + "]";
	}
}
