/*
 * Response body with a success flag and a message.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Result of an action call; msg is shown to the user when success is false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespSucces implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * false when the JSON omits it.
	 */
	boolean success;
	String msg;

	public ParamRespSucces() {
	}

	/**
	 * Builds a result in code in one call; Jackson uses the empty constructor.
	 */
	public ParamRespSucces(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	/**
	 * The is prefix makes Jackson read and write this as the property success.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ParamRespSucces [success=" + success + ", msg=" + msg + "]";
	}
}
