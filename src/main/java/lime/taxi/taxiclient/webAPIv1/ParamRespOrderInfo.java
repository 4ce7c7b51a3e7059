/*
 * Holds one taxi order's details and status in the v1 API's serializable form, with static
 * createFrom converting the v2 order object into it. The conversion flattens the v2 address list
 * into separate pickup and destination fields, and hands the nested car, trip and car-on-map
 * objects to their own createFrom converters. fmtEndTime formats endtime for display, but only for
 * predvar orders. The state field takes the int codes declared below; neither setState nor
 * createFrom checks a value against them.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

public class ParamRespOrderInfo implements Serializable {
	/**
	 * Order state codes, 0 through 8. State holds one of them, but any int copied in is stored
	 * unchecked.
	 */
	public final static int STATE_UNKNOWN = 0;
	public final static int STATE_SEARCHINGAUTO = 1;
	public final static int STATE_FOUNDAUTO = 2;
	public final static int STATE_AUTOARRIVING = 3;
	public final static int STATE_AUTOARRIVED = 4;
	public final static int STATE_AUTOONTHEGO = 5;
	public final static int STATE_ENDSUCC = 6;
	public final static int STATE_ENDCANCEL = 7;
	public final static int STATE_PREDVARBOOKED = 8;

	private static final long serialVersionUID = 1L;

	String refId;
	String fromAddress;
	Point fromCoord;
	String toAddress;
	Point toCoord;
	String comment;
	String optionname;
	boolean predvar;
	Date endtime;
	int state;
	String cancel_reason;
	/**
	 * Starts as a fresh AutoInfo for the no-arg constructor. The all-args constructor and
	 * createFrom overwrite it with whatever they are handed.
	 */
	AutoInfo autoinfo = new AutoInfo();
	Date createtime;
	TripInfo tripInfo;
	/**
	 * Stays null unless set. createFrom leaves it null when the v2 order has no list, rather than
	 * making an empty one.
	 */
	List<AutoOnMap> autoOnMap;

	public ParamRespOrderInfo() {

	}

	/**
	 * Stores every argument reference as given. The list and Date arguments are shared with the
	 * caller, not copied.
	 */
	public ParamRespOrderInfo(String refId, String fromAddress, Point fromCoord, String toAddress, Point toCoord, String comment, String optionname, boolean predvar,
			Date createtime, Date endtime, int state, String cancel_reason, AutoInfo autoinfo, TripInfo tripInfo, List<AutoOnMap> autoOnMap) {
		this.refId = refId;
		this.fromAddress = fromAddress;
		this.fromCoord = fromCoord;
		this.toAddress = toAddress;
		this.toCoord = toCoord;
		this.comment = comment;
		this.optionname = optionname;
		this.predvar = predvar;
		this.createtime = createtime;
		this.endtime = endtime;
		this.state = state;
		this.cancel_reason = cancel_reason;
		this.autoinfo = autoinfo;
		this.tripInfo = tripInfo;
		this.autoOnMap = autoOnMap;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefId() {
		return refId;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromCoord(Point fromCoord) {
		this.fromCoord = fromCoord;
	}

	public Point getFromCoord() {
		return fromCoord;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToCoord(Point toCoord) {
		this.toCoord = toCoord;
	}

	public Point getToCoord() {
		return toCoord;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setOptionname(String optionname) {
		this.optionname = optionname;
	}

	public String getOptionname() {
		return optionname;
	}

	public void setPredvar(boolean predvar) {
		this.predvar = predvar;
	}

	public boolean getPredvar() {
		return predvar;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Date getEndtime() {
		return endtime;
	}

	/**
	 * Returns an empty string for non-predvar orders, without looking at endtime. Otherwise it
	 * formats endtime as two-digit day, month and year, then 24-hour hours and minutes, in the
	 * default time zone.
	 */
	public String fmtEndTime() {
		String s = "";
		if (!predvar)
			return s;

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy HH:mm");
		// A null endtime makes format throw. The exception is swallowed here, so the method
		// returns the empty string instead of failing.
		try {
			s = sdf.format(endtime);
		} catch (Exception e) {
			;
		}
		;
		return s;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}

	public String getCancel_reason() {
		return cancel_reason;
	}

	public AutoInfo getAutoinfo() {
		return autoinfo;
	}

	public void setAutoinfo(AutoInfo autoinfo) {
		this.autoinfo = autoinfo;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public TripInfo getTripInfo() {
		return tripInfo;
	}

	public void setTripInfo(TripInfo tripInfo) {
		this.tripInfo = tripInfo;
	}

	public List<AutoOnMap> getAutoOnMap() {
		return autoOnMap;
	}

	public void setAutoOnMap(List<AutoOnMap> autoOnMap) {
		this.autoOnMap = autoOnMap;
	}

	@Override
	public String toString() {
		return "ParamRespOrderInfo [refId = " + refId + ", fromAddress=" + fromAddress + ", fromCoord=" + fromCoord
				+ ", toAddress=" + toAddress + ", toCoord=" + toCoord + ", comment=" + comment + ", optionname="
				+ optionname + ", predvar=" + predvar + ", endtime=" + endtime + ", state=" + state
				+ ", cancel_reason=" + cancel_reason + ", autoinfo=" + autoinfo + ", createtime=" + createtime
				+ ", tripInfo=" + tripInfo + ", autoOnMap=" + autoOnMap + "]";
	}

	/**
	 * A null v2 order gives null. Otherwise it builds a new v1 object and fills each field through
	 * its setter.
	 */
	public static ParamRespOrderInfo createFrom(lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo param) {
		ParamRespOrderInfo res = null;
		
		if (param == null) {
			res = null;
		} else {
			res = new ParamRespOrderInfo();
			
			res.setRefId(param.getRefId());
			
			// first address is the pickup point, second one the destination
			List<ShortAddressInfo> adrList = param.getAddressList();
			// An empty or null list leaves all four address fields null. One entry sets only the
			// pickup fields. Entries after the second are ignored.
			if (adrList != null && adrList.size() > 0) {
				res.setFromAddress(adrList.get(0).getAddress());
				res.setFromCoord(Point.createFrom(adrList.get(0).getCoord()));
				if (adrList != null && adrList.size() > 1) {
					res.setToAddress(adrList.get(1).getAddress());
					res.setToCoord(Point.createFrom(adrList.get(1).getCoord()));
				}
			}
			res.setComment(param.getComment());
			res.setOptionname(param.getOptionname());
			res.setPredvar(param.getPredvar());
			res.setCreatetime(param.getCreatetime());
			res.setEndtime(param.getEndtime());
			res.setState(param.getState());
			res.setCancel_reason(param.getCancel_reason());
			res.setAutoinfo(AutoInfo.createFrom(param.getAutoinfo()));
			res.setTripInfo(TripInfo.createFrom(param.getTripInfo()));
			// The v1 list is a new ArrayList filled element by element, so it does not share the
			// v2 list. Each v2 element goes through AutoOnMap.createFrom, and the results keep the
			// source order.
			if(param.getAutoOnMap()!=null) {
				res.setAutoOnMap(new ArrayList<>());
				for (lime.taxi.taxiclient.webAPIv2.AutoOnMap i:param.getAutoOnMap()) res.getAutoOnMap().add(AutoOnMap.createFrom(i));
			}
			
		}
		return res;
	}
	
}
