/*
 * Request body rating the trip refid with a number and a comment, under the shared authrec.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Trip rating sent after the trip (rateauto).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRateAuto implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String refid;
	/**
	 * Not range-checked here; whatever int is set is sent.
	 */
	int rating;
	/**
	 * Its JSON name is commentTrip, taken from the getter, unlike the all-lowercase names of most
	 * other fields.
	 */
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
		return "ParamReqRateAuto [authrec=" + authrec + ", refid=" + refid + ", rating=" + rating + ", commentTrip=" + commentTrip + "]";
	}
}
