/*
 * Holds a tip mode, one of the TIPMODE_ constants, and a tipVariants string that nothing here
 * parses or checks.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayByCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TIPMODE_NO   = 0;
	public static final int TIPMODE_PERCENT   = 1;
	public static final int TIPMODE_AMOUNT   = 2;
	
	/**
	 * Starts at TIPMODE_NO, so JSON without a tipMode key gives mode 0; setTipMode accepts any
	 * int.
	 */
	private int tipMode = TIPMODE_NO;
	private String tipVariants;

	public int getTipMode() {
		return tipMode;
	}

	public void setTipMode(int tipMode) {
		this.tipMode = tipMode;
	}

	public String getTipVariants() {
		return tipVariants;
	}

	public void setTipVariants(String tipVariants) {
		this.tipVariants = tipVariants;
	}

	@Override
	public String toString() {
		return "PayByCardInfo [tipMode=" + tipMode + ", tipVariants=" + tipVariants + "]";
	}
	
}
