/*
 * Carries a v1 address-suggestion request and converts it into the v2 ParamReqSuggestAdr. The
 * request holds a search template string, a result limit and the filtercityid and filterulicaid
 * ids, along with the auth record. The limit and both filter ids are primitives, so any value
 * never set reaches the v2 object as 0.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqSuggestAdr implements Serializable {

	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	String template;
	int limit;
	int filtercityid;
	int filterulicaid;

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

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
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

	@Override
	public String toString() {
		return "ParamReqSuggestAdr [authrec=" + authrec + ", template="
				+ template + ", filtercityid=" + filtercityid
				+ ", filterulicaid=" + filterulicaid + ", limit=" + limit + "]";
	}

	// static method
	static public lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr createFrom(
			ParamReqSuggestAdr p) {
		// A null p gives null. Each scalar field is copied unchanged, and only the auth record
		// passes through ParamReqAuthRec.createFrom. The order of the setter calls carries no
		// meaning, since each one writes a separate field.
		lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr res = null;
		if (p != null) {
			res = new lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr();
			res.setAuthrec(ParamReqAuthRec.createFrom(p.getAuthrec()));
			res.setTemplate(p.getTemplate());
			res.setFiltercityid(p.getFiltercityid());
			res.setFilterulicaid(p.getFilterulicaid());
			res.setLimit(p.getLimit());
		}
		return res;
	}

}
