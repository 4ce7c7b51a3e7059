/*
 * Identifies an address by type and idx, with a free-text comment. Unlike the other createFrom
 * converters in these files, its createFrom turns a v1 object into a v2 one.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class SerializedAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public and can be read or written directly, alongside the getters and
	 * setters.
	 */
	public int idx;
	public String type;
	public String comment;

	public SerializedAddress() {
		;
	}

	/**
	 * The parameter order is type, idx, comment, which differs from the field order. Callers must
	 * pass the type string first.
	 */
	public SerializedAddress(String type, int idx, String comment) {
		this.idx = idx;
		this.type = type;
		this.comment = comment;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public String toString() {
		return "SerializedAddress [idx=" + idx + ", type=" + type
				+ ", comment=" + comment + "]";
	}
		/**
		 * A null input gives null. Otherwise the three fields are copied into a new v2
		 * SerializedAddress.
		 */
		public static lime.taxi.taxiclient.webAPIv2.SerializedAddress createFrom(SerializedAddress param) {
			lime.taxi.taxiclient.webAPIv2.SerializedAddress res = null;

			if (param == null) {
				res = null;
			} else {
				res = new lime.taxi.taxiclient.webAPIv2.SerializedAddress();
				res.setIdx(param.getIdx());
				res.setType(param.getType());
				res.setComment(param.getComment());
			}

			return res;
		}
}
