/*
 * Describes a payment card bound to the account through a binding id, a masked card number and
 * expiry text. expired compares the parsed expiry month with the start of the current month.
 * formattedPan builds a display label by classifying the masked number's leading digits through
 * cardTypeByPan and cardTypeByPanStr.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardBindInfo implements Serializable {
	
	/**
	 * Codes returned by cardTypeByPan, where 0 means no prefix matched.
	 */
	public static final int CARDTYPE_UNLNOWN = 0;
	public static final int CARDTYPE_VISA = 1;
	public static final int CARDTYPE_MASTERCARD = 2;
	public static final int CARDTYPE_MAESTRO = 3;
	
	
    private static final long serialVersionUID = 1L;

	private String bindingId;
	private String maskedPan;
	/**
	 * Expected as year and month digits (yyyyMM), because parseExpireDate appends day 01.
	 */
	private String expiryDate;
	
	public CardBindInfo(){
	}
	
	public CardBindInfo(String bindingId, String maskedPan, String expiryDate){
		this.bindingId = bindingId;
		this.maskedPan = maskedPan;
		this.expiryDate = expiryDate;		
	}
	
	public String getBindingId() {
		return bindingId;
	}
	public void setBindingId(String bindingId) {
		this.bindingId = bindingId;
	}
	public String getMaskedPan() {
		return maskedPan;
	}
	public void setMaskedPan(String maskedPan) {
		this.maskedPan = maskedPan;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	/**
	 * Parsing "01"-suffixed text with yyyyMMdd gives local midnight on the first day of the expiry
	 * month; unparseable or null text ("null01") yields the epoch Date(0) instead of an exception.
	 */
	public Date parseExpireDate(){
		SimpleDateFormat sdfParse = new SimpleDateFormat("yyyyMMdd");
		Date d;
		try{
			d = sdfParse.parse(this.expiryDate + "01");
		}catch(ParseException e){
			d = new Date(0);
		}
		return d;
	}
	
	/**
	 * The cutoff is midnight on the 1st of the current month, so a card expiring this month is not
	 * yet expired, and an unparseable expiry (epoch) counts as expired.
	 */
	public boolean expired(){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return parseExpireDate().before(cal.getTime());
	}
	
	public String cardTypeByPanStr(){
		String s;
		
		switch(cardTypeByPan()){
		case CARDTYPE_VISA:
			s = "Visa";
			break;
		case CARDTYPE_MASTERCARD:
			s = "MasterCard";
			break;
		case CARDTYPE_MAESTRO:
			s = "Maestro";
			break;
		default:
			// Unknown type gives null, which makes formattedPan omit the prefix.
			s = null;
			break;
		}
		
		return s;
	}

	/**
	 * Yields "Visa " plus the masked number for a Visa prefix, or the masked number alone when the
	 * type is unknown.
	 */
	public String formattedPan(){
		StringBuilder res = new StringBuilder();
		String type = cardTypeByPanStr();
		if (type != null){
			res.append(type);
			res.append(" ");
		}
		res.append(maskedPan);
		
		return res.toString();
	}
	
	/**
	 * maskedPan must be non-null. A leading 4 is Visa, 51–55 MasterCard, and 50, 56–59 or any 6
	 * Maestro; for example, "5412…" gives CARDTYPE_MASTERCARD and "3782…" gives CARDTYPE_UNLNOWN.
	 */
	public int cardTypeByPan(){
		int res = CARDTYPE_UNLNOWN;
		String pan = maskedPan;
		if (pan.startsWith("4")){
			res = CARDTYPE_VISA; 
		}else if(pan.startsWith("51") || pan.startsWith("52") || pan.startsWith("53") || pan.startsWith("54") || pan.startsWith("55")){
			res = CARDTYPE_MASTERCARD; 
		}else if(pan.startsWith("50") || pan.startsWith("56") || pan.startsWith("57") || pan.startsWith("58") || pan.startsWith("59") ||
				 pan.startsWith("6")){
			res = CARDTYPE_MAESTRO; 
		}
		return res;
	}
	
	@Override
	public String toString() {
		return "CardBindInfo [bindingId=" + bindingId + ", maskedPan=" + maskedPan + ", expiryDate=" + expiryDate + "]";
	}

}
