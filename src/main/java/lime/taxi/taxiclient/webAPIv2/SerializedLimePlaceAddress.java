package lime.taxi.taxiclient.webAPIv2;

public class SerializedLimePlaceAddress extends SerializedLimeAddress {
	private static final long serialVersionUID = 1L;
		
	public SerializedLimePlaceAddress(){
		super();
	}
	/**
	 * The id named cityid goes into the same superclass slot the other subclasses fill with idx.
	 */
	public SerializedLimePlaceAddress(int cityid,String comment) {
		super(cityid,comment);
	}
	
	
	@Override
	public String getType() {
		return "place";
	}
	
	
}
