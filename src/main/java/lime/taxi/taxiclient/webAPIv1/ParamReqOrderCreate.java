/*
 * Carries a v1 order-creation request and translates it into the v2 order-creation request. It
 * holds the pickup and destination addresses, comment, option id, end time, refid, user-agent
 * details and a bonus flag. The v2 constructor takes more arguments than this class has fields, so
 * the conversion fills those extra positions with fixed null and false values. The auth record is
 * not a parameter of the full constructor and has to be set separately through setAuthrec.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.Date;

public class ParamReqOrderCreate implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	SerializedAddress from;
	SerializedAddress to;
	String comment;
	int optionid;
	Date endtime;
	String refid;
	String useragent_type;
	String useragent;
	/**
	 * Boxed rather than primitive, so it can hold null as a value distinct from false, and that
	 * null is passed on unchanged to the v2 object.
	 */
	Boolean withbonus;

	/**
	 * The auth record stays null after this constructor; callers must set it with setAuthrec
	 * before the request is complete.
	 */
	public ParamReqOrderCreate(SerializedAddress from, SerializedAddress to,
			String comment, int optionid, Date endtime, String refid,
			String useragent_type, String useragent, Boolean withbonus) {
		this.from = from;
		this.to = to;
		this.comment = comment;
		this.optionid = optionid;
		this.endtime = endtime;
		this.refid = refid;
		this.useragent_type = useragent_type;
		this.useragent = useragent;
		this.withbonus = withbonus;
	}

	public ParamReqOrderCreate() {

	}

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public SerializedAddress getFrom() {
		return from;
	}

	public void setFrom(SerializedAddress from) {
		this.from = from;
	}

	public SerializedAddress getTo() {
		return to;
	}

	public void setTo(SerializedAddress to) {
		this.to = to;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getOptionid() {
		return optionid;
	}

	public void setOptionid(int optionid) {
		this.optionid = optionid;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public String getUseragent_type() {
		return useragent_type;
	}

	public void setUseragent_type(String useragent_type) {
		this.useragent_type = useragent_type;
	}

	public String getUseragent() {
		return useragent;
	}

	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}

	public Boolean getWithbonus() {
		return withbonus;
	}

	public void setWithbonus(Boolean withbonus) {
		this.withbonus = withbonus;
	}

	@Override
	public String toString() {
		return "ParamReqOrderCreate [authrec=" + authrec + ", from=" + from
				+ ", to=" + to + ", comment=" + comment + ", optionid="
				+ optionid + ", endtime=" + endtime + ", refid=" + refid
				+ ", useragent_type=" + useragent_type + ", useragent="
				+ useragent + ", withbonus=" + withbonus + "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate createFrom(
			ParamReqOrderCreate param) {
		// Returns null for a null input. Both addresses pass through SerializedAddress.createFrom.
		// The third argument and the last four (false, false, null, null) have no source field in
		// this class and are sent as constants. Adding a matching v1 field therefore means
		// replacing the constant at its exact position in this call.
		lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate res = null;
		if (param != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate(
					SerializedAddress.createFrom(param.getFrom()),
					SerializedAddress.createFrom(param.getTo()), null,
					param.getComment(), param.getOptionid(),
					param.getEndtime(), param.getRefid(),
					param.getUseragent_type(), param.getUseragent(),
					param.getWithbonus(), false, false, null, null);
			// The auth record is converted and set after construction, not passed through the
			// constructor call above.
			res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
		}
		return res;
	}

}
