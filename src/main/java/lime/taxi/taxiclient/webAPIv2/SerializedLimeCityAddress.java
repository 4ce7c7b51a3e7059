/*
 * An address variant whose type tag is always "city"; the second constructor passes its cityid and
 * comment unchanged to SerializedLimeAddress.
 */
package lime.taxi.taxiclient.webAPIv2;

public class SerializedLimeCityAddress extends SerializedLimeAddress {
	private static final long serialVersionUID = 1L;
		
	public SerializedLimeCityAddress(){
		super();
	}
	public SerializedLimeCityAddress(int cityid,String comment) {
		super(cityid,comment);
	}
	
	
	@Override
	public String getType() {
		return "city";
	}
	
	
}
