/*
 * Request body naming one suggestion by its type and idx pair, under the shared authrec.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request for the details of one suggested address, keyed by type and idx.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqSuggestAdrDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	/**
	 * type and idx mirror the fields of SerializedAddress, so a chosen reference's values can be
	 * copied across.
	 */
	String type;
	/**
	 * An int, so an absent idx reads as 0.
	 */
	int idx;

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	@Override
	public String toString() {
		return "ParamReqSuggestAdrDetail [authrec=" + authrec + ", type=" + type + ", idx=" + idx + "]";
	}
}
