// Stand-in taxi server written for this project: an order moving through its states by the server's clock.
package lime.taxi.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.AutoOnMap;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.Point;
import lime.taxi.taxiclient.webAPIv2.ShortAddressInfo;
import lime.taxi.taxiclient.webAPIv2.TripInfo;

import static lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo.*;

/**
 * An order of the stand-in server. Searching takes SEARCH_STEPS steps of TaxiServer.STEP_MS, then
 * the nearest free car (or the car it was offered to) takes it and waits for the client's confirm;
 * the car drives to the first address in ARRIVE_STEPS steps, waits there ARRIVED_STEPS steps and
 * drives the route in TRIP_STEPS steps. The state is brought up to date on each look at the order.
 */
class Order {

	static final int SEARCH_STEPS = 1, ARRIVE_STEPS = 3, ARRIVED_STEPS = 2, TRIP_STEPS = 4;
	/** An order for later than this is a pre-order; its search starts PREDVAR_LEAD before the time. */
	static final long PREDVAR_AHEAD = 20 * 60000L, PREDVAR_LEAD = 15 * 60000L;

	final ParamRespOrderInfo info = new ParamRespOrderInfo();
	final TaxiServer.User user;
	final District district;
	final JsonNode tariff;
	final List<Point> route;
	final Integer toAutoId;
	final boolean withBonus;
	District.Car car;
	int rating;
	String ratingComment;
	boolean arrivedConfirmed;
	private final long step;
	/** When the current state began. */
	private long since;
	private Point carStart;
	private int approachMinutes;

	Order(int idx, String refId, TaxiServer.User user, District district, JsonNode tariff, List<ShortAddressInfo> addresses,
			String comment, Date endtime, Integer toAutoId, boolean withBonus, long now, long step) {
		this.user = user;
		this.district = district;
		this.tariff = tariff;
		this.route = District.points(addresses);
		this.toAutoId = toAutoId;
		this.withBonus = withBonus;
		this.step = step;
		info.setIdx(idx);
		info.setRefId(refId);
		info.setAddressList(addresses);
		info.setComment(comment);
		info.setOptionname(tariff.path("optionname").asText());
		info.setCreatetime(new Date(now));
		// the order's time, now when none is asked; the client keeps it with the finished trip in its history
		info.setEndtime(endtime != null ? endtime : new Date(now));
		info.setOffertoauto(toAutoId != null);
		info.setPredvar(isPredvar(endtime, now));
		info.setState(info.getPredvar() ? STATE_PREDVARBOOKED : STATE_SEARCHINGAUTO);
		since = now;
	}

	static boolean isPredvar(Date endtime, long now) {
		return endtime != null && endtime.getTime() - now > PREDVAR_AHEAD;
	}

	private void go(int state, long at) {
		info.setState(state);
		since = at;
	}

	/** Moves the order on to the time now and fills the values that change on the way. */
	ParamRespOrderInfo update(long now) {
		while (true) {
			int s = info.getState();
			if (s == STATE_PREDVARBOOKED && now >= info.getEndtime().getTime() - PREDVAR_LEAD)
				go(STATE_SEARCHINGAUTO, info.getEndtime().getTime() - PREDVAR_LEAD);
			else if (s == STATE_SEARCHINGAUTO && now >= since + SEARCH_STEPS * step) {
				District.Car c = toAutoId != null ? district.car(toAutoId) : null;
				if (toAutoId == null) {
					List<District.Car> free = district.freeCars(route.get(0));
					if (free.isEmpty())
						break; // no car yet: searching goes on
					c = free.get(0);
				}
				if (c == null || c.refId != null || !c.acceptsOffers && toAutoId != null) {
					go(STATE_ENDCANCEL_BYOFFERTOAUTO, since + SEARCH_STEPS * step);
					continue;
				}
				car = c;
				c.refId = info.getRefId();
				AutoInfo a = district.autoTo(c, route.get(0));
				approachMinutes = a.getWaiting();
				info.setAutoinfo(a);
				info.setAutoOnMap(null);
				go(STATE_FOUNDAUTO, since + SEARCH_STEPS * step);
			}
			else if (s == STATE_AUTOARRIVING && now >= since + ARRIVE_STEPS * step) {
				info.getAutoinfo().setCoord(route.get(0));
				info.getAutoinfo().setWaiting(0);
				go(STATE_AUTOARRIVED, since + ARRIVE_STEPS * step);
			}
			else if (s == STATE_AUTOARRIVED && now >= since + ARRIVED_STEPS * step)
				go(STATE_AUTOONTHEGO, since + ARRIVED_STEPS * step);
			else if (s == STATE_AUTOONTHEGO && now >= since + TRIP_STEPS * step)
				finish(since + TRIP_STEPS * step);
			else
				break;
		}
		int s = info.getState();
		if (s == STATE_SEARCHINGAUTO) {
			List<AutoOnMap> onMap = new ArrayList<>();
			for (District.Car c : district.freeCars(route.get(0))) {
				AutoOnMap m = new AutoOnMap();
				m.setCoord(c.info.getCoord());
				onMap.add(m);
			}
			info.setAutoOnMap(onMap);
		}
		else if (s == STATE_AUTOARRIVING) {
			double f = (double) (now - since) / (ARRIVE_STEPS * step);
			info.getAutoinfo().setCoord(between(carStart, route.get(0), f));
			info.getAutoinfo().setWaiting((int) Math.ceil((1 - f) * approachMinutes));
		}
		else if (s == STATE_AUTOONTHEGO)
			info.getAutoinfo().setCoord(along(route, (double) (now - since) / (TRIP_STEPS * step)));
		return info;
	}

	boolean confirm(long now) {
		if (info.getState() != STATE_FOUNDAUTO)
			return false;
		carStart = car.info.getCoord();
		go(STATE_AUTOARRIVING, now);
		return true;
	}

	boolean cancel(String reason, long now) {
		int s = info.getState();
		if (s != STATE_PREDVARBOOKED && (s < STATE_SEARCHINGAUTO || s > STATE_AUTOARRIVED))
			return false;
		if (car != null) {
			car.info.setCoord(info.getAutoinfo().getCoord());
			car.refId = null;
		}
		info.setCancel_reason(reason);
		go(STATE_ENDCANCEL, now);
		return true;
	}

	boolean pay(long now) {
		if (info.getState() != STATE_WAITFORPAYMENT)
			return false;
		go(STATE_PAYMENTSUCCESS, now);
		return true;
	}

	/** The trip is over: its cost by the tariff, bonuses paid and earned, and the car is free again at the last address. */
	private void finish(long at) {
		double km = District.km(route);
		TripInfo t = new TripInfo();
		t.setCost(District.cost(tariff, route));
		t.setDistance(District.round1(km));
		t.setTime(district.minutes(km));
		t.setCoords(route);
		double pay = 0, acc = 0;
		if (district.bonusEnabled()) {
			if (withBonus)
				pay = Math.min(user.bonus, Math.floor(t.getCost() * district.bonus("maxPayPercent") / 100));
			acc = Math.round((t.getCost() - pay) * district.bonus("percent") / 100);
			user.bonus += acc - pay;
		}
		t.setBonusPaySum(pay);
		t.setBonusAccSum(acc);
		t.setCostWithoutBonus(t.getCost() - pay);
		t.setBalanceBonus(user.bonus);
		info.setTripInfo(t);
		Point end = route.get(route.size() - 1);
		info.getAutoinfo().setCoord(end);
		car.info.setCoord(end);
		car.refId = null;
		boolean byCard = district.node.path("config").path("payByCardInfo").isObject();
		go(byCard ? STATE_WAITFORPAYMENT : STATE_ENDSUCC, at);
	}

	static Point between(Point a, Point b, double f) {
		f = Math.max(0, Math.min(1, f));
		return new Point(a.getLat() + (b.getLat() - a.getLat()) * f, a.getLon() + (b.getLon() - a.getLon()) * f);
	}

	/** The point at fraction f of the route's length. */
	static Point along(List<Point> route, double f) {
		double left = District.km(route) * Math.max(0, Math.min(1, f));
		for (int i = 1; i < route.size(); i++) {
			double seg = District.km(route.get(i - 1), route.get(i));
			if (left <= seg && seg > 0)
				return between(route.get(i - 1), route.get(i), left / seg);
			left -= seg;
		}
		return route.get(route.size() - 1);
	}
}
