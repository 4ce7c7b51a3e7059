/*
 * An address variant whose type tag is always "place"; both constructors pass their arguments
 * unchanged to SerializedLimeAddress.
 */
package lime.taxi.taxiclient.webAPIv2;

public class SerializedLimePlaceAddress extends SerializedLimeAddress {
	private static final long serialVersionUID = 1L;
		
	public SerializedLimePlaceAddress(){
		super();
	}
	public SerializedLimePlaceAddress(int idx,String comment) {
		super(idx,comment);
	}
	
	
	@Override
	public String getType() {
		return "place";
	}
	
	
}
