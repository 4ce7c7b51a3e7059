package lime.taxi.key.lib.dao.dbhelpers.base;

import lime.taxi.key.lib.utils.LimeLogger;

/**
 * Shared by the place category reader and loader (tables placescat and placescat_fts). baseSelect
 * ends inside its WHERE clause, so readers append " AND ..." conditions.
 */
public class AddressPlacesCatDBHelperBase {
    protected LimeLogger logger = LimeLogger.getLog();

    protected String baseSelect = "select d.idx, d.name, d.abbrs, d.iconfilename "
            + " FROM placescat d, placescat_fts f "
            + " WHERE d.idx = f.docid";
}
