package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Result of an action call in the v1 shape; nothing reads its members.
 */
public class ParamRespSucces implements Serializable {
	private static final long serialVersionUID = 1L;
}
