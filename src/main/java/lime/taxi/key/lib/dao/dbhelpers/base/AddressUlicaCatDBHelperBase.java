package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the street category reader and loader (table ulicacat).
 */
public class AddressUlicaCatDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();
}
