// Stand-in for the app's server: the menu (dish categories, dishes, special-dish options) and the calls that put the chosen dishes into a cart or an order.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DishApi {

	/** Order types: in the shop, quick-eat. */
	static final int SHOP = 3, QUICK = 5;
	/** Order states: a cart or an unpaid quick-eat order; done and later (no more dishes). */
	static final int UNSENT = -1, DONE = 5;

	static void register(StubServer s) {
		s.on("d/dList", r -> {
			// quick-eat (source 5): each dish at the discount its order will be priced at for the chosen time
			String time = r.param("time") == null ? "" : r.param("time");
			long at = time.matches("\\d+") ? Long.parseLong(time) : System.currentTimeMillis() / 1000;
			Function<JSONObject, JSONObject> shown = d -> {
				JSONObject o = dish(s, d);
				if ("5".equals(r.param("source"))) {
					o.put("f_discount", KuaichiApi.discount(s.state, r.intParam("rid", 0), d, at));
				}
				return o;
			};
			List<JSONObject> dishes = new ArrayList<JSONObject>();
			for (Object o : s.state.data.getJSONArray("dishes")) {
				if (((JSONObject) o).getIntValue("rid") == r.intParam("rid", 0)) {
					dishes.add((JSONObject) o);
				}
			}
			JSONArray list = new JSONArray();
			// 猜你爱吃: the three most praised dishes still on sale
			JSONArray guess = new JSONArray();
			dishes.stream().filter(d -> !"1".equals(d.getString("sell_out")))
					.sorted((a, b) -> b.getIntValue("praise_num") - a.getIntValue("praise_num")).limit(3)
					.forEach(d -> guess.add(shown.apply(d)));
			if (!guess.isEmpty()) {
				list.add(category(0, "猜你爱吃", guess));
			}
			for (Object o : s.state.data.getJSONArray("dish_categories")) {
				JSONObject c = (JSONObject) o;
				JSONArray in = new JSONArray();
				for (JSONObject d : dishes) {
					if (d.getIntValue("category") == c.getIntValue("id")) {
						in.add(shown.apply(d));
					}
				}
				if (c.getIntValue("rid") == r.intParam("rid", 0)) {
					list.add(category(c.getIntValue("id"), c.getString("name"), in));
				}
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			return StubServer.ok(data);
		});
		s.on("d/anothermsg", r -> {
			JSONObject options = s.state.data.getJSONObject("dish_options").getJSONObject(r.param("did"));
			return options == null ? StubServer.fail(1, "此菜品没有可选项") : StubServer.ok(options);
		});
		s.on("otoken/addfood", r -> submit(s, r, SHOP, false));
		s.on("otoken/cartaddfood", r -> submit(s, r, SHOP, false));
		s.on("otoken/savechangefood", r -> submit(s, r, SHOP, true));
		s.on("mfastfood/addfood", r -> submit(s, r, QUICK, false));
	}

	private static JSONObject category(int id, String name, JSONArray dishes) {
		JSONObject c = new JSONObject(true);
		c.put("id", id);
		c.put("name", name);
		c.put("list", dishes);
		return c;
	}

	/** A seed dish as the app reads it: the photo name becomes b_photo, child dishes likewise. */
	private static JSONObject dish(StubServer s, JSONObject seed) {
		JSONObject d = new JSONObject(true);
		d.putAll(seed);
		d.remove("photo");
		d.put("b_photo", seed.containsKey("photo") ? s.imageUrl(seed.getString("photo")) : "");
		if (seed.containsKey("child")) {
			JSONArray child = new JSONArray();
			for (Object c : seed.getJSONArray("child")) {
				child.add(dish(s, (JSONObject) c));
			}
			d.put("child", child);
		}
		return d;
	}

	/** The seed dish (or child dish) with this id in restaurant rid, or null. */
	private static JSONObject find(StubServer s, int rid, String id) {
		for (Object o : s.state.data.getJSONArray("dishes")) {
			JSONObject d = (JSONObject) o;
			if (d.getIntValue("rid") != rid) {
				continue;
			}
			if (d.getString("id").equals(id)) {
				return d;
			}
			for (Object c : d.getJSONArray("child") == null ? new JSONArray() : d.getJSONArray("child")) {
				if (((JSONObject) c).getString("id").equals(id)) {
					return (JSONObject) c;
				}
			}
		}
		return null;
	}

	/**
	 * The price of one dish as food (what the app sends) chose it, before discounts, by the menu's rule: the chosen size's
	 * price (standard), else the dish's, times wish_num when above 0, plus each paid add-on (garnishing) times its count.
	 */
	static float price(State st, JSONObject dish, JSONObject food) {
		JSONObject options = st.data.getJSONObject("dish_options").getJSONObject(dish.getString("id"));
		if (options == null) {
			return dish.getFloatValue("sell_price");
		}
		JSONObject size = option(options, "standardMsg", food.getString("standard"));
		float weight = food.getFloatValue("wish_num");
		float price = (size != null && size.getFloatValue("price") > 0 ? size.getFloatValue("price") : dish.getFloatValue("sell_price"))
				* (weight > 0 ? weight : 1);
		for (Object x : food.containsKey("garnishing") ? food.getJSONArray("garnishing") : new JSONArray()) {
			JSONObject chosen = (JSONObject) x, add = option(options, "garnishingMsg", chosen.getString("id"));
			price += add == null ? 0 : add.getFloatValue("price") * chosen.getIntValue("num");
		}
		return price;
	}

	/** The option of id in group (standardMsg, garnishingMsg) of a dish's options, or null. */
	private static JSONObject option(JSONObject options, String group, String id) {
		JSONArray list = options.containsKey(group) ? options.getJSONObject(group).getJSONArray("list") : new JSONArray();
		for (Object x : list) {
			if (((JSONObject) x).getString("id").equals(id)) {
				return (JSONObject) x;
			}
		}
		return null;
	}

	/**
	 * Puts the dishes of parameter foods into the user's order oid, or else into the user's cart for rid (cart), or a
	 * new order; replace swaps the order's dishes (only before the kitchen starts, state up to 1).
	 */
	private static Object submit(StubServer s, Request r, int type, boolean replace) {
		JSONObject user = s.state.otokens.get(r.param("otoken"));
		if (user == null) {
			return StubServer.fail(21, "请重新登录");
		}
		JSONArray foods = r.param("foods") == null ? null : JSON.parseArray(r.param("foods"));
		if (foods == null || foods.isEmpty()) {
			return StubServer.fail(31, "还没点菜");
		}
		JSONObject order = null;
		boolean cart = r.route.equals("otoken/cartaddfood");
		if (r.param("oid") != null) {
			order = s.state.orders.get(r.intParam("oid", 0));
			if (order == null || order.getIntValue("uid") != user.getIntValue("uid") || order.getIntValue("state") >= DONE) {
				return StubServer.fail(43, "订单不允许点菜");
			}
			if (replace && order.getIntValue("state") > 1) {
				return StubServer.fail(52, "不允许重新点菜");
			}
		} else if (replace) {
			return StubServer.fail(43, "订单不允许点菜");
		} else if (cart) {
			for (JSONObject o : s.state.orders.values()) {
				if (o.getIntValue("uid") == user.getIntValue("uid") && o.getIntValue("rid") == r.intParam("rid", 0)
						&& o.getIntValue("type") == SHOP && o.getIntValue("state") == UNSENT) {
					order = o;
				}
			}
		}
		int rid = order == null ? r.intParam("rid", 0) : order.getIntValue("rid");
		JSONArray dishes = new JSONArray();
		for (Object o : foods) {
			JSONObject food = (JSONObject) o;
			JSONObject dish = find(s, rid, food.getString("d_id"));
			if (dish == null || "1".equals(dish.getString("sell_out"))) {
				return StubServer.fail(44, "菜品已沽清");
			}
			JSONObject entry = new JSONObject(true);
			entry.putAll(food);
			entry.put("did", food.getIntValue("d_id"));
			entry.put("num", food.getIntValue("num"));
			entry.put("name", dish.getString("name"));
			float discount = dish.getFloatValue("f_discount"), one = price(s.state, dish, food);
			entry.put("sell_price", one);
			entry.put("price", one * (discount > 0 && discount < 10 ? discount / 10 : 1));
			entry.put("pic", dish.getString("photo"));
			dishes.add(entry);
		}
		if (order == null) {
			order = new JSONObject(true);
			order.put("oid", s.state.orders.keySet().stream().max(Integer::compare).orElse(0) + 1);
			order.put("rid", rid);
			order.put("uid", user.getIntValue("uid"));
			order.put("type", type);
			order.put("createtime", System.currentTimeMillis() / 1000);
			JSONObject rest = s.state.restaurant(rid);
			order.put("r_name", rest == null ? "餐厅" + rid : rest.getString("name"));
			order.put("state", cart || type == QUICK ? UNSENT : 0);
			order.put("reviewed", false);
			order.put("deskwait", 0);
			order.put("qid", r.param("qid"));
			order.put("dishes", new JSONArray());
			s.state.orders.put(order.getIntValue("oid"), order);
		}
		if (replace) {
			order.getJSONArray("dishes").clear();
		}
		for (Object d : dishes) {
			((JSONObject) d).put("odid", order.getIntValue("oid") * 100 + order.getJSONArray("dishes").size() + 1);
			order.getJSONArray("dishes").add(d);
		}
		if (replace || r.param("content") != null && !r.param("content").isEmpty()) {
			order.put("content", r.param("content"));
		}
		JSONObject data = new JSONObject();
		data.put("oid", order.getString("oid"));
		data.put("deskwait", order.getIntValue("deskwait"));
		return StubServer.ok(data);
	}
}
