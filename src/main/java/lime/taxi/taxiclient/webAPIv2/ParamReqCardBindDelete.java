/*
 * Request body pairing the shared authrec with the binding id of the card to remove.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request to delete a bound card (deletebindcard).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqCardBindDelete implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	/**
	 * Passed through as an opaque string; null is not rejected here.
	 */
	String bindingId;

	/**
	 * Jackson builds the object through this constructor and the setters; code can use the
	 * two-argument one.
	 */
	public ParamReqCardBindDelete() {
	}

	public ParamReqCardBindDelete(ParamReqAuthRec authrec, String bindingId) {
		this.authrec = authrec;
		this.bindingId = bindingId;
	}

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getBindingId() {
		return bindingId;
	}

	public void setBindingId(String bindingId) {
		this.bindingId = bindingId;
	}

	@Override
	public String toString() {
		return "ParamReqCardBindDelete [authrec=" + authrec + ", bindingId=" + bindingId + "]";
	}
}
