/*
 * Carries referral data from a JSON response: an inviter or friend code, whether the client may
 * become a friend, a bonus amount and a conditions message, with accessors and toString only.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

	String refInviterCode; //Код приглашения в друзья либо код друга
	boolean canBecomeFriend; //Можно ли стать другом
	/**
	 * Primitive double, so a missing JSON value leaves 0.0 rather than null.
	 */
	double bonusSum; //Награждение бонусами для друга либо пришедшего друга
	String addMessage; //Дополнительное сообщение c условиями
	
	public String getRefInviterCode() {
		return refInviterCode;
	}
	
	public void setRefInviterCode(String refInviterCode) {
		this.refInviterCode = refInviterCode;
	}
	
	/**
	 * Despite the get prefix on a boolean, Jackson maps this to canBecomeFriend, which is false
	 * when absent.
	 */
	public boolean getCanBecomeFriend() {
		return canBecomeFriend;
	}
	
	public void setCanBecomeFriend(boolean canBecomeFriend) {
		this.canBecomeFriend = canBecomeFriend;
	}
	
	public double getBonusSum() {
		return bonusSum;
	}
	
	public void setBonusSum(double bonusSum) {
		this.bonusSum = bonusSum;
	}
	
	public String getAddMessage() {
		return addMessage;
	}
	
	public void setAddMessage(String addMessage) {
		this.addMessage = addMessage;
	}

	/**
	 * Output is labelled ParamRespClientInfo rather than the class name, so log lines appear under
	 * that label.
	 */
	@Override
	public String toString() {
		return "ParamRespClientInfo [refInviterCode = " + refInviterCode +
				", canBecomeFriend=" + canBecomeFriend +
				", bonusSum=" + bonusSum +
				", addMessage=" + addMessage
				+ "]";
	}

}
