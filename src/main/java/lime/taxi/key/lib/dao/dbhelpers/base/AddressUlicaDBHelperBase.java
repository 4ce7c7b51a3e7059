package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the street reader and loader (tables ulica and ulica_fts). The c_ constants are the
 * column positions of the reader's street select.
 */
public class AddressUlicaDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected static final int c_IDX = 0;
    protected static final int c_NAME = 1;
    protected static final int c_COMMENT = 2;
    protected static final int c_ULICACATEGORYID = 3;
    protected static final int c_DISPLAYPRIORITY = 4;
    protected static final int c_CITYID = 5;
    protected static final int c_CITY_NAME = 6;
    protected static final int c_CITY_DEFAULTCITY = 7;
    protected static final int c_CITY_LATITUDE = 8;
    protected static final int c_CITY_LONGITUDE = 9;
    protected static final int c_ULICACAT_NAME = 10;
    protected static final int c_ULICACAT_ABBRS = 11;
    protected static final int c_offsdata = 12;
}
