/*
 * Carries a response as public fields, which Jackson binds by their exact names (MD reads the key
 * MD): a success code from the SUCCESCODE_ constants plus strings sent with it.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespPayCardBind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int SUCCESCODE_SUCCESS = 0;
	public static final int SUCCESCODE_NEEDMOREAUTH = 1;
	public static final int SUCCESCODE_ERROR = 2;
	public static final int SUCCESCODE_ALREADYPAID = 3;
	
	/**
	 * Defaults to SUCCESCODE_ERROR, so a body without a success key reads as an error.
	 */
	public int success = SUCCESCODE_ERROR;

	public int errorCode = 0;

	public String errorMessage;

	public String termUrl;

	public String paReq;

	public String acsUrl;

	public String redirect;

	public String error;

	public String info;

	public String MD;

}
