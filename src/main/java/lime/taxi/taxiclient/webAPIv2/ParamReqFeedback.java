/*
 * Request body carrying the client's feedback text under the shared authrec, built through setters
 * only.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Feedback text from the client (addfeedback).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqFeedback implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor is declared, so the implicit empty one serves Jackson and callers alike.
	 */
	ParamReqAuthRec authrec;
	/**
	 * Sent next to authrec's own accountname; nothing here keeps the two equal.
	 */
	String accountname;
	String comment;

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "ParamReqFeedback [authrec=" + authrec + ", accountname=" + accountname + ", comment=" + comment + "]";
	}
}
