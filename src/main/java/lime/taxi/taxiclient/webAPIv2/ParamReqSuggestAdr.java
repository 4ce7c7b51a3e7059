/*
 * Request body with the typed template, two filter ids and a result limit, under the shared
 * authrec.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request for address suggestions matching a template.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqSuggestAdr implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	/**
	 * The text to match, passed through unchanged, including null.
	 */
	String template;
	/**
	 * Both filter ids are ints, so an unset filter goes out as 0; what 0 means is up to the
	 * server.
	 */
	int filtercityid;
	int filterulicaid;
	/**
	 * No default: left unset, it is sent as 0.
	 */
	int limit;

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public int getFiltercityid() {
		return filtercityid;
	}

	public void setFiltercityid(int filtercityid) {
		this.filtercityid = filtercityid;
	}

	public int getFilterulicaid() {
		return filterulicaid;
	}

	public void setFilterulicaid(int filterulicaid) {
		this.filterulicaid = filterulicaid;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "ParamReqSuggestAdr [authrec=" + authrec + ", template=" + template + ", filtercityid=" + filtercityid + ", filterulicaid=" + filterulicaid + ", limit=" + limit + "]";
	}
}
