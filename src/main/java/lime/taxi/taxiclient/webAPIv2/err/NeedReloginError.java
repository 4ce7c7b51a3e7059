package lime.taxi.taxiclient.webAPIv2.err;

/**
 * Server error telling the client that its registration is no longer valid and it must register
 * again. Its JSON type id in the "error" property is the simple class name.
 */
public class NeedReloginError extends PublicException {
	private static final long serialVersionUID = 1L;

	public NeedReloginError(String message) {
		super(message);
	}
}
