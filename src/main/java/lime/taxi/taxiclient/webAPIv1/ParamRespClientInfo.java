/*
 * Builds the v1 client-info response (inviter referral code, canBecomeFriend flag, bonus sum and
 * an extra message) from the v2 config response. Only the nested client-info part of the v2 object
 * is read, and the rest of the config is not carried over into this class.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class ParamRespClientInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String refInviterCode;
	boolean canBecomeFriend;
	double bonusSum;
	String addMessage;

	public ParamRespClientInfo() {

	}

	public void setRefInviterCode(String refInviterCode) {
		this.refInviterCode = refInviterCode;
	}

	public String getRefInviterCode() {
		return refInviterCode;
	}

	public void setCanBecomeFriend(boolean canBecomeFriend) {
		this.canBecomeFriend = canBecomeFriend;
	}

	public boolean getCanBecomeFriend() {
		return canBecomeFriend;
	}

	public void setBonusSum(double bonusSum) {
		this.bonusSum = bonusSum;
	}

	public double getBonusSum() {
		return bonusSum;
	}

	public void setAddMessage(String addMessage) {
		this.addMessage = addMessage;
	}

	public String getAddMessage() {
		return addMessage;
	}

	@Override
	public String toString() {
		return "ParamRespClientInfo [refInviterCode = " + refInviterCode
				+ ", canBecomeFriend=" + canBecomeFriend + ", bonusSum="
				+ bonusSum + ", addMessage=" + addMessage + "]";
	}

	// static method
	static public ParamRespClientInfo createFrom(ParamRespConfig p) {
		// A null p returns null. Otherwise getClientInfo is called once for each of the four
		// fields, and each value is copied unchanged. So p must carry a client-info object for the
		// conversion to finish, and the bonus sum keeps its exact double value.
		ParamRespClientInfo res = null;
		if (p != null) {
			res = new ParamRespClientInfo();
			res.setRefInviterCode(p.getClientInfo().getRefInviterCode());
			res.setCanBecomeFriend(p.getClientInfo().getCanBecomeFriend());
			res.setBonusSum(p.getClientInfo().getBonusSum());
			res.setAddMessage(p.getClientInfo().getAddMessage());

		}
		return res;
	}

}
