package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request naming one order by its refid: body of getorderinfo, doconfirm, doreject,
 * docallvoditel, docalldisp and doconfirmautoarrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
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
		return "ParamReqOrderAction [authrec=" + authrec + ", refid=" + refid + "]";
	}
}
