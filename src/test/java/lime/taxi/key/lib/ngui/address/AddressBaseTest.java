package lime.taxi.key.lib.ngui.address;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.key.lib.ngui.address.suggest.UlicaNameSuggest;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressBaseTest extends AppTest {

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
        assertEquals(3, engine.houseSuggest(lesnaya.getUlicaRef().getIdx(), "").size());
    }

    @Test
    public void aBaseThatDoesNotDecryptIsRefusedAndTheLoadedOneStays() {
        AddressEngine engine = loadBerezovka();
        assertFalse(engine.parseAndSaveAddressBase("not a base".getBytes()));
        assertEquals("Берёзовая", engine.addressSuggest(1, "берёз").get(0).getFirstLine());
    }
}
