package lime.taxi.taxiclient.webAPIv2;

/**
 * Base of the address references whose kind is fixed by the subclass through getType.
 */
public abstract class SerializedLimeAddress extends SerializedAddress {
	private static final long serialVersionUID = 1L;

	public SerializedLimeAddress() {
		super();
	}

	public SerializedLimeAddress(int idx, String comment) {
		super(null, idx, comment);
	}
}
