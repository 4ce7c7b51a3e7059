package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the building reader and loader (tables building and building_fts). The c_ constants are
 * the column positions of the reader's building select.
 */
public class AddressBuildingDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected static final int c_IDX = 0;
    protected static final int c_NAME = 1;
    protected static final int c_IDXSTREET = 2;
    protected static final int c_LATITUDE = 3;
    protected static final int c_LONGITUDE = 4;
    protected static final int c_ULICA_NAME = 5;
    protected static final int c_ULICA_COMMENT = 6;
    protected static final int c_ULICA_ULICACATEGORYID = 7;
    protected static final int c_ULICA_DISPLAYPRIORITY = 8;
    protected static final int c_ULICA_CITYID = 9;
    protected static final int c_ULICACATEGORY_NAME = 10;
    protected static final int c_ULICACATEGORY_ABBRS = 11;
    protected static final int c_ULICA_CITY_NAME = 12;
    protected static final int c_ULICA_CITY_DEFAULTCITY = 13;
    protected static final int c_ULICA_CITY_LATITUDE = 14;
    protected static final int c_ULICA_CITY_LONGITUDE = 15;
}
