/*
 * Carries the referral texts sent by the server. Jackson fills them through the setters, and extra
 * keys are skipped. Any text whose key is absent stays null, so callers must handle null before
 * showing or formatting it.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Referral texts. refBonusInviteInfoBody is a String.format template that receives the invite code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusInfoRef implements Serializable {
	private static final long serialVersionUID = 1L;

	String refBonusInviterInfo;
	String refBonusFriendInfo;
	String refBonusInviteInfoSubj;
	/**
	 * With a body of "Use code %s" and code AB12, the result is "Use code AB12". A literal percent
	 * sign must be written as %% or formatting throws.
	 */
	String refBonusInviteInfoBody;

	public String getRefBonusInviterInfo() {
		return refBonusInviterInfo;
	}

	public void setRefBonusInviterInfo(String refBonusInviterInfo) {
		this.refBonusInviterInfo = refBonusInviterInfo;
	}

	public String getRefBonusFriendInfo() {
		return refBonusFriendInfo;
	}

	public void setRefBonusFriendInfo(String refBonusFriendInfo) {
		this.refBonusFriendInfo = refBonusFriendInfo;
	}

	public String getRefBonusInviteInfoSubj() {
		return refBonusInviteInfoSubj;
	}

	public void setRefBonusInviteInfoSubj(String refBonusInviteInfoSubj) {
		this.refBonusInviteInfoSubj = refBonusInviteInfoSubj;
	}

	public String getRefBonusInviteInfoBody() {
		return refBonusInviteInfoBody;
	}

	public void setRefBonusInviteInfoBody(String refBonusInviteInfoBody) {
		this.refBonusInviteInfoBody = refBonusInviteInfoBody;
	}

	@Override
	public String toString() {
		// Shows all four texts in full, including the unformatted body template.
		return "BonusInfoRef [refBonusInviterInfo=" + refBonusInviterInfo + ", refBonusFriendInfo=" + refBonusFriendInfo + ", refBonusInviteInfoSubj=" + refBonusInviteInfoSubj + ", refBonusInviteInfoBody=" + refBonusInviteInfoBody + "]";
	}
}
