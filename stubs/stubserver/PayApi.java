// Stand-in for the app's server: paying an order (the amount due from its dishes and fees, a coupon and the
// wallet balance), closing an order with nothing left to pay, and asking someone else to pay (代付).
// Alipay and WeChat Pay never reach it: no call here marks an order paid by them.
package stubserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PayApi {

	static final String[] SCENES = { "love", "family", "friend", "through" };

	static void register(StubServer s) {
		final State st = s.state;
		for (String kind : new String[] { "otoken", "mfastfood" }) {
			s.on(kind + "/closing", r -> {
				JSONObject o = payable(st, r);
				return o.containsKey("status") ? o : StubServer.ok(closing(st, o, st.otokens.get(r.param("otoken"))));
			});
			// nothing left to pay: the balance and the coupon are spent and the order is paid
			s.on(kind + "/overorder", r -> {
				JSONObject o = payable(st, r);
				if (o.containsKey("status")) {
					return o;
				}
				JSONObject user = st.otokens.get(r.param("otoken"));
				JSONObject c = closing(st, o, user);
				if (c.getFloatValue("last_price") > 0) {
					return StubServer.fail(1, "还需支付￥" + c.getString("last_price"));
				}
				float paid = wallet(st, o, user);
				user.put("money", money(money(user) - paid));
				JSONObject coupon = coupon(st, o.getIntValue("coupon"));
				if (coupon != null) {
					coupon.put("used", LocalDate.now(OrderApi.ZONE).toString());
				}
				o.put("state", o.getIntValue("type") == 5 ? 2 : 3);
				// the voucher (mfastfood/payment) tells how and when
				o.put("pay_type", paid > 0 && coupon != null ? "余额+优惠券" : paid > 0 ? "余额支付" : "优惠券支付");
				o.put("paytime", System.currentTimeMillis() / 1000);
				OrderApi.timeline(o, 1, "已支付", "用余额和优惠券支付了订单");
				return StubServer.ok(c);
			});
		}

		s.on("wallet/useWallet", r -> useWallet(st, r, true));
		s.on("wallet/cancleWallet", r -> useWallet(st, r, false));

		// the user's cards of the order's restaurant; use_ok 1 for those usable on this payment
		s.on("coupon/couponlist", r -> {
			JSONObject o = payable(st, r);
			if (o.containsKey("status")) {
				return o;
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : coupons(st, o)) {
				JSONObject card = (JSONObject) c.clone();
				card.put("use_ok", usable(st, o, c) ? 1 : 0);
				list.add(card);
			}
			JSONObject data = new JSONObject(true);
			data.put("name", o.getString("r_name"));
			data.put("list", list);
			return StubServer.ok(data);
		});

		// cids: the card to use on this order, or "" for none
		s.on("coupon/choosecoupon", r -> {
			JSONObject o = payable(st, r);
			if (o.containsKey("status")) {
				return o;
			}
			int cid = r.intParam("cids", 0);
			if (cid != 0 && !usable(st, o, coupon(st, cid))) {
				return StubServer.fail(1, "此优惠券本次支付不可用");
			}
			o.put("coupon", cid);
			return StubServer.ok(closing(st, o, st.otokens.get(r.param("otoken"))));
		});

		s.on("otoken/payothersight", r -> {
			if (st.otokens.get(r.param("otoken")) == null) {
				return ReviewApi.LOGIN;
			}
			JSONArray data = new JSONArray();
			for (String scene : SCENES) {
				JSONObject p = new JSONObject(true);
				p.put("img", s.imageUrl("payment_scene_" + scene));
				p.put("isSelect", 0);
				data.add(p);
			}
			return StubServer.ok(data);
		});

		// the 代付 request: the order waits for the friend (payanother_state 1) until paid, refused or cancelled
		s.on("otoken/sharepayother", r -> {
			JSONObject o = payable(st, r);
			if (o.containsKey("status")) {
				return o;
			}
			int type = r.intParam("type", 0);
			if (type < 1 || type > SCENES.length) {
				return StubServer.fail(1, "请选择代付场景");
			}
			String reason = r.param("reason") == null ? "" : r.param("reason").trim();
			o.put("pay_another", 1);
			o.put("payanother_state", 1);
			o.put("payanother_reason", reason);
			OrderApi.timeline(o, 3, "已发起代付", reason);
			JSONObject data = new JSONObject(true);
			data.put("oid", o.getIntValue("oid"));
			data.put("url", s.baseUrl() + "/share/pay/" + o.getString("oid"));
			data.put("title", "帮我付一下" + o.getString("r_name") + "的账单吧");
			data.put("content", reason.isEmpty() ? "还需支付￥" + closing(st, o, st.otokens.get(r.param("otoken"))).getString("last_price") : reason);
			data.put("picurl", s.imageUrl("payment_scene_" + SCENES[type - 1]));
			return StubServer.ok(data);
		});

		s.on("otoken/payanothersuccess", r -> {
			JSONObject o = waiting(st, r);
			if (o.containsKey("status")) {
				return o;
			}
			OrderApi.timeline(o, 4, "等待代付", "代付请求已发给小伙伴");
			return StubServer.ok(null);
		});

		// cancelling the request gives the order back to the payer
		s.on("otoken/payanotherfail", r -> {
			JSONObject o = waiting(st, r);
			if (o.containsKey("status")) {
				return o;
			}
			o.put("payanother_state", 3);
			OrderApi.timeline(o, 7, "代付已取消", "您取消了找人代付");
			return StubServer.ok(null);
		});
	}

	/** The user's order (oid) if it can be paid now; otherwise the failure to answer (it has a status). */
	static JSONObject payable(State st, Request r) {
		JSONObject o = mine(st, r);
		if (o.containsKey("status")) {
			return o;
		}
		// unpaid: a quick-eat order before payment (-1), an in-shop order at its table (2)
		if (o.getIntValue("state") != (o.getIntValue("type") == 5 ? -1 : 2)) {
			return StubServer.fail(37, "订单不需要结账");
		}
		if (o.getIntValue("pay_another") == 1 && o.getIntValue("payanother_state") == 1) {
			return StubServer.fail(1, "订单正在等待小伙伴代付");
		}
		if (o.containsKey("cook_state") && !"1".equals(o.getString("cook_state"))) {
			return StubServer.fail(54, "餐厅正在处理订单");
		}
		return o;
	}

	private static JSONObject mine(State st, Request r) {
		JSONObject user = st.otokens.get(r.param("otoken"));
		if (user == null) {
			return ReviewApi.LOGIN;
		}
		JSONObject o = st.orders.get(r.intParam("oid", 0));
		return o != null && o.getIntValue("uid") == user.getIntValue("uid") ? o : StubServer.fail(30, "订单不存在");
	}

	private static JSONObject waiting(State st, Request r) {
		JSONObject o = mine(st, r);
		if (!o.containsKey("status") && (o.getIntValue("pay_another") != 1 || o.getIntValue("payanother_state") != 1)) {
			return StubServer.fail(1, "没有进行中的代付");
		}
		return o;
	}

	private static Object useWallet(State st, Request r, boolean use) {
		JSONObject o = payable(st, r);
		if (o.containsKey("status")) {
			return o;
		}
		if (use && money(st.otokens.get(r.param("otoken"))) <= 0) {
			return StubServer.fail(1, "余额不足");
		}
		o.put("use_wallet", use);
		return StubServer.ok(null);
	}

	/** What ChoosePayInfo reads: the prices, the chosen coupon, the balance and the amount still due. */
	static JSONObject closing(State st, JSONObject o, JSONObject user) {
		float price = 0;
		for (String k : new String[] { "dishes", "fees" }) {
			for (Object x : o.containsKey(k) ? o.getJSONArray(k) : new JSONArray()) {
				JSONObject d = (JSONObject) x;
				price += d.getFloatValue(d.containsKey("sell_price") ? "sell_price" : "price") * d.getIntValue("num");
			}
		}
		int usable = 0;
		for (JSONObject c : coupons(st, o)) {
			usable += usable(st, o, c) ? 1 : 0;
		}
		JSONObject wallet = new JSONObject(true);
		wallet.put("can_use", money(user) > 0 ? 1 : 0);
		wallet.put("ok", o.getBooleanValue("use_wallet") ? 1 : 0);
		wallet.put("money", money(user));
		JSONObject data = new JSONObject(true);
		data.put("title", o.getString("r_name"));
		data.put("order_num", o.getString("createtime") + o.getString("oid"));
		data.put("sell_price", money(price));
		data.put("real_sell_price", money(real(o)));
		data.put("coupon_price", money(couponPrice(st, o)));
		data.put("coupon_num", usable);
		data.put("use_ok", usedToday(st, o.getIntValue("uid")) >= 3 ? 2 : 0);
		data.put("wallet", wallet);
		data.put("last_price", money(Math.max(0, real(o) - couponPrice(st, o)) - wallet(st, o, user)));
		return data;
	}

	/** The part of the amount due that the balance pays, when the order uses the balance. */
	private static float wallet(State st, JSONObject o, JSONObject user) {
		return o.getBooleanValue("use_wallet") ? Math.min(money(user), Math.max(0, real(o) - couponPrice(st, o))) : 0;
	}

	private static float couponPrice(State st, JSONObject o) {
		JSONObject c = coupon(st, o.getIntValue("coupon"));
		return c == null ? 0 : c.getFloatValue("price");
	}

	private static float real(JSONObject o) {
		float real = 0;
		for (String k : new String[] { "dishes", "fees" }) {
			for (Object x : o.containsKey(k) ? o.getJSONArray(k) : new JSONArray()) {
				JSONObject d = (JSONObject) x;
				real += d.getFloatValue(d.containsKey("price") ? "price" : "sell_price") * d.getIntValue("num");
			}
		}
		return real;
	}

	/** The user's unused, unexpired cards of the order's restaurant (seed key coupons). */
	private static List<JSONObject> coupons(State st, JSONObject o) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = st.data.getJSONArray("coupons");
		for (Object x : all == null ? new JSONArray() : all) {
			JSONObject c = (JSONObject) x;
			if (c.getIntValue("uid") == o.getIntValue("uid") && c.getIntValue("rid") == o.getIntValue("rid")
					&& !c.containsKey("used") && c.getLongValue("overtime") >= System.currentTimeMillis() / 1000) {
				out.add(c);
			}
		}
		return out;
	}

	/** A card pays toward this order when the order reaches its full_money, within its hours, under the day's limit. */
	private static boolean usable(State st, JSONObject o, JSONObject c) {
		if (c == null || !coupons(st, o).contains(c) || real(o) < c.getFloatValue("full_money")
				|| usedToday(st, o.getIntValue("uid")) >= 3) {
			return false;
		}
		int begin = c.getIntValue("day_begin_time"), end = c.getIntValue("day_end_time");
		int now = LocalTime.now(OrderApi.ZONE).toSecondOfDay();
		return begin == 0 || end == 0 || (begin <= now && now < end);
	}

	private static int usedToday(State st, int uid) {
		int n = 0;
		JSONArray all = st.data.getJSONArray("coupons");
		for (Object x : all == null ? new JSONArray() : all) {
			JSONObject c = (JSONObject) x;
			n += c.getIntValue("uid") == uid && LocalDate.now(OrderApi.ZONE).toString().equals(c.getString("used")) ? 1 : 0;
		}
		return n;
	}

	private static JSONObject coupon(State st, int id) {
		JSONArray all = st.data.getJSONArray("coupons");
		for (Object x : all == null ? new JSONArray() : all) {
			if (id != 0 && ((JSONObject) x).getIntValue("id") == id) {
				return (JSONObject) x;
			}
		}
		return null;
	}

	private static float money(JSONObject user) {
		return user == null ? 0 : user.getFloatValue("money");
	}

	private static String money(float yuan) {
		return String.format(Locale.US, "%.2f", yuan);
	}
}
