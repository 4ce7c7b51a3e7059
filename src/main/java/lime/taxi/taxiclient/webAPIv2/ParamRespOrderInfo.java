/*
 * Describes one order as read from JSON: addresses and coordinates, a comment, an option name,
 * timestamps, a numeric state code, an AutoInfo, a TripInfo and a list of AutoOnMap entries. The
 * int constants list the codes the state field uses, but no method here checks or interprets them.
 * Jackson reads and writes the object through its get/set pairs and ignores unknown keys. An order
 * is built either empty, for Jackson, or in one step through the long constructor.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The codes are not contiguous: after 0 to 8 come 61, 63 and 71, so a range test such as state
	 * <= STATE_PREDVARBOOKED misses those three.
	 */
	public static final int	STATE_UNKNOWN					= 0;		//Неизвестное состояние
	public static final int	STATE_SEARCHINGAUTO				= 1;		//Ищу авто	
	public static final int	STATE_FOUNDAUTO					= 2;		//Авто найден
	public static final int	STATE_AUTOARRIVING				= 3;		//Авто едет
	public static final int	STATE_AUTOARRIVED				= 4;		//Авто приехал
	public static final int	STATE_AUTOONTHEGO				= 5;		//Авто везет
	public static final int	STATE_ENDSUCC					= 6;		//Закончено успешно
	public static final int	STATE_ENDCANCEL					= 7;		//Закончено отменой
	public static final int	STATE_PREDVARBOOKED				= 8;		//Предварительное бронирование
	
	public static final int	STATE_WAITFORPAYMENT			= 61;		//В списке ожидающих оплаты
	public static final int	STATE_PAYMENTSUCCESS			= 63;		//Успешно оплачено
	public static final int	STATE_ENDCANCEL_BYOFFERTOAUTO	= 71;		//Зами отменил по желанию клиента
	
	
	
	
	/**
	 * The fields are package-private, and Jackson by default sees only public fields, so JSON keys
	 * are bound through the accessors below.
	 */
	int idx;
	String refId;
	String fromAddress;
	Point fromCoord;
	String toAddress;
	Point toCoord;
	/**
	 * Starts as an empty list, so an order built with the no-argument constructor never returns
	 * null here unless JSON or a setter stores null.
	 */
	List<ShortAddressInfo> addressList = new ArrayList<ShortAddressInfo>();
	String comment;
	String optionname;
	boolean predvar;
	Date createtime;
	Date endtime;
	/**
	 * Holds one of the STATE_ codes, but any int is accepted. 0 is both the default and
	 * STATE_UNKNOWN, so an order whose JSON lacks the key reads as unknown.
	 */
	int state;
	String cancel_reason;
	/**
	 * Also starts as a fresh AutoInfo; tripInfo and autoOnMap have no initializer and stay null
	 * until they are set.
	 */
	AutoInfo autoinfo = new AutoInfo();
	TripInfo tripInfo;
	List<AutoOnMap> autoOnMap;
	boolean offertoauto = false;

	/**
	 * Jackson needs this constructor because another one exists: it creates the object empty and
	 * then calls the setters.
	 */
	public ParamRespOrderInfo() {
	}

	/**
	 * Sets every field except fromAddress, fromCoord, toAddress and toCoord, which stay null. The
	 * given addressList and autoinfo replace the defaults, so passing null leaves null rather than
	 * an empty list or a fresh AutoInfo.
	 */
	public ParamRespOrderInfo(int idx, String refId, List<ShortAddressInfo> addressList, String comment,
			String optionname, boolean predvar, Date createtime, Date endtime, int state, String cancel_reason,
			AutoInfo autoinfo, TripInfo tripInfo, List<AutoOnMap> autoOnMap, boolean offertoauto) {
		this.idx = idx;
		this.refId = refId;
		this.addressList = addressList;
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
		this.offertoauto = offertoauto;
	}


	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOptionname() {
		return optionname;
	}

	public void setOptionname(String optionname) {
		this.optionname = optionname;
	}

	/**
	 * Uses the get prefix for a boolean; Jackson still binds it to the key predvar, and
	 * getOffertoauto works the same way.
	 */
	public boolean getPredvar() {
		return predvar;
	}

	public void setPredvar(boolean predvar) {
		this.predvar = predvar;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCancel_reason() {
		return cancel_reason;
	}

	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}


	public AutoInfo getAutoinfo() {
		return autoinfo;
	}

	public void setAutoinfo(AutoInfo info) {
		this.autoinfo = info;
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

	/**
	 * Returns the stored list rather than a copy; getAddressList below does the same, so changes
	 * made through either one show up in this order.
	 */
	public List<AutoOnMap> getAutoOnMap() {
		return autoOnMap;
	}

	public void setAutoOnMap(List<AutoOnMap> autoOnMap) {
		this.autoOnMap = autoOnMap;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public boolean getOffertoauto() {
		return offertoauto;
	}

	public void setOffertoauto(boolean offertoauto) {
		this.offertoauto = offertoauto;
	}

	public List<ShortAddressInfo> getAddressList() {
		return addressList;
	}


	public void setAddressList(List<ShortAddressInfo> addressList) {
		this.addressList = addressList;
	}


	public String getFromAddress() {
		return fromAddress;
	}


	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}


	public Point getFromCoord() {
		return fromCoord;
	}


	public void setFromCoord(Point fromCoord) {
		this.fromCoord = fromCoord;
	}


	public String getToAddress() {
		return toAddress;
	}


	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}


	public Point getToCoord() {
		return toCoord;
	}


	public void setToCoord(Point toCoord) {
		this.toCoord = toCoord;
	}


	@Override
	public String toString() {
		return "ParamRespOrderInfo [idx=" + idx + ", refId=" + refId
				+ ", fromAddress=" + fromAddress + ", fromCoord=" + fromCoord
				+ ", toAddress=" + toAddress + ", toCoord=" + toCoord
				+ ", addressList=" + addressList + ", comment=" + comment
				+ ", optionname=" + optionname + ", predvar=" + predvar
				+ ", createtime=" + createtime + ", endtime=" + endtime
				+ ", state=" + state + ", cancel_reason=" + cancel_reason
				+ ", autoinfo=" + autoinfo + ", tripInfo=" + tripInfo
				+ ", autoOnMap=" + autoOnMap + ", offertoauto=" + offertoauto
				+ "]";
	}

	
}
