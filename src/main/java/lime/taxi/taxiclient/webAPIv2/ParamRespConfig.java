/*
 * Carries a set of settings read from JSON: contact strings, a default city id, feature flags and
 * nested settings objects. Jackson fills it through the getter and setter pairs, so each JSON key
 * follows an accessor name, not the field. Nothing here validates or links the values to each
 * other. The only logic is the currency fallback in getCurrency.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * ignoreUnknown makes Jackson skip JSON keys that have no matching setter instead of raising a
 * deserialization error, so extra keys in the body do no harm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespConfig implements Serializable {
	/**
	 * Set explicitly so Java serialization does not derive the id from the class shape; a stream
	 * written under a different id is rejected when read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as a fresh instance, so getDistrictInfo returns non-null until a setter or the JSON
	 * stores null; clientInfo below works the same way.
	 */
	private DistrictInfo districtInfo = new DistrictInfo();
	/**
	 * The underscore is part of the JSON key, because Jackson takes the property name
	 * addressBase_md5hash from the accessor pair.
	 */
	private String addressBase_md5hash;
	private String feedback_email;
	private String url_abouttaxi;
	private String url_abouttarrifs;
	private String taxiphone;
	private int defaultcityid;
	/**
	 * These booleans start false, so a JSON body without the matching keys leaves each feature
	 * off.
	 */
	private boolean bonusEnabled = false;
	private boolean requiredBonusPay = false;
	/**
	 * bonusInfoRef, payByCardInfo and urlAddInfoList have no initializer and stay null when the
	 * JSON omits them, so callers must check them before use.
	 */
	private BonusInfoRef bonusInfoRef;
	private PayByCardInfo payByCardInfo;
	private ClientInfo clientInfo = new ClientInfo(); 
	private boolean chooseAutoEnabled = false;
	private boolean manyAddresesEnabled = false;
	private List<UrlAddInfo> urlAddInfoList;
	/**
	 * May be null; getCurrency hides that behind a fallback.
	 */
	private String currency;
	private boolean directDriverCall = false;

	public String getAddressBase_md5hash() {
		return addressBase_md5hash;
	}

	public void setAddressBase_md5hash(String addressBase_md5hash) {
		this.addressBase_md5hash = addressBase_md5hash;
	}

	public String getFeedback_email() {
		return feedback_email;
	}

	public void setFeedback_email(String feedback_email) {
		this.feedback_email = feedback_email;
	}

	public String getUrl_abouttaxi() {
		return url_abouttaxi;
	}

	public void setUrl_abouttaxi(String url_abouttaxi) {
		this.url_abouttaxi = url_abouttaxi;
	}

	public String getUrl_abouttarrifs() {
		return url_abouttarrifs;
	}

	public void setUrl_abouttarrifs(String url_abouttarrifs) {
		this.url_abouttarrifs = url_abouttarrifs;
	}

	public String getTaxiphone() {
		return taxiphone;
	}

	public void setTaxiphone(String taxiphone) {
		this.taxiphone = taxiphone;
	}

	public int getDefaultcityid() {
		return defaultcityid;
	}

	public void setDefaultcityid(int defaultcityid) {
		this.defaultcityid = defaultcityid;
	}
	
	public boolean isBonusEnabled() {
		return bonusEnabled;
	}

	public void setBonusEnabled(boolean bonusEnabled) {
		this.bonusEnabled = bonusEnabled;
	}

	public boolean isRequiredBonusPay() {
		return requiredBonusPay;
	}

	public void setRequiredBonusPay(boolean requiredBonusPay) {
		this.requiredBonusPay = requiredBonusPay;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public BonusInfoRef getBonusInfoRef() {
		return bonusInfoRef;
	}

	public void setBonusInfoRef(BonusInfoRef bonusInfoRef) {
		this.bonusInfoRef = bonusInfoRef;
	}

	public DistrictInfo getDistrictInfo() {
		return districtInfo;
	}

	public void setDistrictInfo(DistrictInfo districtInfo) {
		this.districtInfo = districtInfo;
	}

	public PayByCardInfo getPayByCardInfo() {
		return payByCardInfo;
	}

	public void setPayByCardInfo(PayByCardInfo payByCardInfo) {
		this.payByCardInfo = payByCardInfo;
	}

	public boolean isChooseAutoEnabled() {
		return chooseAutoEnabled;
	}

	public void setChooseAutoEnabled(boolean chooseAutoEnabled) {
		this.chooseAutoEnabled = chooseAutoEnabled;
	}

	public boolean isManyAddresesEnabled() {
		return manyAddresesEnabled;
	}

	public void setManyAddresesEnabled(boolean manyAddresesEnabled) {
		this.manyAddresesEnabled = manyAddresesEnabled;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits made through it change this
	 * object.
	 */
	public List<UrlAddInfo> getUrlAddInfoList() {
		return urlAddInfoList;
	}

	public void setUrlAddInfoList(List<UrlAddInfo> urlAddInfoList) {
		this.urlAddInfoList = urlAddInfoList;
	}

	/**
	 * Only null triggers the fallback: JSON without a currency key yields "RUB", "USD" comes back
	 * as "USD", and an empty string is returned unchanged.
	 */
	public String getCurrency() {
		return currency==null ? "RUB" : currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public boolean isDirectDriverCall() {
		return directDriverCall;
	}

	public void setDirectDriverCall(boolean directDriverCall) {
		this.directDriverCall = directDriverCall;
	}

	@Override
	public String toString() {
		// Prints the raw currency field, which reads null where getCurrency would return "RUB";
		// nested objects appear through their own toString.
		return "ParamRespConfig{" +
				"districtInfo=" + districtInfo +
				", addressBase_md5hash='" + addressBase_md5hash + '\'' +
				", feedback_email='" + feedback_email + '\'' +
				", url_abouttaxi='" + url_abouttaxi + '\'' +
				", url_abouttarrifs='" + url_abouttarrifs + '\'' +
				", taxiphone='" + taxiphone + '\'' +
				", defaultcityid=" + defaultcityid +
				", bonusEnabled=" + bonusEnabled +
				", requiredBonusPay=" + requiredBonusPay +
				", bonusInfoRef=" + bonusInfoRef +
				", payByCardInfo=" + payByCardInfo +
				", clientInfo=" + clientInfo +
				", chooseAutoEnabled=" + chooseAutoEnabled +
				", manyAddresesEnabled=" + manyAddresesEnabled +
				", urlAddInfoList=" + urlAddInfoList +
				", currency='" + currency + '\'' +
				", directDriverCall=" + directDriverCall +
				'}';
	}
}
