/*
 * An address variant with no content of its own: it adds no fields and fixes the type tag to
 * "empty".
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedEmptyAddress extends SerializedAddress {
	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		return "empty";
	}

	@Override
	public String toString() {
		return "SerializedEmptyAddress []";
	}


}
