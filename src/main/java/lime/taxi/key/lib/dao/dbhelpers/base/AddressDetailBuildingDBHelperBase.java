package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the building detail reader and loader (table addressdetailbuilding, joined with
 * addressdetail). c_NAME is the position of ad.name in the reader's select.
 */
public class AddressDetailBuildingDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected static final int c_NAME = 1;
}
