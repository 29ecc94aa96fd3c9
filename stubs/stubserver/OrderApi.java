// Stand-in for the app's server: in-shop orders (tables, fees, time discounts, placing and saving an order, its
// detail and timeline, its dishes for editing, praise, sharing, cancelling a pay-for-me request, the order list).
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderApi {

	/** The app's zone: the one its Calendar reads (it runs in this JVM). */
	static final ZoneId ZONE = ZoneId.systemDefault();

	static void register(StubServer s) {
		final State st = s.state;

		// tables of a restaurant: t_0 hall, t_1 private rooms
		s.on("mfastfood/tlist", r -> {
			JSONArray hall = new JSONArray(), room = new JSONArray();
			for (Object x : st.data.getJSONArray("tables")) {
				JSONObject t = (JSONObject) x;
				if (t.getIntValue("rid") == r.intParam("rid", 0)) {
					(t.getIntValue("type") == 1 ? room : hall).add(t);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("t_0", hall);
			data.put("t_1", room);
			return StubServer.ok(data);
		});

		s.on("mfastfood/getallfees", r -> {
			JSONArray fees = new JSONArray();
			for (Object x : st.data.getJSONArray("fees")) {
				JSONObject f = (JSONObject) x;
				if (f.getIntValue("rid") == r.intParam("rid", 0)) {
					JSONObject fee = new JSONObject(true);
					fee.putAll(f);
					fee.put("num", 0);
					fees.add(fee);
				}
			}
			JSONObject rest = st.restaurant(r.intParam("rid", 0));
			JSONArray hours = rest == null ? null : rest.getJSONArray("working_time");
			JSONObject data = new JSONObject(true);
			data.put("fees", fees);
			data.put("open_time", hours == null ? "10:00" : hours.getJSONObject(0).getString("open_time"));
			data.put("close_time", hours == null ? "22:00" : hours.getJSONObject(hours.size() - 1).getString("close_time"));
			return StubServer.ok(data);
		});

		// the restaurant's time-slot discounts today (seed key time_discounts) and the one in force now (10 = none)
		s.on("mfastfood/gettimefastfooddiscount", r -> {
			JSONObject rest = st.restaurant(r.intParam("rid", 0));
			List<JSONObject> slots = rest == null ? new ArrayList<JSONObject>() : RestApi.slots(st, rest, LocalDate.now(ZONE));
			long now = System.currentTimeMillis() / 1000;
			JSONObject data = new JSONObject(true);
			data.put("time_discount_open", slots.isEmpty() ? 0 : 1);
			data.put("discounts", slots);
			data.put("discount", RestApi.discount(st, rest, now));
			data.put("time", now);
			return StubServer.ok(data);
		});

		s.on("otoken/foodorder", r -> place(s, r, true));
		s.on("otoken/saveorder", r -> place(s, r, false));

		s.on("otoken/orderdetail", r -> {
			JSONObject o = mine(st, r);
			if (o == null) {
				return noOrder(st, r);
			}
			JSONObject info = new JSONObject(true);
			JSONObject rest = st.restaurant(o.getIntValue("rid"));
			info.put("id", o.getString("oid"));
			info.put("r_id", o.getString("rid"));
			info.put("r_name", o.getString("r_name"));
			info.put("addr", rest == null ? "" : rest.getString("addr"));
			info.put("addr_x", rest == null ? "" : rest.getString("addr_x"));
			info.put("addr_y", rest == null ? "" : rest.getString("addr_y"));
			info.put("logo", s.imageUrl(rest != null ? rest.getString("s_photo") : "rest" + o.getString("rid")));
			for (String k : new String[] { "t_type", "t_name", "content", "r_comment_content", "r_comment_score", "r_comment_reply" }) {
				info.put(k, o.containsKey(k) ? o.getString(k) : "");
			}
			info.put("state", o.get("state"));
			info.put("pay_another", o.getIntValue("pay_another"));
			info.put("payanother_state", o.getIntValue("payanother_state"));
			info.put("is_shared", shared(o));
			info.put("cook_state", o.containsKey("cook_state") ? o.getString("cook_state") : "1");
			JSONArray foods = new JSONArray(), fees = new JSONArray();
			int num = 0;
			for (Object x : o.getJSONArray("dishes")) {
				JSONObject d = dish(o, (JSONObject) x, foods.size());
				num += d.getIntValue("num");
				foods.add(d);
			}
			for (Object x : o.containsKey("fees") ? o.getJSONArray("fees") : new JSONArray()) {
				fees.add(dish(o, (JSONObject) x, 20 + fees.size()));
			}
			info.put("foods", foods);
			info.put("fees", fees);
			info.put("d_num", num);
			float[] t = totals(o);
			info.put("price", t[0]);
			info.put("real_sell_price", t[1]);
			info.put("real_price", t[1]);
			JSONObject data = new JSONObject(true);
			data.put("info", info);
			data.put("is_shared", shared(o));
			data.put("states", o.containsKey("states") ? o.getJSONArray("states") : new JSONArray());
			return StubServer.ok(data);
		});

		// the order's dishes as the menu's cart, to change them (otoken/savechangefood)
		s.on("otoken/nowfood", r -> {
			JSONObject o = mine(st, r);
			if (o == null) {
				return noOrder(st, r);
			}
			JSONArray ods = new JSONArray();
			for (Object x : o.getJSONArray("dishes")) {
				JSONObject d = (JSONObject) x, seed = st.dish(did(d));
				JSONObject od = new JSONObject(true);
				od.put("id", did(d));
				od.put("name", d.getString("name"));
				od.put("num", d.getIntValue("num"));
				od.put("sell_price", seed != null ? seed.getString("sell_price") : d.getString("price"));
				od.put("discount", seed != null ? seed.getFloatValue("f_discount") : 0);
				od.put("d_c_id", seed != null ? seed.getIntValue("category") : 0);
				od.put("d_c_name", category(st, od.getIntValue("d_c_id")));
				ods.add(od);
			}
			JSONObject data = new JSONObject(true);
			data.put("ods", ods);
			data.put("content", o.containsKey("content") ? o.getString("content") : "");
			return StubServer.ok(data);
		});

		s.on("otoken/praise", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			for (JSONObject o : st.orders.values()) {
				for (Object x : o.getIntValue("uid") == user.getIntValue("uid") ? o.getJSONArray("dishes") : new JSONArray()) {
					JSONObject d = (JSONObject) x;
					if (String.valueOf(d.get("odid")).equals(r.param("odid"))) {
						d.put("is_praise", r.intParam("praise", 0) == 1 ? 1 : 0);
						return StubServer.ok(null);
					}
				}
			}
			return StubServer.fail(54, "此菜已下架");
		});

		// share a finished order for coupons (粮票): the order counts as shared
		s.on("coupon/sharemsg", r -> {
			JSONObject o = mine(st, r);
			if (o == null) {
				return noOrder(st, r);
			}
			o.put("is_shared", "1");
			JSONObject data = new JSONObject(true);
			data.put("oid", o.getIntValue("oid"));
			data.put("url", s.baseUrl() + "/share/" + o.getString("oid"));
			data.put("title", "我在" + o.getString("r_name") + "吃饭，送你粮票");
			data.put("content", "用麦豆米店内点菜，分享就得粮票。");
			data.put("picurl", s.imageUrl("share"));
			return StubServer.ok(data);
		});

		s.on("otoken/checkclosing", r -> {
			JSONObject o = mine(st, r);
			if (o == null) {
				return StubServer.fail(30, "订单不存在");
			}
			if (o.getIntValue("state") != 2) {
				return StubServer.fail(37, "订单不需要结账");
			}
			return "1".equals(o.getString("cook_state")) || !o.containsKey("cook_state") ? StubServer.ok(null)
					: StubServer.fail(54, "菜品未处理完成");
		});

		// the user's in-shop orders, newest first, created before the cursor createtime (0 = from the top)
		s.on("otoken/orderlist", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			long from = Long.parseLong(r.param("createtime") == null ? "0" : r.param("createtime"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : st.orders.values()) {
				if (o.getIntValue("uid") == user.getIntValue("uid") && o.getIntValue("type") == DishApi.SHOP
						&& (from == 0 || o.getLongValue("createtime") < from)) {
					mine.add(o);
				}
			}
			mine.sort((a, b) -> Long.compare(b.getLongValue("createtime"), a.getLongValue("createtime")));
			JSONArray list = new JSONArray();
			for (JSONObject o : mine.subList(0, Math.min(ReviewApi.PAGE, mine.size()))) {
				JSONObject row = ReviewApi.row(s, o);
				row.put("createtime", o.getLongValue("createtime"));
				row.put("is_comment", o.getBooleanValue("reviewed") ? 1 : 0);
				row.put("payanother_state", o.getIntValue("payanother_state"));
				row.put("real_price", String.format("%.2f", totals(o)[1]));
				list.add(row);
			}
			JSONObject data = new JSONObject(true);
			data.put("oclist", new JSONArray());
			data.put("list", list);
			return StubServer.ok(data);
		});

		// an order that never went to the kitchen (state up to 0)
		s.on("otoken/delordercart", r -> {
			JSONObject o = mine(st, r);
			if (o == null) {
				return noOrder(st, r);
			}
			if (o.getIntValue("state") > 0) {
				return StubServer.fail(1, "订单已提交，不能删除");
			}
			st.orders.remove(o.getInteger("oid"));
			return StubServer.ok(null);
		});
	}

	/** otoken/foodorder (at a table: the order is in the shop, state 2) and otoken/saveorder (no table yet, -1). */
	private static Object place(StubServer s, Request r, boolean atTable) {
		State st = s.state;
		JSONObject user = st.otokens.get(r.param("otoken"));
		if (user == null) {
			return ReviewApi.LOGIN;
		}
		for (JSONObject o : st.orders.values()) {
			if (r.param("keywords") != null && r.param("keywords").equals(o.getString("keywords"))) {
				return saved(o);
			}
		}
		int rid = r.intParam("rid", 0);
		JSONObject table = null;
		for (Object x : atTable ? st.data.getJSONArray("tables") : new JSONArray()) {
			JSONObject t = (JSONObject) x;
			if (t.getIntValue("rid") == rid && t.getString("id").equals(r.param("tid"))) {
				table = t;
			}
		}
		if (atTable && table == null) {
			return StubServer.fail(1, "请选择座位号");
		}
		JSONArray foods = r.param("foods") == null ? new JSONArray() : JSON.parseArray(r.param("foods"));
		if (foods.isEmpty()) {
			return StubServer.fail(31, "还没点菜");
		}
		int oid = st.orders.keySet().stream().max(Integer::compare).orElse(0) + 1;
		JSONArray dishes = dishes(st, foods, rid, oid, seed -> {
			float off = seed.getFloatValue("f_discount");
			return off > 0 && off < 10 ? off : 10;
		});
		if (dishes == null) {
			return StubServer.fail(44, "菜品已沽清");
		}
		JSONArray fees = fees(st, r.param("o_fees"), rid, oid);
		JSONObject rest = st.restaurant(rid);
		JSONObject o = new JSONObject(true);
		o.put("oid", oid);
		o.put("rid", rid);
		o.put("r_name", rest == null ? "餐厅" + rid : rest.getString("name"));
		o.put("uid", user.getIntValue("uid"));
		o.put("type", DishApi.SHOP);
		o.put("state", atTable ? 2 : -1);
		o.put("createtime", Math.max(System.currentTimeMillis() / 1000, lastCreatetime(st) + 1));
		o.put("reviewed", false);
		o.put("dishes", dishes);
		o.put("fees", fees);
		o.put("t_type", table == null ? "" : table.getIntValue("type") == 1 ? "包厢" : "大厅");
		o.put("t_name", table == null ? "" : table.getString("name"));
		for (String k : new String[] { "content", "num_peoper", "invoice_type", "invoice_name", "keywords" }) {
			o.put(k, r.param(k));
		}
		o.put("cook_state", "1");
		o.put("is_shared", "0");
		o.put("states", new JSONArray());
		timeline(o, 1, atTable ? "已下单" : "已保存订单", atTable ? "您在" + o.getString("t_type") + o.getString("t_name") + "下单" : "到店后选座下单");
		st.orders.put(oid, o);
		return saved(o);
	}

	/**
	 * Parameter foods as the dishes of order oid, each at the app's price of its configuration and its discount
	 * (10 = none); null when one is not on sale at restaurant rid.
	 */
	static JSONArray dishes(State st, JSONArray foods, int rid, int oid, Function<JSONObject, Float> discount) {
		JSONArray dishes = new JSONArray();
		for (Object x : foods) {
			JSONObject f = (JSONObject) x, seed = st.dish(f.getString("d_id"));
			if (seed == null || seed.getIntValue("rid") != rid || "1".equals(seed.getString("sell_out"))) {
				return null;
			}
			JSONObject d = new JSONObject(true);
			d.put("odid", oid * 100 + dishes.size() + 1);
			d.put("did", seed.getIntValue("id"));
			d.put("name", seed.getString("name"));
			d.put("sell_price", DishApi.price(st, seed, f));
			d.put("price", d.getFloatValue("sell_price") * discount.apply(seed) / 10);
			d.put("num", f.getIntValue("num"));
			d.put("pic", seed.getString("photo"));
			dishes.add(d);
		}
		return dishes;
	}

	/** The fees of restaurant rid that parameter o_fees ({"food": [{did, num}]}) chose, as the fees of order oid. */
	static JSONArray fees(State st, String oFees, int rid, int oid) {
		JSONArray fees = new JSONArray();
		JSONArray chosen = oFees == null || oFees.isEmpty() ? null : JSON.parseObject(oFees).getJSONArray("food");
		for (Object x : chosen == null ? new JSONArray() : chosen) {
			JSONObject f = (JSONObject) x;
			for (Object y : st.data.getJSONArray("fees")) {
				JSONObject fee = (JSONObject) y;
				if (fee.getIntValue("rid") == rid && fee.getString("id").equals(f.getString("did"))) {
					JSONObject d = new JSONObject(true);
					d.put("odid", oid * 100 + 50 + fees.size());
					d.put("name", fee.getString("name"));
					d.put("price", fee.getFloatValue("sell_price"));
					d.put("num", f.getIntValue("num"));
					fees.add(d);
				}
			}
		}
		return fees;
	}

	static JSONObject saved(JSONObject o) {
		JSONObject data = new JSONObject(true);
		data.put("oid", o.getString("oid"));
		data.put("deskwait", 0);
		return StubServer.ok(data);
	}

	/** An entry of the order's timeline (OrderInfoResult.OrderState). */
	static void timeline(JSONObject o, int type, String title, String content) {
		if (!o.containsKey("states")) {
			o.put("states", new JSONArray());
		}
		JSONObject e = new JSONObject(true);
		e.put("type", type);
		e.put("title", title);
		e.put("content", content);
		e.put("createtime", System.currentTimeMillis() / 1000);
		o.getJSONArray("states").add(e);
	}

	/** {original price, price after the dishes' discounts} of the dishes and fees. */
	static float[] totals(JSONObject o) {
		float price = 0, real = 0;
		for (String k : new String[] { "dishes", "fees" }) {
			for (Object x : o.containsKey(k) ? o.getJSONArray(k) : new JSONArray()) {
				JSONObject d = (JSONObject) x;
				price += (d.containsKey("sell_price") ? d.getFloatValue("sell_price") : d.getFloatValue("price")) * d.getIntValue("num");
				real += unit(d) * d.getIntValue("num");
			}
		}
		return new float[] { price, real };
	}

	/** The price of one, after the dish's discount (the menu's entries carry sell_price and f_discount). */
	private static float unit(JSONObject d) {
		float off = d.getFloatValue("f_discount");
		return d.containsKey("price") ? d.getFloatValue("price") : d.getFloatValue("sell_price") * (off > 0 && off < 10 ? off / 10 : 1);
	}

	/** A dish of an order as OrderInfoResult.OrderDish (the menu's entries carry d_id and sell_price instead). */
	private static JSONObject dish(JSONObject o, JSONObject d, int i) {
		if (!d.containsKey("odid")) {
			d.put("odid", o.getIntValue("oid") * 100 + 70 + i);
		}
		JSONObject od = new JSONObject(true);
		od.put("id", d.getString("odid"));
		od.put("name", d.getString("name"));
		od.put("num", d.getString("num"));
		od.put("price", unit(d));
		od.put("sell_out", 0);
		od.put("send_back_num", d.getIntValue("send_back_num"));
		od.put("is_praise", d.getIntValue("is_praise"));
		od.put("d_comment_content", d.containsKey("d_comment_content") ? d.getString("d_comment_content") : "");
		return od;
	}

	private static String did(JSONObject d) {
		return d.containsKey("did") ? d.getString("did") : d.getString("d_id");
	}

	private static String shared(JSONObject o) {
		return "1".equals(o.getString("is_shared")) ? "1" : "0";
	}

	private static long lastCreatetime(State st) {
		return st.orders.values().stream().mapToLong(o -> o.getLongValue("createtime")).max().orElse(0);
	}

	private static JSONObject mine(State st, Request r) {
		JSONObject user = st.otokens.get(r.param("otoken"));
		JSONObject o = user == null ? null : st.orders.get(r.intParam("oid", 0));
		return o != null && o.getIntValue("uid") == user.getIntValue("uid") ? o : null;
	}

	private static JSONObject noOrder(State st, Request r) {
		return st.otokens.get(r.param("otoken")) == null ? ReviewApi.LOGIN : StubServer.fail(30, "订单不存在");
	}

	private static String category(State st, int id) {
		JSONArray all = st.data.getJSONArray("dish_categories");
		for (Object x : all == null ? new JSONArray() : all) {
			if (((JSONObject) x).getIntValue("id") == id) {
				return ((JSONObject) x).getString("name");
			}
		}
		return "";
	}
}
