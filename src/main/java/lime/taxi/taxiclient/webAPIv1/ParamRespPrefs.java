package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Preferences answer in the v1 shape; nothing reads its members.
 */
public class ParamRespPrefs implements Serializable {
	private static final long serialVersionUID = 1L;
}
