package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Address reference: its kind ("empty", "building", "city", "place", "manual"), the idx of the
 * object in the address base and a free-text comment. Subclasses fix the kind by overriding getType.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	int idx;
	String type;
	String comment;

	public SerializedAddress() {
	}

	public SerializedAddress(String type, int idx, String comment) {
		this.type = type;
		this.idx = idx;
		this.comment = comment;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "SerializedAddress [idx=" + idx + ", type=" + getType() + ", comment=" + comment + "]";
	}
}
