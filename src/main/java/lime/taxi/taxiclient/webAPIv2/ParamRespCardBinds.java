/*
 * Response body wrapping the list of card bindings.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The client's bound cards (getcardbinds); also stored locally.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespCardBinds implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Left null if the property is absent; otherwise Jackson fills it with the list it builds.
	 */
	List<CardBindInfo> cardBindList;

	public List<CardBindInfo> getCardBindList() {
		return cardBindList;
	}

	public void setCardBindList(List<CardBindInfo> cardBindList) {
		this.cardBindList = cardBindList;
	}

	@Override
	public String toString() {
		// Each entry prints through CardBindInfo.toString.
		return "ParamRespCardBinds [cardBindList=" + cardBindList + "]";
	}
}
