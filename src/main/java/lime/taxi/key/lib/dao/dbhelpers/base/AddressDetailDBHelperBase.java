package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Base of the address detail loader (table addressdetail).
 */
public class AddressDetailDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();
}
