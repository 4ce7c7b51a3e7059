package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the place detail reader and loader (table addressdetailplace, joined with
 * addressdetail). c_NAME is the position of ad.name in the reader's select.
 */
public class AddressDetailPlaceDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected static final int c_NAME = 1;
}
