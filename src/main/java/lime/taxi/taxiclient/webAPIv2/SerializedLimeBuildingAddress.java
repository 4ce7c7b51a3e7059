/*
 * An address variant whose type tag is always "building"; both constructors pass their arguments
 * unchanged to SerializedLimeAddress.
 */
package lime.taxi.taxiclient.webAPIv2;

public class SerializedLimeBuildingAddress extends SerializedLimeAddress {
	private static final long serialVersionUID = 1L;

	public SerializedLimeBuildingAddress(){
		super();
	}
	public SerializedLimeBuildingAddress(int idx, String comment) {
		super(idx, comment);
	}
	
    @Override
	public String getType() {
		return "building";
	}
	
    
}
