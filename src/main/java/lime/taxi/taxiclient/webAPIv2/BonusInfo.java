/*
 * Holds bonus settings decoded from a JSON response, a flag and two text fields, exposed only
 * through bean accessors plus a debug string from toString.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped during deserialization instead of causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

	boolean bonusPayEnabled;
	String bonusAccInfo;
	String bonusPayInfo;
	
	/**
	 * The get prefix on a boolean still maps to the JSON property bonusPayEnabled, which reads
	 * false when absent.
	 */
	public boolean getBonusPayEnabled(){
		return bonusPayEnabled;
	}
	public void setBonusPayEnabled(boolean bonusPayEnabled){
		this.bonusPayEnabled =bonusPayEnabled;
	}
	public String getBonusAccInfo() {
		return bonusAccInfo;
	}
	public void setBonusAccInfo(String bonusAccInfo) {
		this.bonusAccInfo = bonusAccInfo;
	}
	public String getBonusPayInfo() {
		return bonusPayInfo;
	}
	public void setBonusPayInfo(String bonusPayInfo) {
		this.bonusPayInfo = bonusPayInfo;
	}
	@Override
	public String toString() {
		return "BonusInfo:[bonusPayEnabled=" + bonusPayEnabled + ", bonusAccInfo=" + bonusAccInfo + ", bonusPayInfo="+ bonusPayInfo + "]";
	}
}
