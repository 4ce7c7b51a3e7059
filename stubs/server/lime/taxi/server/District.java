// Stand-in taxi server written for this project: a district with its config, tariffs, cars and address base from data files.
package lime.taxi.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lime.taxi.taxiclient.webAPIv1.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.BonusInfo;
import lime.taxi.taxiclient.webAPIv2.ClientInfo;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.EstimCostInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

/**
 * One entry of districts.json with its address base file. The base is served as it lies in the
 * file, DES-encrypted with the key the app decrypts it with; the server looks addresses up in it.
 */
class District {

	static class Car {
		AutoInfo info;
		String image;
		boolean acceptsOffers;
		/** The order holding the car, null when free. */
		String refId;
	}

	final int idx;
	final JsonNode node;
	byte[] adbData;
	String adbMd5;
	final List<Car> cars = new ArrayList<>();
	private final ObjectMapper mapper;
	/** Address base rows by table name and idx, e.g. "building101". */
	private final Map<String, JsonNode> rows = new HashMap<>();

	District(JsonNode node, File dir, ObjectMapper mapper) throws Exception {
		this.node = node;
		this.mapper = mapper;
		idx = node.path("idx").asInt();
		setAddressBase(Files.readAllBytes(new File(dir, node.path("addressBase").asText()).toPath()));
		for (JsonNode n : node.path("cars")) {
			Car c = new Car();
			c.info = mapper.treeToValue(n, AutoInfo.class);
			c.image = n.path("image").asText();
			c.acceptsOffers = n.path("acceptsOffers").asBoolean();
			cars.add(c);
		}
	}

	/** Takes the address base (JSON as in the data files) that getadb serves from now on. */
	void setAddressBase(byte[] plain) throws Exception {
		JsonNode adb = mapper.readTree(plain);
		rows.clear();
		for (String table : new String[]{"city", "ulica", "building", "place"})
			for (JsonNode r : adb.path(table))
				rows.put(table + r.path("idx").asInt(), r);
		// as CryptoUtils.decrypt: DES takes the key's first 8 bytes
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ParamRespAddressData.CRYPTO_KEY.getBytes(), 0, 8, "DES"));
		adbData = cipher.doFinal(plain);
		adbMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(adbData)));
	}

	DistrictInfo info() throws Exception {
		return mapper.treeToValue(node, DistrictInfo.class);
	}

	ParamRespConfig config(ClientInfo clientInfo) throws Exception {
		ParamRespConfig c = mapper.treeToValue(node.path("config"), ParamRespConfig.class);
		c.setDistrictInfo(info());
		c.setAddressBase_md5hash(adbMd5);
		c.setClientInfo(clientInfo);
		return c;
	}

	boolean bonusEnabled() {
		return node.path("config").path("bonusEnabled").asBoolean();
	}

	double bonus(String what) {
		return node.path("bonus").path(what).asDouble();
	}

	JsonNode tariff(int optionid) {
		for (JsonNode t : node.path("tariffs"))
			if (t.path("optionid").asInt() == optionid)
				return t;
		return null;
	}

	/** The address with its text and point from the base; null for "empty" and unknown ones. */
	ShortAddressInfo resolve(SerializedAddress s) {
		JsonNode r = s == null ? null : rows.get(s.getType() + s.getIdx());
		if (r == null)
			return null;
		String text = r.path("name").asText();
		if ("building".equals(s.getType()))
			text = rows.get("ulica" + r.path("idxstreet").asInt()).path("name").asText() + " " + text;
		if (s.getComment() != null && !s.getComment().isEmpty())
			text += ", " + s.getComment();
		return new ShortAddressInfo(text, new Point(r.path("latitude").asDouble(), r.path("longitude").asDouble()), s);
	}

	List<ShortAddressInfo> resolveAll(List<SerializedAddress> list) {
		List<ShortAddressInfo> res = new ArrayList<>();
		if (list != null)
			for (SerializedAddress s : list) {
				ShortAddressInfo a = resolve(s);
				if (a != null)
					res.add(a);
			}
		return res;
	}

	static List<Point> points(List<ShortAddressInfo> list) {
		List<Point> res = new ArrayList<>();
		for (ShortAddressInfo a : list)
			res.add(a.getCoord());
		return res;
	}

	/** Haversine distance in km. */
	static double km(Point a, Point b) {
		double dLat = Math.toRadians(b.getLat() - a.getLat()), dLon = Math.toRadians(b.getLon() - a.getLon());
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.getLat())) * Math.cos(Math.toRadians(b.getLat())) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	static double km(List<Point> route) {
		double res = 0;
		for (int i = 1; i < route.size(); i++)
			res += km(route.get(i - 1), route.get(i));
		return res;
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	int minutes(double km) {
		return (int) Math.ceil(km / node.path("speedKmh").asDouble() * 60);
	}

	/** Cost by the tariff; without a destination the minimum, or 0 (not known) where one is required. */
	static double cost(JsonNode tariff, List<Point> route) {
		if (route.size() < 2)
			return tariff.path("requiredto").asBoolean() ? 0 : tariff.path("minCost").asDouble();
		return Math.max(tariff.path("minCost").asDouble(),
				Math.round(tariff.path("base").asDouble() + tariff.path("perKm").asDouble() * km(route)));
	}

	List<EstimCostInfo> estimate(List<Point> route, double bonusSum) throws Exception {
		List<EstimCostInfo> res = new ArrayList<>();
		double km = km(route);
		for (JsonNode t : node.path("tariffs")) {
			EstimCostInfo e = mapper.treeToValue(t, EstimCostInfo.class);
			e.setCost(route.isEmpty() ? 0 : cost(t, route));
			e.setDistance(round1(km));
			e.setTime(minutes(km));
			if (bonusEnabled() && e.getCost() > 0) {
				BonusInfo b = new BonusInfo();
				double maxPay = Math.min(bonusSum, Math.floor(e.getCost() * bonus("maxPayPercent") / 100));
				b.setBonusPayEnabled(maxPay > 0);
				b.setBonusAccInfo("Будет начислено бонусов: " + Math.round(e.getCost() * bonus("percent") / 100));
				b.setBonusPayInfo("Бонусами можно оплатить до " + Math.round(maxPay));
				e.setBonusInfo(b);
			}
			res.add(e);
		}
		return res;
	}

	Car car(int idx) {
		for (Car c : cars)
			if (c.info.getIdx() == idx)
				return c;
		return null;
	}

	/** Free cars, nearest to p first. */
	List<Car> freeCars(final Point p) {
		List<Car> res = new ArrayList<>();
		for (Car c : cars)
			if (c.refId == null)
				res.add(c);
		Collections.sort(res, new Comparator<Car>() {
			@Override
			public int compare(Car a, Car b) {
				return Double.compare(km(p, a.info.getCoord()), km(p, b.info.getCoord()));
			}
		});
		return res;
	}

	/** A copy of the car's info with its distance (km) and time (minutes) to p. */
	AutoInfo autoTo(Car c, Point p) {
		AutoInfo a = mapper.convertValue(c.info, AutoInfo.class);
		double km = km(c.info.getCoord(), p);
		a.setDistance(round1(km));
		a.setWaiting(Math.max(1, minutes(km)));
		return a;
	}

	List<AutoInfo> nearestAutos(Point p) {
		List<AutoInfo> res = new ArrayList<>();
		for (Car c : freeCars(p))
			res.add(autoTo(c, p));
		return res;
	}
}
