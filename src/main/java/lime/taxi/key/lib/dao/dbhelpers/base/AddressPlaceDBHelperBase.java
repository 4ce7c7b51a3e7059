package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the place reader and loader (tables place and place_fts). The c_ constants are the column
 * positions of the reader's place select; c_offsdata is present in the full-text search only.
 */
public class AddressPlaceDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected static final int c_IDX = 0;
    protected static final int c_NAME = 1;
    protected static final int c_PUBLICPLACECATEGORYID = 2;
    protected static final int c_BUILDINGID = 3;
    protected static final int c_COMMENT = 4;
    protected static final int c_LATITUDE = 5;
    protected static final int c_LONGITUDE = 6;
    protected static final int c_CITYID = 7;
    protected static final int c_ULICAID = 8;
    protected static final int c_NAMESYN = 9;
    protected static final int c_DISPLAYPRIORITY = 10;
    protected static final int c_offsdata = 11;
}
