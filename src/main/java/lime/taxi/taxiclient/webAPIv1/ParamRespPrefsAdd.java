/*
 * Carries the client preference flag for whether bonus payment is required, built from the v2
 * config object by createFrom.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class ParamRespPrefsAdd implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false for objects built with new. createFrom overwrites it with the config's
	 * isRequiredBonusPay value.
	 */
	private Boolean requiredBonusPay = false;

	public Boolean getRequiredBonusPay() {
		return requiredBonusPay;
	}

	public void setRequiredBonusPay(Boolean requiredBonusPay) {
		this.requiredBonusPay = requiredBonusPay;
	}

	@Override
	public String toString() {
		return "ParamRespPrefsAdd [requiredBonusPay=" + requiredBonusPay + "]";
	}
	
	/**
	 * A null config gives null rather than an object holding the default false.
	 */
	public static ParamRespPrefsAdd createFrom (ParamRespConfig prefs) {
		ParamRespPrefsAdd res = null;
		
		if (prefs == null) {
			res = null;
		} else {
			res = new ParamRespPrefsAdd();
			
			res.setRequiredBonusPay(prefs.isRequiredBonusPay());
		}
		return res;
	}
}
