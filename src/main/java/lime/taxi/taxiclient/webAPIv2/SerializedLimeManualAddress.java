/*
 * An address variant whose type tag is always "manual"; both constructors pass their arguments
 * unchanged to SerializedLimeAddress.
 */
package lime.taxi.taxiclient.webAPIv2;

public class SerializedLimeManualAddress extends SerializedLimeAddress {
	private static final long serialVersionUID = 1L;

	public SerializedLimeManualAddress(){
		super();
	}
	public SerializedLimeManualAddress(int idx, String comment) {
		super(idx, comment);
	}
	
	
	@Override
	public String getType() {
		return "manual";
	}
	
    
}
