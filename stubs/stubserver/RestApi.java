// Stand-in for the app's server: restaurant lists (filters, distance order, paging) and time-slot discounts.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RestApi {

	static final String[] DAYS = { "today", "tomorrow", "aftertomorrow" };

	static void register(StubServer s) {
		s.on("r/rlist", r -> rlist(s, r));
		s.on("fastfood/rlist", r -> rlist(s, r));
		s.on("r/getRTimeDiscount", r -> {
			JSONObject rest = s.state.restaurant(r.param("rid"));
			int day = Arrays.asList(DAYS).indexOf(r.param("day"));
			if (rest == null || day < 0) {
				return StubServer.fail(1, "参数错误");
			}
			LocalDate date = LocalDate.now(OrderApi.ZONE).plusDays(day);
			JSONArray out = new JSONArray();
			for (JSONObject slot : slots(s.state, rest, date)) {
				JSONObject o = new JSONObject(true);
				o.put("begin_time", slot.getLong("begin_time"));
				o.put("end_time", slot.getLong("end_time"));
				o.put("discount", slot.getString("discount"));
				o.put("r_id", rest.getString("id"));
				out.add(o);
			}
			out.sort(Comparator.comparingLong(o -> ((JSONObject) o).getLongValue("begin_time")));
			return StubServer.ok(out);
		});
	}

	/**
	 * Restaurants matching keyword, dish type (cuisine), scene (type) and, when time is given, open at that
	 * time; nearest first when addrx/addry are given. The lists that send source page by offset, 10 a page;
	 * the search pages by index, 20 a page.
	 */
	static Object rlist(StubServer s, Request r) {
		String keyword = r.param("keyword") == null ? "" : r.param("keyword");
		String cuisine = r.param("cuisine") == null ? "" : r.param("cuisine");
		String type = r.param("type") == null ? "" : r.param("type");
		String time = r.param("time") == null ? "" : r.param("time");
		ZonedDateTime at = time.isEmpty() ? ZonedDateTime.now(OrderApi.ZONE)
				: Instant.ofEpochSecond(Long.parseLong(time)).atZone(OrderApi.ZONE);
		boolean located = number(r.param("addrx")) && number(r.param("addry"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = s.state.data.getJSONArray("restaurants");
		for (int i = 0; i < all.size(); i++) {
			JSONObject rest = all.getJSONObject(i);
			if (!(rest.getString("name") + rest.getString("addr") + rest.getString("cname")).contains(keyword)
					|| !cuisine.isEmpty() && !rest.getJSONArray("dish_types").contains(Integer.parseInt(cuisine))
					|| !type.isEmpty() && !rest.getJSONArray("scenes").contains(type)
					|| !time.isEmpty() && !open(rest, at.toLocalTime().toSecondOfDay())) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "id", "name", "cname", "average_price", "area", "score", "recommend" }) {
				row.put(k, rest.getString(k));
			}
			row.put("s_photo", s.imageUrl(rest.getString("s_photo")));
			row.put("now_discount", discount(s.state, rest, at.toEpochSecond()));
			if (located) {
				double m = distance(Double.parseDouble(r.param("addry")), Double.parseDouble(r.param("addrx")),
						rest.getDoubleValue("addr_y"), rest.getDoubleValue("addr_x"));
				row.put("meters", m);
				row.put("length", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
			}
			found.add(row);
		}
		if (located) {
			found.sort(Comparator.comparingDouble(o -> o.getDoubleValue("meters")));
			found.forEach(o -> o.remove("meters"));
		}
		int size = r.param("source") == null ? 20 : 10;
		int from = Math.max(0, size == 20 ? r.intParam("page", 0) * size : r.intParam("page", 0));
		JSONObject data = new JSONObject(true);
		data.put("rList", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
		data.put("time", String.valueOf(at.toEpochSecond()));
		data.put("scene", s.state.data.getJSONArray("scenes"));
		if ("1".equals(r.param("need"))) {
			JSONArray cuisines = new JSONArray();
			JSONArray list = s.state.data.getJSONArray("cuisines");
			for (int i = 0; i < list.size(); i++) {
				JSONObject c = (JSONObject) list.getJSONObject(i).clone();
				JSONArray child = new JSONArray();
				JSONArray types = s.state.data.getJSONArray("dish_types");
				for (int j = 0; j < types.size(); j++) {
					if (types.getJSONObject(j).getString("parent_id").equals(c.getString("id"))) {
						child.add(types.getJSONObject(j));
					}
				}
				c.put("child", child);
				cuisines.add(c);
			}
			data.put("cuisine", cuisines);
		}
		return StubServer.ok(data);
	}

	/** The restaurant's discount slots on that date (by weekday, 1 = Monday). */
	static List<JSONObject> slots(State st, JSONObject rest, LocalDate date) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = st.data.getJSONArray("time_discounts");
		for (int i = 0; i < all.size(); i++) {
			JSONObject slot = all.getJSONObject(i);
			if (slot.getString("rid").equals(rest.getString("id"))
					&& slot.getJSONArray("weekdays").contains(date.getDayOfWeek().getValue())) {
				out.add(slot);
			}
		}
		return out;
	}

	/**
	 * The time-slot rule of every answer: the lowest discount of the restaurant's slots covering that moment (epoch
	 * seconds) on that date's weekday, in the app's zone; 10 (none) otherwise or for no restaurant.
	 */
	static float discount(State st, JSONObject rest, long time) {
		float best = 10;
		ZonedDateTime at = Instant.ofEpochSecond(time).atZone(OrderApi.ZONE);
		int sec = at.toLocalTime().toSecondOfDay();
		for (JSONObject slot : rest == null ? new ArrayList<JSONObject>() : slots(st, rest, at.toLocalDate())) {
			if (slot.getIntValue("begin_time") <= sec && sec < slot.getIntValue("end_time")) {
				best = Math.min(best, slot.getFloatValue("discount"));
			}
		}
		return best;
	}

	static boolean open(JSONObject rest, int sec) {
		JSONArray hours = rest.getJSONArray("working_time");
		for (int i = 0; i < hours.size(); i++) {
			if (seconds(hours.getJSONObject(i).getString("open_time")) <= sec
					&& sec < seconds(hours.getJSONObject(i).getString("close_time"))) {
				return true;
			}
		}
		return false;
	}

	static int seconds(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
	}

	static boolean number(String v) {
		try {
			return v != null && Double.parseDouble(v) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
