package lime.taxi.key.lib.ngui.address;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lime.taxi.key.lib.comm.FindRec;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.addressbase.AddressDetail;
import lime.taxi.key.lib.dao.addressbase.AddressDetailBuilding;
import lime.taxi.key.lib.dao.addressbase.AddressDetailPlace;
import lime.taxi.key.lib.dao.addressbase.BaseAddress;
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.addressbase.Place;
import lime.taxi.key.lib.dao.addressbase.PlacesCat;
import lime.taxi.key.lib.dao.addressbase.Ulica;
import lime.taxi.key.lib.dao.addressbase.UlicaCat;
import lime.taxi.key.lib.dao.dbhelpers.AddressBuildingDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.AddressCityDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.AddressDetailBuildingDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.AddressDetailPlaceDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.AddressPlaceDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.AddressUlicaDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressLoadDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.LimeTaxiAddressWorkDBHelper;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressBuildingDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressCityDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressDetailBuildingDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressDetailDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressDetailPlaceDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressPlaceDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressPlacesCatDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressUlicaCatDBHelperLoad;
import lime.taxi.key.lib.dao.dbhelpers.load.AddressUlicaDBHelperLoad;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.key.lib.ngui.address.suggest.PlaceSuggest;
import lime.taxi.key.lib.utils.CryptoUtils;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.key.lib.utils.Tuple;
import lime.taxi.taxiclient.webAPIv1.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * Local address base: loads the base the server sends and answers the searches on it. Loading
 * writes the load DB (limetaxiclientdb_adr_load), then copies it over the work DB
 * (limetaxiclientdb_adr) that the readers open.
 */
public class AddressEngine {

    private LimeLogger logger = LimeLogger.getLog();

    /**
     * Replaces the address base with data, the "getadb" payload. Returns false, keeping the old
     * base, when it cannot be decoded or stored.
     * <p>
     * Format: data is DES-encrypted (CryptoUtils.decrypt with webAPIv1.ParamRespAddressData.CRYPTO_KEY,
     * i.e. Cipher "DES" = DES/ECB/PKCS5Padding). Decrypted it is a UTF-8 JSON object with one array
     * per table, each element an object whose fields are named as the table's columns:
     * <pre>
     * {"city":                  [{"idx", "name", "defaultcity" (boolean), "latitude", "longitude"}],
     *  "ulicacat":              [{"idx", "name", "abbrs"}],
     *  "ulica":                 [{"idx", "name", "comment", "ulicacategoryid", "displaypriority", "cityid"}],
     *  "building":              [{"idx", "name", "idxstreet", "latitude", "longitude"}],
     *  "placescat":             [{"idx", "name", "abbrs", "iconfilename"}],
     *  "place":                 [{"idx", "name", "publicplacecategoryid", "buildingid", "comment", "latitude",
     *                             "longitude", "cityid", "ulicaid", "namesyn", "displaypriority"}],
     *  "addressdetail":         [{"idx", "name"}],
     *  "addressdetailbuilding": [{"idx", "addressdetailid", "buildingid", "numord"}],
     *  "addressdetailplace":    [{"idx", "addressdetailid", "placeid", "numord"}]}
     * </pre>
     * Ids and coordinates are numbers, the rest strings. A missing array counts as empty, a
     * missing number as 0 (an id of 0 means none), a missing string as null; name (all but
     * addressdetail*) and placescat abbrs must be given. iconfilename names a PlacesIcons constant.
     */
    public boolean parseAndSaveAddressBase(byte[] data) {
        LimeTaxiAddressLoadDBHelper loadHelper = LimeTaxiAddressLoadDBHelper.getInstance();
        try {
            JsonNode root = new ObjectMapper().readTree(CryptoUtils.decrypt(data, ParamRespAddressData.CRYPTO_KEY));
            SQLiteDatabase db = loadHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                loadHelper.cleanAll();
                // the loaders index the names of related rows, so those tables come first
                Map<Integer, City> cities = new HashMap<>();
                for (JsonNode n : root.path("city")) {
                    City c = new City(n.path("idx").asInt(), n.path("name").asText(null), n.path("defaultcity").asBoolean(),
                            n.path("latitude").asDouble(), n.path("longitude").asDouble());
                    cities.put(c.getIdx(), c);
                    AddressCityDBHelperLoad.getInstance().addCity(c);
                }
                Map<Integer, UlicaCat> ulicaCats = new HashMap<>();
                for (JsonNode n : root.path("ulicacat")) {
                    UlicaCat c = new UlicaCat(n.path("idx").asInt(), n.path("name").asText(null), n.path("abbrs").asText(null));
                    ulicaCats.put(c.getIdx(), c);
                    AddressUlicaCatDBHelperLoad.getInstance().addUlicaCat(c);
                }
                Map<Integer, Ulica> ulicas = new HashMap<>();
                for (JsonNode n : root.path("ulica")) {
                    Ulica u = new Ulica(n.path("idx").asInt(), n.path("name").asText(null), n.path("comment").asText(null),
                            n.path("ulicacategoryid").asInt(), n.path("cityid").asInt(), n.path("displaypriority").asInt());
                    ulicas.put(u.getIdx(), u);
                    UlicaCat uc = ulicaCats.get(u.getUlicacategoryid());
                    City c = cities.get(u.getCityid());
                    AddressUlicaDBHelperLoad.getInstance().addUlica(u, uc == null ? null : uc.getAbbrs(), c == null ? null : c.getName());
                }
                for (JsonNode n : root.path("building")) {
                    AddressBuildingDBHelperLoad.getInstance().addBuilding(new Building(n.path("idx").asInt(),
                            n.path("name").asText(null), n.path("idxstreet").asInt(),
                            n.path("latitude").asDouble(), n.path("longitude").asDouble()));
                }
                Map<Integer, PlacesCat> placesCats = new HashMap<>();
                for (JsonNode n : root.path("placescat")) {
                    PlacesCat pc = new PlacesCat(n.path("idx").asInt(), n.path("name").asText(null),
                            n.path("abbrs").asText(null), n.path("iconfilename").asText(null));
                    placesCats.put(pc.getIdx(), pc);
                    AddressPlacesCatDBHelperLoad.getInstance().addPlacesCat(pc);
                }
                for (JsonNode n : root.path("place")) {
                    Place p = new Place(n.path("idx").asInt(), n.path("name").asText(null), n.path("publicplacecategoryid").asInt(),
                            n.path("buildingid").asInt(), n.path("comment").asText(null), n.path("latitude").asDouble(),
                            n.path("longitude").asDouble(), n.path("cityid").asInt(), n.path("ulicaid").asInt(),
                            n.path("namesyn").asText(null), n.path("displaypriority").asInt());
                    PlacesCat pc = placesCats.get(p.getPublicplacecategoryid());
                    City c = cities.get(p.getCityid());
                    Ulica u = ulicas.get(p.getUlicaid());
                    AddressPlaceDBHelperLoad.getInstance().addPlace(p, pc == null ? null : pc.getName(),
                            c == null ? null : c.getName(), u == null ? null : u.getName());
                }
                for (JsonNode n : root.path("addressdetail")) {
                    AddressDetailDBHelperLoad.getInstance().addAddressDetail(
                            new AddressDetail(n.path("idx").asInt(), n.path("name").asText(null)));
                }
                for (JsonNode n : root.path("addressdetailbuilding")) {
                    AddressDetailBuildingDBHelperLoad.getInstance().addAddressDetailBuilding(new AddressDetailBuilding(
                            n.path("idx").asInt(), n.path("addressdetailid").asInt(), n.path("buildingid").asInt(), n.path("numord").asInt()));
                }
                for (JsonNode n : root.path("addressdetailplace")) {
                    AddressDetailPlaceDBHelperLoad.getInstance().addAddressDetailPlace(new AddressDetailPlace(
                            n.path("idx").asInt(), n.path("addressdetailid").asInt(), n.path("placeid").asInt(), n.path("numord").asInt()));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            publishLoadedBase(loadHelper);
            logger.Log(false, "address base loaded");
            return true;
        } catch (Exception e) {
            logger.LogExeption(false, "parseAndSaveAddressBase error = ", e);
            return false;
        }
    }

    /**
     * Copies the closed load DB file over the work DB file. The work helper's lock keeps readers
     * from reopening it until the new file is in place; stale journal files of the old work DB
     * are removed so they cannot be applied to the new one.
     */
    private void publishLoadedBase(LimeTaxiAddressLoadDBHelper loadHelper) throws Exception {
        File load = ClientApplication.getInstance().getDatabasePath(Settings.ADDRESS_DB_NAME_LOAD);
        File work = ClientApplication.getInstance().getDatabasePath(Settings.ADDRESS_DB_NAME);
        File tmp = new File(work.getPath() + ".tmp");
        loadHelper.close();
        InputStream in = new FileInputStream(load);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
        LimeTaxiAddressWorkDBHelper workHelper = LimeTaxiAddressWorkDBHelper.getInstance();
        synchronized (workHelper) {
            workHelper.close();
            for (String s : new String[]{"-journal", "-wal", "-shm"})
                new File(work.getPath() + s).delete();
            if (!tmp.renameTo(work))
                throw new Exception("cannot rename " + tmp + " to " + work);
        }
    }

    /**
     * Rebuilds an address from its serialized form against the current base. Unknown types
     * ("empty", "manual", ...) and rows the base does not hold give the shared NULL_ADDRESS.
     */
    public static Address getAdrrObj(SerializedAddress s) {
        Address res = null;
        if ("building".equals(s.getType())) {
            Building b = AddressBuildingDBHelper.getInstance().getBuildingById(s.getIdx());
            if (b != null) res = new BuildingAddress(b);
        } else if ("place".equals(s.getType())) {
            Place p = AddressPlaceDBHelper.getInstance().getPlaceById(s.getIdx());
            if (p != null) res = new PlaceAddress(p);
        } else if ("city".equals(s.getType())) {
            City c = AddressCityDBHelper.getInstance().getCityById(s.getIdx());
            if (c != null) res = new CityOnlyAddress(c);
        }
        if (res == null)
            return Address.NULL_ADDRESS;
        res.setComment(s.getComment());
        return res;
    }

    /**
     * Buildings within radiusKm of the point, nearest first; a city centre in range when there is
     * no building. The readers return the nearest 100 rows of their box; with minCount > 0 the
     * radius grows from CLOSEST_RANGE_SEARCH_KM, doubling up to radiusKm, until
     * minCount buildings are found.
     */
    public List<Address> getClosestAddress(final double lat, final double lon, double radiusKm, int minCount) {
        List<Address> res = new ArrayList<>();
        double r = (minCount > 0) ? Math.min(Settings.CLOSEST_RANGE_SEARCH_KM, radiusKm) : radiusKm;
        while (true) {
            res.clear();
            for (Building b : AddressBuildingDBHelper.getInstance().getClosestBuildings(lat, lon, r * 1000)) {
                if (BaseAddress.getDistance(lat, lon, b.getLatitude(), b.getLongitude()) <= r * 1000)
                    res.add(new BuildingAddress(b));
            }
            if (res.size() >= minCount || r >= radiusKm)
                break;
            r = Math.min(r * 2, radiusKm);
        }
        if (res.isEmpty()) {
            for (City c : AddressCityDBHelper.getInstance().getClosestCity(lat, lon, r * 1000)) {
                if (BaseAddress.getDistance(lat, lon, c.getLatitude(), c.getLongitude()) <= r * 1000)
                    res.add(new CityOnlyAddress(c));
            }
        }
        Collections.sort(res, new Comparator<Address>() {
            @Override
            public int compare(Address a1, Address a2) {
                BaseAddress b1 = a1.getBaseAddress(), b2 = a2.getBaseAddress();
                return Double.compare(BaseAddress.getDistance(lat, lon, b1.getLatitude(), b1.getLongitude()),
                        BaseAddress.getDistance(lat, lon, b2.getLatitude(), b2.getLongitude()));
            }
        });
        return res;
    }

    public List<PlaceSuggest> getPlacesSuggestForBuilding(BuildingAddress b) {
        List<PlaceSuggest> res = new ArrayList<>();
        for (Place p : AddressPlaceDBHelper.getInstance().getPlacesByBuilding(b.getBuildingRef().getIdx()))
            res.add(new PlaceSuggest(p));
        return res;
    }

    public List<CommentSuggest> getCommentsSuggestForBuilding(BuildingAddress b) {
        return AddressDetailBuildingDBHelper.getInstance().getAddressDetailBuildings(b.getBuildingRef().getIdx());
    }

    public List<CommentSuggest> getCommentsSuggestForPlace(PlaceAddress p) {
        return AddressDetailPlaceDBHelper.getInstance().getAddressDetailPlaces(p.getPlaceRef().getIdx());
    }

    /**
     * A building always has a detail list (the base's details and places, else the standard
     * comments); a place only when the base holds details for it.
     */
    public boolean hasDetailList(Address a) {
        if (a instanceof BuildingAddress)
            return true;
        if (a instanceof PlaceAddress)
            return !getCommentsSuggestForPlace((PlaceAddress) a).isEmpty();
        return false;
    }

    /**
     * House numbers of street ulicaIdx starting with the words of text; all of them for empty
     * text. Empty when ulicaIdx is null.
     */
    public List<HouseNumberSuggest> houseSuggest(Integer ulicaIdx, String text) {
        if (ulicaIdx == null)
            return new ArrayList<>();
        return AddressBuildingDBHelper.getInstance().getBuildings(toFindRecs(text), ulicaIdx);
    }

    /**
     * Streets, places and (without cityIdx) cities whose names start with the words of text, most
     * relevant first. Entries of city cityIdx rank higher; with empty text and a city, the
     * streets of that city.
     */
    public List<IAddressListItem> addressSuggest(Integer cityIdx, String text) {
        List<FindRec> parts = toFindRecs(text);
        List<Tuple<Integer, ? extends IAddressListItem>> found = new ArrayList<>();
        found.addAll(AddressUlicaDBHelper.getInstance().getUlicas(cityIdx, parts));
        if (cityIdx == null)
            found.addAll(AddressCityDBHelper.getInstance().getCities(parts, false));
        for (Tuple<Integer, Place> t : AddressPlaceDBHelper.getInstance().getPlaces(cityIdx, parts))
            found.add(new Tuple<>(t.x, new PlaceAddress(t.y)));
        Collections.sort(found, new Comparator<Tuple<Integer, ? extends IAddressListItem>>() {
            @Override
            public int compare(Tuple<Integer, ? extends IAddressListItem> t1, Tuple<Integer, ? extends IAddressListItem> t2) {
                return t2.x.compareTo(t1.x);
            }
        });
        List<IAddressListItem> res = new ArrayList<>();
        for (Tuple<Integer, ? extends IAddressListItem> t : found)
            res.add(t.y);
        return res;
    }

    /**
     * Splits text into upper-cased words (the index is upper-cased), dropping everything but
     * letters and digits so no FTS syntax gets through. No words give one empty part, which the
     * readers take as "no text filter".
     */
    private static List<FindRec> toFindRecs(String text) {
        List<FindRec> res = new ArrayList<>();
        for (String s : (text == null ? "" : text).toUpperCase().split("[^\\p{L}\\p{N}]+")) {
            if (s.length() > 0)
                res.add(new FindRec(s));
        }
        if (res.isEmpty())
            res.add(new FindRec(""));
        return res;
    }
}
