/*
 * Response body that nests a ParamRespSucces result next to a page address.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer of registercard: the result and the card-binding page to open.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespRegisterCard implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null if the JSON had no result object, so test it before reading success.
	 */
	ParamRespSucces result;
	/**
	 * May be null; nothing here ties it to result.
	 */
	String url;

	public ParamRespSucces getResult() {
		return result;
	}

	public void setResult(ParamRespSucces result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ParamRespRegisterCard [result=" + result + ", url=" + url + "]";
	}
}
