/*
 * Request body naming a car and a picture size, wrapped around the shared authrec.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request for a car picture (getautoimage); picturetype 1 is the small list image, 2 the big one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAutoImage implements Serializable {
	private static final long serialVersionUID = 1L;

	ParamReqAuthRec authrec;
	int autoid;
	/**
	 * Sent as given; nothing here checks it against the two sizes listed above.
	 */
	int picturetype;

	/**
	 * Empty constructor for Jackson; the three-argument one is for building a request in code.
	 */
	public ParamReqAutoImage() {
	}

	public ParamReqAutoImage(ParamReqAuthRec authrec, int autoid, int picturetype) {
		this.authrec = authrec;
		this.autoid = autoid;
		this.picturetype = picturetype;
	}

	public ParamReqAuthRec getAuthrec() {
		return authrec;
	}

	public void setAuthrec(ParamReqAuthRec authrec) {
		this.authrec = authrec;
	}

	public int getAutoid() {
		return autoid;
	}

	public void setAutoid(int autoid) {
		this.autoid = autoid;
	}

	public int getPicturetype() {
		return picturetype;
	}

	public void setPicturetype(int picturetype) {
		this.picturetype = picturetype;
	}

	@Override
	public String toString() {
		// authrec is printed through ParamReqAuthRec.toString.
		return "ParamReqAutoImage [authrec=" + authrec + ", autoid=" + autoid + ", picturetype=" + picturetype + "]";
	}
}
