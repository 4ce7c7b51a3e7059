/*
 * Holds a v1 request that acts on an existing order, picked out by its refid, together with the
 * auth record, and maps it to the v2 ParamReqOrderAction.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqOrderAction implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String refid;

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

	@Override
	public String toString() {
		return "ParamReqOrderAction [authrec=" + authrec + ", refid=" + refid
				+ "]";
	}

	// static methods
	static public lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction createFrom(
			ParamReqOrderAction param) {
		// A null input yields null. The refid string is carried over unchanged, while the auth
		// record goes through its own conversion.
		lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction res = null;
		if (param != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction();
			res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
			res.setRefid(param.getRefid());
		}
		return res;
	}

}
