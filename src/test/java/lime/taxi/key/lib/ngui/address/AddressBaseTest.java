/*
 * Exercises the address engine on the district 2 base fetched from the stub server. Each test
 * first loads the config and base through the settings, then queries street and house suggestions,
 * nearest-address lookup or rejection of a bad base. Some tests write rows straight into the
 * working SQLite database through the helper's singleton. Those rows go in pairs, into a table and
 * its full-text table with the same id, so the new names can also be matched by text.
 */
package lime.taxi.key.lib.ngui.address;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressWorkDBHelper;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.key.lib.ngui.address.suggest.UlicaNameSuggest;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressBaseTest extends AppTest {

    /**
     * Fetches the config with empty credentials and the address base for district 2, then stores
     * both. The assertTrue fails the test early if saving is refused, so later queries never run
     * against an unloaded engine.
     */
    private AddressEngine loadBerezovka() {
        ParamRespConfig config = session().getRestApi().getConfig(new ParamReqAuthRec("", "", 2, null, null, null));
        ParamRespAddressData base = session().getRestApi().getAddressBase(2);
        assertTrue(session().getSettings().setAndSaveAddressBaseAndConfig(config, base));
        return session().getSettings().getAddressEngine();
    }

    @Test
    public void aStreetIsFoundFromAFewLettersAndItsHouseByNumber() {
        AddressEngine engine = loadBerezovka();
        List<String> streets = new ArrayList<>();
        UlicaNameSuggest lesnaya = null;
        // Suggestions for city 1 and a three-letter prefix mix kinds of items. Only the
        // UlicaNameSuggest is kept, and it must be found, or the house lookup below throws on
        // null.
        for (IAddressListItem item : engine.addressSuggest(1, "лес")) {
            streets.add(item.getFirstLine());
            if (item instanceof UlicaNameSuggest) {
                lesnaya = (UlicaNameSuggest) item;
            }
        }
        // the street first, then the place that stands on it
        assertEquals("[Лесная, Почта Берёзовки]", streets.toString());
        List<HouseNumberSuggest> houses = engine.houseSuggest(lesnaya.getUlicaRef().getIdx(), "5");
        assertEquals(1, houses.size());
        assertEquals("5", houses.get(0).getFirstLine());
        // An empty house prefix lists every house of the street, which is three in this base.
        assertEquals(3, engine.houseSuggest(lesnaya.getUlicaRef().getIdx(), "").size());
    }

    @Test
    public void aBaseThatDoesNotDecryptIsRefusedAndTheLoadedOneStays() {
        AddressEngine engine = loadBerezovka();
        // Bytes that are not a valid base make the parse return false. The query that follows
        // proves the earlier base still answers.
        assertFalse(engine.parseAndSaveAddressBase("not a base".getBytes()));
        assertEquals("Берёзовая", engine.addressSuggest(1, "берёз").get(0).getFirstLine());
    }

    private static String firstLines(List<? extends IAddressListItem> items) {
        List<String> res = new ArrayList<>();
        for (IAddressListItem item : items) {
            res.add(item.getFirstLine());
        }
        return res.toString();
    }

    @Test
    public void withoutACityNoTextListsTheDefaultCitysStreetsAndAStreetOutsideAnyCityIsFound() {
        AddressEngine engine = loadBerezovka();
        assertEquals("[Берёзовая, Лесная]", firstLines(engine.addressSuggest(null, "")));
        // a street of the base that lies in no city
        SQLiteDatabase db = LimeTaxiAddressWorkDBHelper.getInstance().getWritableDatabase();
        db.execSQL("insert into ulica values (3, 'Заречная', null, 1, 1, 0)");
        db.execSQL("insert into ulica_fts (docid, name) values (3, 'ЗАРЕЧНАЯ')");
        // A null city searches the whole base, so the street with no city is found by its prefix.
        // The empty query above only listed the default city's streets.
        assertEquals("[Заречная]", firstLines(engine.addressSuggest(null, "заре")));
    }

    @Test
    public void theNearestHouseIsFoundAmongMoreThanAHundredAround() {
        AddressEngine engine = loadBerezovka();
        // a hundred more houses of Берёзовая some 400 m south-west of house 3 (56.3, 38.402)
        SQLiteDatabase db = LimeTaxiAddressWorkDBHelper.getInstance().getWritableDatabase();
        for (int i = 0; i < 100; i++) {
            // The ids start at 1000 and the latitudes step 0.00001 up from 56.298 at longitude
            // 38.396. That puts all hundred houses within about a metre of each other, south-west
            // of the query point.
            db.execSQL("insert into building values (?, ?, 1, ?, 38.396)", new Object[]{1000 + i, "1" + i, 56.298 + i * 0.00001});
            db.execSQL("insert into building_fts (docid, name) values (?, ?)", new Object[]{1000 + i, "1" + i});
        }
        // The query point is house 3 itself, with 0.5 and 0 passed as the further arguments. The
        // first result must still be that house, even with more than a hundred buildings nearby.
        assertEquals("Берёзовая 3", engine.getClosestAddress(56.3, 38.402, 0.5, 0).get(0).getFirstLine());
    }

    @Test
    public void aBaseFileLeftAtANewerVersionIsStillRead() {
        AddressEngine engine = loadBerezovka();
        LimeTaxiAddressWorkDBHelper work = LimeTaxiAddressWorkDBHelper.getInstance();
        // Setting the file's user version to 6 and closing the helper makes the next query reopen
        // the database at that version. The suggestion must still come back.
        work.getWritableDatabase().setVersion(6);
        work.close();
        assertEquals("Берёзовая", engine.addressSuggest(1, "берёз").get(0).getFirstLine());
    }
}
