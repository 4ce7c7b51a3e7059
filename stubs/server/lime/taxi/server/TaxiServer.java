// Stand-in taxi server written for this project: the REST server the app calls (taxiclient/2/...), with its users, orders and cards.
package lime.taxi.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lime.taxi.key.lib.web.RestAPIImpl;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ClientInfo;
import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqAutoImage;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindDelete;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindPay;
import lime.taxi.taxiclient.webAPIv2.ParamReqCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedback;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate;
import lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto;
import lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;

/**
 * Stand-in for the taxi server the app talks to, on 127.0.0.1. Answers POST taxiclient/2/&lt;method&gt;
 * for the calls of RestAPIImpl with JSON of the app's webAPIv2 classes, GET getorderimage, the log
 * upload (/uploadlog), the bank's card page (/cardpage), its 3-D Secure page (/acs) and the district pages
 * (/tariffs, /about).
 * Districts, address bases, tariffs, cars and promo codes come from the data folder; users, orders
 * and cards live in memory. Errors go out as LimeResponseErrorHandler reads them: 418 for a wrong
 * protocol version, 420 with {"error","message"} for a PublicException. Card payments are refused
 * until a test calls setCardPaymentsPaid(true); a MasterCard (PAN from 5) asks for 3-D Secure first.
 * An order searches for 1 step, its car arrives in 3, waits 2 and drives 4 (see Order); the start
 * command's steps are STEP_MS long.
 */
public class TaxiServer {

	/** Length of one step of an order (see Order) on the start command's clock. */
	public static final long STEP_MS = 3000;

	static class User {
		final String phone;
		final String inviteCode;
		String pin;
		double bonus;
		boolean friend;
		final Set<String> usedCodes = new HashSet<>();
		final List<CardBindInfo> cards = new ArrayList<>();

		User(String phone, String inviteCode) {
			this.phone = phone;
			this.inviteCode = inviteCode;
		}

		ClientInfo clientInfo() {
			ClientInfo c = new ClientInfo();
			c.setRefInviterCode(inviteCode);
			c.setCanBecomeFriend(!friend);
			c.setBonusSum(bonus);
			return c;
		}
	}

	/** Sent as HTTP 420 with the PublicException type id in "error". */
	static class PublicError extends RuntimeException {
		final String error;

		PublicError(String error, String message) {
			super(message);
			this.error = error;
		}
	}

	private static final Object NOT_FOUND = new Object();

	private final ObjectMapper mapper = RestAPIImpl.buildObjectMapper();
	private final ServerClock clock;
	private final long step;
	private final File dataDir;
	private final String base;
	private final File logDir;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<Integer, District> districts = new LinkedHashMap<>();
	private final Map<String, User> users = new HashMap<>();
	/** The last PIN sent to each phone. */
	private final Map<String, String> pins = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	/** Open card pages by token. */
	private final Map<String, User> cardPages = new HashMap<>();
	/** Orders waiting for their 3-D Secure code, by MD. */
	private final Map<String, Order> acsPayments = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();
	private volatile boolean wrongApiVersion, cardPaymentsPaid;
	private int lastOrderIdx;

	private TaxiServer(int port, ServerClock clock, long step, File dataDir) throws Exception {
		this.clock = clock;
		this.step = step;
		this.dataDir = dataDir;
		base = "http://127.0.0.1:" + port + "/";
		String text = new String(Files.readAllBytes(new File(dataDir, "districts.json").toPath()), StandardCharsets.UTF_8);
		for (JsonNode n : mapper.readTree(text.replace("{server}", base)).path("districts")) {
			District d = new District(n, dataDir, mapper);
			districts.put(d.idx, d);
		}
		logDir = Files.createTempDirectory("taxiserver-logs").toFile();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Real time, data from stubs/server/data (or the taxiserver.data property). */
	public static TaxiServer start(int port) throws Exception {
		return start(port, ServerClock.real());
	}

	public static TaxiServer start(int port, ServerClock clock) throws Exception {
		return start(port, clock, STEP_MS);
	}

	public static TaxiServer start(int port, ServerClock clock, long stepMs) throws Exception {
		return new TaxiServer(port, clock, stepMs, new File(System.getProperty("taxiserver.data", "stubs/server/data")));
	}

	public static void main(String[] args) throws Exception {
		TaxiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("[taxi server] listening on " + s.base);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public ServerClock getClock() {
		return clock;
	}

	public long getStepMs() {
		return step;
	}

	public File getLogDir() {
		return logDir;
	}

	/** Replaces the district's address base with the given JSON (as in the data files); its md5 changes with it. */
	public synchronized void setAddressBase(int district, byte[] json) throws Exception {
		districts.get(district).setAddressBase(json);
	}

	public synchronized String lastPin(String phone) {
		return pins.get(phone);
	}

	public void setWrongApiVersion(boolean wrong) {
		wrongApiVersion = wrong;
	}

	public void setCardPaymentsPaid(boolean paid) {
		cardPaymentsPaid = paid;
	}

	/** Cancels the order as the dispatcher would (state 7); false when it is past cancelling. */
	public synchronized boolean cancelOrderByServer(String refId) {
		Order o = orders.get(refId);
		if (o == null)
			return false;
		o.update(clock.now());
		return o.cancel("Заказ отменён диспетчером", clock.now());
	}

	/** The order as getorderinfo would send it now, or null. */
	public synchronized ParamRespOrderInfo orderInfo(String refId) {
		Order o = orders.get(refId);
		return o == null ? null : o.update(clock.now());
	}

	public synchronized int orderRating(String refId) {
		Order o = orders.get(refId);
		return o == null ? 0 : o.rating;
	}

	public synchronized String orderRatingComment(String refId) {
		Order o = orders.get(refId);
		return o == null ? null : o.ratingComment;
	}

	/** Whether the client has confirmed that it saw the car arrive (doconfirmautoarrived). */
	public synchronized boolean arrivalConfirmed(String refId) {
		Order o = orders.get(refId);
		return o != null && o.arrivedConfirmed;
	}

	public synchronized double bonusSum(String phone) {
		User u = users.get(phone);
		return u == null ? 0 : u.bonus;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			Object res = NOT_FOUND;
			if (path.startsWith("/taxiclient/")) {
				String[] p = path.split("/");
				if (wrongApiVersion || p.length != 4 || !"2".equals(p[2])) {
					send(ex, 418, null, null);
					return;
				}
				synchronized (this) {
					res = call(p[3], body, q);
				}
			}
			else if (path.equals("/uploadlog") && "POST".equals(ex.getRequestMethod())) {
				String name = q.containsKey("filename") ? q.get("filename").trim().replaceAll("[^\\w.+-]", "_") : "log.zip";
				Files.write(new File(logDir, name).toPath(), body);
				System.out.println("[taxi server] log uploaded: " + name + ", " + body.length + " bytes");
				send(ex, 200, null, null);
				return;
			}
			else if (path.startsWith("/cardpage")) {
				cardPage(ex, path, q, body);
				return;
			}
			else if (path.startsWith("/acs")) {
				acsPage(ex, path, body);
				return;
			}
			else if ((path.equals("/tariffs") || path.equals("/about")) && districts.containsKey(toInt(q.get("district")))) {
				html(ex, infoPage(path, districts.get(toInt(q.get("district")))));
				return;
			}
			if (res == NOT_FOUND)
				send(ex, 404, null, null);
			else if (res instanceof byte[])
				send(ex, 200, "image/png", (byte[]) res);
			else if (res != null)
				send(ex, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(res));
			else
				send(ex, 204, null, null);
		} catch (PublicError e) {
			ObjectNode n = mapper.createObjectNode();
			n.put("error", e.error);
			n.put("message", e.getMessage());
			send(ex, 420, "application/json;charset=UTF-8", mapper.writeValueAsBytes(n));
		} catch (JsonProcessingException e) {
			send(ex, 400, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	private Object call(String method, byte[] body, Map<String, String> q) throws Exception {
		long now = clock.now();
		switch (method) {
		case "getdistricts": {
			ParamRespDistricts r = new ParamRespDistricts();
			List<DistrictInfo> list = new ArrayList<>();
			for (District d : districts.values())
				list.add(d.info());
			r.setDistrictList(list);
			return r;
		}
		case "getconfig": {
			// during registration phone and PIN may still be empty
			ParamReqAuthRec a = read(body, ParamReqAuthRec.class);
			User u = users.get(a.getPhone());
			return district(a.getConfigid()).config(u != null && u.pin.equals(a.getPincode()) ? u.clientInfo() : new ClientInfo());
		}
		case "getadb": {
			ParamRespAddressData r = new ParamRespAddressData();
			r.setData(district(read(body, Integer.class)).adbData);
			return r;
		}
		case "requestpin": {
			ParamReqRequestPin r = read(body, ParamReqRequestPin.class);
			district(r.getConfigid());
			int digits = r.getPhone() == null ? 0 : r.getPhone().replaceAll("\\D", "").length();
			if (digits < 10 || digits > 15)
				return result(false, "Неверный номер телефона");
			String pin = String.format("%04d", random.nextInt(10000));
			pins.put(r.getPhone(), pin);
			System.out.println("[taxi server] SMS to " + r.getPhone() + ": PIN " + pin);
			return result(true, null);
		}
		case "registerpin": {
			ParamReqAuthRec a = read(body, ParamReqAuthRec.class);
			String pin = pins.get(a.getPhone());
			if (pin == null || !pin.equals(a.getPincode()))
				return result(false, "Неверный PIN-код");
			User u = users.get(a.getPhone());
			if (u == null)
				users.put(a.getPhone(), u = new User(a.getPhone(), "F" + (1000 + users.size() + 1)));
			u.pin = pin;
			return result(true, null);
		}
		case "checkorderparams": {
			ParamReqCheckOrder r = read(body, ParamReqCheckOrder.class);
			User u = user(r.getAuthrec());
			District d = district(r.getAuthrec().getConfigid());
			List<Point> route = District.points(d.resolveAll(r.getAddressList()));
			ParamRespCheckOrder res = new ParamRespCheckOrder();
			res.setEstimCostList(d.estimate(route, u.bonus));
			res.setCoords(route);
			res.setNearestAutos(route.isEmpty() ? new ArrayList<AutoInfo>() : d.nearestAutos(route.get(0)));
			res.setIspredvar(Order.isPredvar(r.getEndtime(), now));
			return res;
		}
		case "createorder": {
			ParamReqOrderCreate r = read(body, ParamReqOrderCreate.class);
			User u = user(r.getAuthrec());
			District d = district(r.getAuthrec().getConfigid());
			Order old = r.getRefid() == null ? null : orders.get(r.getRefid());
			// after a car's refusal the client keeps its order and offers it again under the same refid
			if (old != null && (old.user != u || old.update(now).getState() != ParamRespOrderInfo.STATE_ENDCANCEL_BYOFFERTOAUTO))
				return result(old.user == u, "Заказ уже создан");
			List<ShortAddressInfo> adr = d.resolveAll(r.getAddressList());
			JsonNode tariff = d.tariff(r.getOptionid());
			if (r.getRefid() == null || adr.isEmpty())
				return result(false, "Не указан адрес подачи");
			if (tariff == null)
				return result(false, "Тариф не найден");
			if (tariff.path("requiredto").asBoolean() && adr.size() < 2)
				return result(false, "Для тарифа «" + tariff.path("optionname").asText() + "» укажите, куда ехать");
			if (r.getToautoid() != null && (d.car(r.getToautoid()) == null || d.car(r.getToautoid()).refId != null))
				return result(false, "Эта машина уже занята");
			orders.put(r.getRefid(), new Order(++lastOrderIdx, r.getRefid(), u, d, tariff, adr, r.getComment(), r.getEndtime(),
					r.getToautoid(), Boolean.TRUE.equals(r.getWithbonus()), now, step));
			return result(true, null);
		}
		case "getorderinfo": {
			ParamReqOrderAction r = read(body, ParamReqOrderAction.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			return o == null ? null : o.info;
		}
		case "doconfirm": {
			ParamReqOrderAction r = read(body, ParamReqOrderAction.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			return result(o != null && o.confirm(now), "Заказ нельзя подтвердить");
		}
		case "doreject": {
			ParamReqOrderAction r = read(body, ParamReqOrderAction.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			return result(o != null && o.cancel("Заказ отменён клиентом", now), "Заказ уже нельзя отменить");
		}
		case "docallvoditel":
		case "docalldisp": {
			ParamReqOrderAction r = read(body, ParamReqOrderAction.class);
			return result(order(r.getAuthrec(), r.getRefid(), now) != null, "Заказ не найден");
		}
		case "doconfirmautoarrived": {
			ParamReqOrderAction r = read(body, ParamReqOrderAction.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			if (o != null)
				o.arrivedConfirmed = true;
			return result(o != null, "Заказ не найден");
		}
		case "getorderimage": {
			Order o = orders.get(q.get("refid"));
			return o == null || o.car == null ? null : image("driver.png");
		}
		case "getautoimage": {
			ParamReqAutoImage r = read(body, ParamReqAutoImage.class);
			user(r.getAuthrec());
			District.Car c = district(r.getAuthrec().getConfigid()).car(r.getAutoid());
			return c == null ? null : image(c.image + "_" + r.getPicturetype() + ".png");
		}
		case "rateauto": {
			ParamReqRateAuto r = read(body, ParamReqRateAuto.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			if (o == null || o.car == null || r.getRating() < 1 || r.getRating() > 5)
				return result(false, "Оценка не принята");
			AutoInfo a = o.car.info;
			if (o.rating == 0) {
				a.setRating(Math.round((a.getRating() * a.getRatingcnt() + r.getRating()) / (a.getRatingcnt() + 1) * 100) / 100.0);
				a.setRatingcnt(a.getRatingcnt() + 1);
			}
			o.rating = r.getRating();
			o.ratingComment = r.getCommentTrip();
			return result(true, null);
		}
		case "addfeedback": {
			ParamReqFeedback r = read(body, ParamReqFeedback.class);
			User u = user(r.getAuthrec());
			feedback.add(u.phone + ": " + r.getComment());
			System.out.println("[taxi server] feedback from " + u.phone + ": " + r.getComment());
			return result(true, null);
		}
		case "registerasfriend":
			return registerAsFriend(read(body, ParamReqRegisterAsFriend.class));
		case "getcardbinds": {
			ParamRespCardBinds r = new ParamRespCardBinds();
			r.setCardBindList(new ArrayList<>(user(read(body, ParamReqAuthRec.class)).cards));
			return r;
		}
		case "registercard": {
			User u = user(read(body, ParamReqAuthRec.class));
			String token = UUID.randomUUID().toString();
			cardPages.put(token, u);
			ParamRespRegisterCard r = new ParamRespRegisterCard();
			r.setResult(result(true, null));
			r.setUrl(base + "cardpage?token=" + token);
			return r;
		}
		case "deletebindcard": {
			ParamReqCardBindDelete r = read(body, ParamReqCardBindDelete.class);
			User u = user(r.getAuthrec());
			return result(u.cards.remove(card(u, r.getBindingId())), "Карта не найдена");
		}
		case "paybindcard": {
			ParamReqCardBindPay r = read(body, ParamReqCardBindPay.class);
			User u = user(r.getAuthrec());
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			CardBindInfo card = card(u, r.getBindingId());
			ParamRespPayCardBind p = new ParamRespPayCardBind();
			p.success = ParamRespPayCardBind.SUCCESCODE_ERROR;
			if (o == null)
				p.errorMessage = "Заказ не найден";
			else if (o.info.getState() == ParamRespOrderInfo.STATE_PAYMENTSUCCESS) {
				p.success = ParamRespPayCardBind.SUCCESCODE_ALREADYPAID;
				p.errorMessage = "Заказ уже оплачен";
			}
			else if (o.info.getState() != ParamRespOrderInfo.STATE_WAITFORPAYMENT)
				p.errorMessage = "Заказ не ожидает оплаты";
			else if (card == null)
				p.errorMessage = "Карта не найдена";
			else if (card.getMaskedPan().startsWith("5")) {
				String md = UUID.randomUUID().toString();
				acsPayments.put(md, o);
				p.success = ParamRespPayCardBind.SUCCESCODE_NEEDMOREAUTH;
				p.acsUrl = base + "acs";
				p.MD = md;
				p.paReq = r.getRefid();
				p.termUrl = base + "acs/term";
			}
			else if (!cardPaymentsPaid)
				p.errorMessage = "Банк отклонил платёж";
			else if (o.pay(now))
				p.success = ParamRespPayCardBind.SUCCESCODE_SUCCESS;
			return p;
		}
		case "paybycash": {
			ParamReqCardBindPay r = read(body, ParamReqCardBindPay.class);
			Order o = order(r.getAuthrec(), r.getRefid(), now);
			return result(o != null && o.pay(now), "Заказ не ожидает оплаты");
		}
		default:
			return NOT_FOUND;
		}
	}

	/**
	 * A code of the district's list, or another user's invite code (the first such makes the user
	 * a friend and gives the inviter a bonus); each code once per user.
	 */
	private ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend r) {
		User u = user(r.getAuthrec());
		District d = district(r.getAuthrec().getConfigid());
		String code = r.getPromoCode() == null ? "" : r.getPromoCode().trim().toUpperCase();
		if (!d.bonusEnabled())
			return result(false, "Бонусная программа в этом районе не действует");
		if (u.usedCodes.contains(code) || code.equals(u.inviteCode))
			return result(false, "Этот промокод уже использован");
		double bonus;
		if (d.node.path("promoCodes").has(code))
			bonus = d.node.path("promoCodes").path(code).asDouble();
		else {
			User inviter = null;
			for (User x : users.values())
				if (x.inviteCode.equals(code))
					inviter = x;
			if (inviter == null || u.friend)
				return result(false, inviter == null ? "Промокод не найден" : "Вы уже стали другом по приглашению");
			u.friend = true;
			inviter.bonus += d.bonus("inviter");
			bonus = d.bonus("friend");
		}
		u.usedCodes.add(code);
		u.bonus += bonus;
		return new ParamRespSucces(true, "Начислено бонусов: " + Math.round(bonus));
	}

	private User user(ParamReqAuthRec a) {
		User u = a == null ? null : users.get(a.getPhone());
		if (u == null || !u.pin.equals(a.getPincode()))
			throw new PublicError("NeedReloginError", "Нужно заново войти по номеру телефона");
		return u;
	}

	private District district(Integer idx) {
		District d = districts.get(idx);
		if (d == null)
			throw new PublicError("PublicException", "Район не обслуживается");
		return d;
	}

	/** The user's order brought up to now, or null. */
	private Order order(ParamReqAuthRec a, String refId, long now) {
		User u = user(a);
		Order o = refId == null ? null : orders.get(refId);
		if (o == null || o.user != u)
			return null;
		o.update(now);
		return o;
	}

	private static CardBindInfo card(User u, String bindingId) {
		for (CardBindInfo c : u.cards)
			if (c.getBindingId().equals(bindingId))
				return c;
		return null;
	}

	private static ParamRespSucces result(boolean success, String failMsg) {
		return new ParamRespSucces(success, success ? null : failMsg);
	}

	private byte[] image(String name) throws IOException {
		File f = new File(dataDir, name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/**
	 * The bank's card page: GET shows the form, its POST binds the card to the page's user and
	 * redirects to .../success, or .../fail when the data is wrong.
	 */
	private void cardPage(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
		if (path.equals("/cardpage/success") || path.equals("/cardpage/fail")) {
			html(ex, path.endsWith("success") ? "<p>Карта привязана</p>" : "<p>Карта не привязана</p>");
			return;
		}
		if ("GET".equals(ex.getRequestMethod())) {
			boolean known;
			synchronized (this) {
				known = cardPages.containsKey(q.get("token"));
			}
			html(ex, !known ? "<p>Страница устарела</p>" : "<h3>Привязка карты</h3><form method='post' action='/cardpage'>"
					+ "<input type='hidden' name='token' value='" + q.get("token") + "'>"
					+ "<p>Номер карты <input name='pan' inputmode='numeric'></p><p>Срок действия (ММ/ГГ) <input name='expiry'></p>"
					+ "<p><input type='submit' value='Привязать'></p></form>");
			return;
		}
		Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
		String pan = f.containsKey("pan") ? f.get("pan").replaceAll("[ -]", "") : "";
		Matcher m = Pattern.compile("(0[1-9]|1[0-2])/?(\\d\\d)").matcher(f.containsKey("expiry") ? f.get("expiry").trim() : "");
		boolean ok;
		synchronized (this) {
			User u = cardPages.get(f.get("token"));
			ok = u != null && pan.matches("\\d{13,19}") && m.matches();
			if (ok) {
				cardPages.remove(f.get("token"));
				u.cards.add(new CardBindInfo(UUID.randomUUID().toString(),
						pan.substring(0, 6) + "**" + pan.substring(pan.length() - 4), "20" + m.group(2) + m.group(1)));
			}
		}
		ex.getResponseHeaders().set("Location", base + "cardpage/" + (ok ? "success" : "fail"));
		send(ex, 302, null, null);
	}

	/**
	 * The bank's 3-D Secure page: the MD, PaReq and TermUrl posted to /acs give a code form that goes to TermUrl
	 * (/acs/term), which pays the order only when payments are set paid and redirects to .../success, else .../fail.
	 */
	private void acsPage(HttpExchange ex, String path, byte[] body) throws IOException {
		Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
		if (path.equals("/acs/success") || path.equals("/acs/fail")) {
			html(ex, path.endsWith("success") ? "<p>Заказ оплачен</p>" : "<p>Платёж отклонён</p>");
			return;
		}
		if (path.equals("/acs")) {
			html(ex, "<h3>Подтверждение платежа</h3><form method='post' action='" + f.get("TermUrl") + "'>"
					+ "<input type='hidden' name='MD' value='" + f.get("MD") + "'>"
					+ "<p>Код из SMS <input name='code' inputmode='numeric'></p><p><input type='submit' value='Подтвердить'></p></form>");
			return;
		}
		boolean ok;
		synchronized (this) {
			Order o = acsPayments.remove(f.get("MD"));
			ok = o != null && cardPaymentsPaid && o.pay(clock.now());
		}
		ex.getResponseHeaders().set("Location", base + "acs/" + (ok ? "success" : "fail"));
		send(ex, 302, null, null);
	}

	private String infoPage(String path, District d) {
		StringBuilder sb = new StringBuilder("<h3>").append(d.node.path("name").asText()).append("</h3>");
		if (path.equals("/about"))
			return sb.append("<p>Служба такси. Телефон ").append(d.node.path("config").path("taxiphone").asText()).append("</p>").toString();
		for (JsonNode t : d.node.path("tariffs"))
			sb.append("<p><b>").append(t.path("optionname").asText()).append("</b>: посадка ").append(t.path("base").asText())
					.append(" руб., ").append(t.path("perKm").asText()).append(" руб./км, не менее ").append(t.path("minCost").asText()).append(" руб.</p>");
		return sb.toString();
	}

	private <T> T read(byte[] body, Class<T> type) throws IOException {
		return mapper.readValue(body, type);
	}

	private static Integer toInt(String s) {
		return s != null && s.matches("\\d{1,9}") ? Integer.valueOf(s) : null;
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> res = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					res.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return res;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void html(HttpExchange ex, String content) throws IOException {
		send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset='utf-8'></head><body>" + content + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0)
			ex.getResponseBody().write(body);
	}
}
