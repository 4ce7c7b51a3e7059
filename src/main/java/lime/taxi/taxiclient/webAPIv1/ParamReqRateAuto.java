/*
 * Holds a v1 trip-rating request (order refid, integer rating and free-text trip comment) with the
 * auth record, and converts it field by field into the v2 ParamReqRateAuto.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqRateAuto implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String refid;
	/**
	 * Primitive, so an unset rating reads as 0; this class enforces no range on it.
	 */
	int rating;
	String commentTrip;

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

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getCommentTrip() {
		return commentTrip;
	}

	public void setCommentTrip(String commentTrip) {
		this.commentTrip = commentTrip;
	}

	@Override
	public String toString() {
		return "ParamReqRateAuto [authrec=" + authrec + ", refid=" + refid
				+ ", rating=" + rating + ", commentTrip=" + commentTrip + "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto createFrom(
			ParamReqRateAuto param) {
		// A null input gives a null output. Refid, rating and commentTrip are copied unchanged,
		// and only the auth record is passed through its own converter.
		lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto res = null;
		if (param != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto();
			res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
			res.setRefid(param.getRefid());
			res.setRating(param.getRating());
			res.setCommentTrip(param.getCommentTrip());
		}
		return res;
	}

}
