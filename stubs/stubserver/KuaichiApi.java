// Stand-in for the app's server: quick-eat (快吃) orders: a restaurant's fees and time-slot discounts, placing an
// order for a time, changing its time, its detail, the user's list of them and the payment voucher.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class KuaichiApi {

	static void register(StubServer s) {
		final State st = s.state;

		// each dish's discount at the time; with oid the order's time changes (before the restaurant confirms it)
		s.on("mfastfood/changeFoodTime", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			long time = Long.parseLong(r.param("time"));
			JSONObject o = r.param("oid") == null ? null : mine(st, user, r.intParam("oid", 0));
			if (r.param("oid") != null) {
				if (o == null) {
					return StubServer.fail(30, "订单不存在");
				}
				if (o.getIntValue("state") != -1 && o.getIntValue("state") != 2) {
					return StubServer.fail(1, "餐厅已确认，不能修改就餐时间");
				}
				if (time <= System.currentTimeMillis() / 1000) {
					return StubServer.fail(2, "就餐时间已过");
				}
				o.put("time", time);
				for (Object x : o.getJSONArray("dishes")) {
					JSONObject d = (JSONObject) x;
					d.put("price", d.getFloatValue("sell_price") * discount(st, o.getIntValue("rid"), st.dish(d.getString("did")), time) / 10);
				}
			}
			JSONArray data = new JSONArray();
			for (Object x : JSON.parseArray(r.param("foods"))) {
				JSONObject d = st.dish(((JSONObject) x).getString("d_id"));
				if (d != null) {
					JSONObject one = new JSONObject(true);
					one.put("d_id", d.getIntValue("id"));
					one.put("discount", discount(st, d.getIntValue("rid"), d, time));
					data.add(one);
				}
			}
			return StubServer.ok(data);
		});

		s.on("mfastfood/foodorder", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			for (JSONObject o : st.orders.values()) {
				if (r.param("keywords") != null && r.param("keywords").equals(o.getString("keywords"))) {
					return OrderApi.saved(o);
				}
			}
			if (r.param("name") == null || r.param("name").trim().isEmpty()) {
				return StubServer.fail(1, "请填写姓名");
			}
			long time;
			try {
				time = Long.parseLong(r.param("time"));
			} catch (RuntimeException e) {
				return StubServer.fail(2, "请选择就餐时间");
			}
			int rid = r.intParam("rid", 0);
			JSONArray foods = r.param("foods") == null ? new JSONArray() : JSON.parseArray(r.param("foods"));
			if (foods.isEmpty()) {
				return StubServer.fail(31, "还没点菜");
			}
			int oid = st.orders.keySet().stream().max(Integer::compare).orElse(0) + 1;
			JSONArray dishes = OrderApi.dishes(st, foods, rid, oid, d -> discount(st, rid, d, time));
			if (dishes == null) {
				return StubServer.fail(44, "菜品已沽清");
			}
			JSONArray fees = OrderApi.fees(st, r.param("o_fees"), rid, oid);
			JSONObject rest = st.restaurant(rid);
			JSONObject o = new JSONObject(true);
			o.put("oid", oid);
			o.put("rid", rid);
			o.put("r_name", rest == null ? "餐厅" + rid : rest.getString("name"));
			o.put("uid", user.getIntValue("uid"));
			o.put("type", DishApi.QUICK);
			o.put("state", DishApi.UNSENT);
			o.put("createtime", System.currentTimeMillis() / 1000);
			o.put("time", time);
			o.put("reviewed", false);
			o.put("dishes", dishes);
			o.put("fees", fees);
			for (String k : new String[] { "num", "name", "sex", "mobile", "content", "invoice_type", "invoice_name", "keywords" }) {
				o.put(k, r.param(k));
			}
			st.orders.put(oid, o);
			return OrderApi.saved(o);
		});

		s.on("mfastfood/fastfooddetail", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject o = user == null ? null : mine(st, user, r.intParam("oid", 0));
			if (o == null) {
				return user == null ? ReviewApi.LOGIN : StubServer.fail(30, "订单不存在");
			}
			JSONObject data = new JSONObject(true);
			data.put("id", o.get("oid"));
			data.put("r_id", o.getString("rid"));
			data.put("r_name", o.getString("r_name"));
			data.put("state", o.get("state"));
			data.put("time", o.containsKey("time") ? o.getLongValue("time") : o.getLongValue("createtime"));
			for (String k : new String[] { "num", "name", "content" }) {
				data.put(k, o.containsKey(k) ? o.getString(k) : "");
			}
			data.put("real_price", String.format("%.2f", total(o)));
			data.put("open_time", hours(st, o.getIntValue("rid"))[0]);
			data.put("close_time", hours(st, o.getIntValue("rid"))[1]);
			JSONArray foods = new JSONArray(), fees = new JSONArray();
			for (Object x : o.getJSONArray("dishes")) {
				JSONObject d = (JSONObject) x, f = new JSONObject(true);
				f.put("id", d.getString("odid"));
				f.put("d_id", d.getString("did"));
				f.put("name", d.getString("name"));
				f.put("num", d.getString("num"));
				f.put("price", String.format("%.2f", d.getFloatValue("price")));
				foods.add(f);
			}
			for (Object x : o.containsKey("fees") ? o.getJSONArray("fees") : new JSONArray()) {
				JSONObject d = (JSONObject) x, f = new JSONObject(true);
				f.put("name", d.getString("name"));
				f.put("num", d.getString("num"));
				f.put("price", String.format("%.2f", d.getFloatValue("price")));
				fees.add(f);
			}
			data.put("foods", foods);
			data.put("fees", fees);
			return StubServer.ok(data);
		});

		// the user's quick-eat orders, newest first, after the cursor oid (0 = from the top)
		s.on("mfastfood/fastfoodlist", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			int from = r.intParam("oid", 0);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : st.orders.values()) {
				if (o.getIntValue("uid") == user.getIntValue("uid") && o.getIntValue("type") == DishApi.QUICK
						&& (from == 0 || o.getIntValue("oid") < from)) {
					mine.add(o);
				}
			}
			mine.sort((a, b) -> b.getIntValue("oid") - a.getIntValue("oid"));
			JSONArray list = new JSONArray();
			for (JSONObject o : mine.subList(0, Math.min(ReviewApi.PAGE, mine.size()))) {
				JSONObject rest = st.restaurant(o.getIntValue("rid"));
				int num = 0;
				for (Object x : o.getJSONArray("dishes")) {
					num += ((JSONObject) x).getIntValue("num");
				}
				JSONObject row = new JSONObject(true);
				row.put("id", o.get("oid"));
				row.put("state", o.get("state"));
				row.put("name", o.getString("r_name"));
				row.put("s_photo", s.imageUrl(rest != null ? rest.getString("s_photo") : "rest" + o.getString("rid")));
				row.put("d_num", num);
				row.put("real_price", String.format("%.2f", total(o)));
				row.put("time", o.containsKey("time") ? o.getLongValue("time") : o.getLongValue("createtime"));
				row.put("is_comment", o.getBooleanValue("reviewed") ? 1 : 0);
				row.put("pay_another", o.getIntValue("pay_another"));
				row.put("payanother_state", o.getIntValue("payanother_state"));
				list.add(row);
			}
			JSONObject data = new JSONObject(true);
			data.put("list", list);
			return StubServer.ok(data);
		});

		// the voucher of a paid order
		s.on("mfastfood/payment", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject o = user == null ? null : mine(st, user, r.intParam("oid", 0));
			if (o == null) {
				return user == null ? ReviewApi.LOGIN : StubServer.fail(30, "订单不存在");
			}
			int state = o.getIntValue("state");
			if (state != 2 && state != 3 && state != 5) {
				return StubServer.fail(1, "订单还未支付");
			}
			JSONObject data = new JSONObject(true);
			data.put("money", String.format("%.2f", total(o)));
			data.put("oid", o.getString("oid"));
			data.put("r_name", o.getString("r_name"));
			data.put("source", o.getString("type"));
			data.put("alias", String.valueOf(1000 + o.getIntValue("oid") % 1000));
			data.put("t_type", o.containsKey("t_type") ? o.getString("t_type") : "");
			data.put("t_name", o.containsKey("t_name") ? o.getString("t_name") : "");
			data.put("now_state", state == 5 ? "已完成" : "已支付");
			data.put("pay_type", o.containsKey("pay_type") ? o.getString("pay_type") : "在线支付");
			data.put("time", o.containsKey("paytime") ? o.getString("paytime") : o.getString("createtime"));
			return StubServer.ok(data);
		});
	}

	private static JSONObject mine(State st, JSONObject user, int oid) {
		JSONObject o = st.orders.get(oid);
		return o != null && o.getIntValue("uid") == user.getIntValue("uid") ? o : null;
	}

	/** {open, close} "HH:mm" of the restaurant's first and last working hours (10:00-22:00 if none). */
	private static String[] hours(State st, int rid) {
		JSONObject rest = st.restaurant(rid);
		JSONArray h = rest == null ? null : rest.getJSONArray("working_time");
		return h == null || h.isEmpty() ? new String[] { "10:00", "22:00" }
				: new String[] { h.getJSONObject(0).getString("open_time"), h.getJSONObject(h.size() - 1).getString("close_time") };
	}

	/** A dish's discount at the time: the lower of its own (f_discount, 0 = none) and the time slot's. */
	static float discount(State st, int rid, JSONObject dish, long time) {
		float own = dish == null ? 0 : dish.getFloatValue("f_discount");
		return Math.min(RestApi.discount(st, st.restaurant(rid), time), own > 0 && own < 10 ? own : 10);
	}

	private static float total(JSONObject o) {
		float sum = 0;
		for (String k : new String[] { "dishes", "fees" }) {
			for (Object x : o.containsKey(k) ? o.getJSONArray(k) : new JSONArray()) {
				sum += ((JSONObject) x).getFloatValue("price") * ((JSONObject) x).getIntValue("num");
			}
		}
		return sum;
	}
}
