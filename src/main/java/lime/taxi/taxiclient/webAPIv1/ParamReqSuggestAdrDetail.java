/*
 * Holds a v1 request for the detail of one suggested address, picked by a type string and an
 * integer index, with the auth record. It maps the request into the v2 ParamReqSuggestAdrDetail.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqSuggestAdrDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String type;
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
		return "ParamReqSuggestAdrDetail [authrec=" + authrec + ", type="
				+ type + ", idx=" + idx + "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail createFrom(
			ParamReqSuggestAdrDetail p) {
		// A null p returns null. Type and idx are copied as they are, and the auth record is
		// converted through its own createFrom.
		lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail res = null;
		if (p != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail();
			res.setAuthrec(ParamReqAuthRec.createFrom(p.getAuthrec()));
			res.setType(p.getType());
			res.setIdx(p.getIdx());
		}
		return res;
	}

}
