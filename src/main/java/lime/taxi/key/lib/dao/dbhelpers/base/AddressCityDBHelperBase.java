package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the city reader and loader (tables city and city_fts).
 */
public class AddressCityDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();
}
