// Stand-in for the app's server: messages (notices), the card bag and coupons.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MessageApi {

	/** Notices per page of m/noticeList. */
	static final int PAGE = 5;

	static void register(StubServer s) {
		s.on("m/noticeList", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			int type = r.intParam("type", 0);
			int nid = r.intParam("nid", 0);
			JSONArray list = new JSONArray();
			int[] unread = new int[4];
			for (JSONObject n : notices(s, user)) {
				if (n.getIntValue("is_read") == 0) {
					unread[n.getIntValue("type")]++;
				}
				if ((type == 0 || n.getIntValue("type") == type) && (nid == 0 || n.getIntValue("id") < nid) && list.size() < PAGE) {
					list.add(n);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("list", list);
			data.put("ordercount", unread[2]);
			data.put("shcount", unread[3]);
			data.put("systemcount", unread[1]);
			return StubServer.ok(data);
		});
		s.on("m/readNotice", r -> mark(s, r, false));
		s.on("m/delNotices", r -> mark(s, r, true));
		s.on("m/getNoticeMsg", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			for (JSONObject n : notices(s, user)) {
				if (n.getString("id").equals(r.param("id"))) {
					JSONObject data = (JSONObject) n.clone();
					data.put("coupon", coupon(s, n.getIntValue("cid")));
					return StubServer.ok(data);
				}
			}
			return StubServer.fail(1, "消息不存在");
		});
		s.on("coupon/cardpackage", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			JSONArray data = new JSONArray();
			JSONObject byRid = new JSONObject(true);
			for (JSONObject c : coupons(s, user)) {
				JSONObject rest = byRid.getJSONObject(c.getString("rid"));
				if (rest == null) {
					rest = new JSONObject(true);
					rest.put("rid", c.getIntValue("rid"));
					rest.put("name", restName(s, c));
					rest.put("count", 0);
					byRid.put(c.getString("rid"), rest);
					data.add(rest);
				}
				if (!expired(c)) {
					rest.put("count", rest.getIntValue("count") + 1);
				}
			}
			return StubServer.ok(data);
		});
		s.on("coupon/couponsbyrid", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			boolean overdue = r.intParam("overdue", 0) == 1;
			JSONObject data = new JSONObject(true);
			JSONArray list = new JSONArray();
			for (JSONObject c : coupons(s, user)) {
				if (c.getIntValue("rid") == r.intParam("rid", 0)) {
					data.put("name", restName(s, c));
					if (expired(c) == overdue) {
						// no payment here, so no card is usable for one (use_ok 0)
						JSONObject card = (JSONObject) c.clone();
						card.put("use_ok", 0);
						list.add(card);
					}
				}
			}
			data.put("list", list);
			return StubServer.ok(data);
		});
		s.on("coupon/readme", r -> StubServer.ok(s.state.data.getJSONArray("readme")));
	}

	/** Adds an unread notice for a user (type 1 system, 2 order with oid and source, 3 merchant with rid and coupon id cid). */
	static JSONObject notice(StubServer s, int uid, int type, String title, String content) {
		JSONArray all = s.state.data.getJSONArray("notices");
		int id = 0;
		for (int i = 0; i < all.size(); i++) {
			id = Math.max(id, all.getJSONObject(i).getIntValue("id"));
		}
		JSONObject n = new JSONObject(true);
		n.put("id", id + 1);
		n.put("uid", uid);
		n.put("type", type);
		n.put("title", title);
		n.put("content", content);
		n.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
		n.put("is_read", 0);
		all.add(n);
		return n;
	}

	/** The user's notices, newest (highest id) first. */
	static List<JSONObject> notices(StubServer s, JSONObject user) {
		List<JSONObject> out = mine(s, "notices", user);
		out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
		return out;
	}

	private static List<JSONObject> coupons(StubServer s, JSONObject user) {
		return mine(s, "coupons", user);
	}

	private static List<JSONObject> mine(StubServer s, String key, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.state.data.getJSONArray(key);
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getIntValue("uid") == user.getIntValue("uid")) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject coupon(StubServer s, int cid) {
		JSONArray all = s.state.data.getJSONArray("coupons");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getIntValue("id") == cid) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The restaurant's name from the seed's restaurants when it is there, else the name the coupon carries. */
	private static String restName(StubServer s, JSONObject coupon) {
		JSONObject r = s.state.restaurant(coupon.getIntValue("rid"));
		return r != null && r.getString("name") != null ? r.getString("name") : coupon.getString("r_name");
	}

	private static boolean expired(JSONObject coupon) {
		return coupon.getLongValue("overtime") < System.currentTimeMillis() / 1000;
	}

	/** readNotice / delNotices: nid is {"notice":[{"nid":"12"},...]}; only the user's own notices change. */
	private static Object mark(StubServer s, Request r, boolean delete) {
		JSONObject user = s.state.otokens.get(r.param("otoken"));
		if (user == null) {
			return ReviewApi.LOGIN;
		}
		JSONArray ids;
		try {
			ids = JSON.parseObject(r.param("nid")).getJSONArray("notice");
		} catch (RuntimeException e) {
			return StubServer.fail(1, "参数错误");
		}
		if (ids == null || ids.isEmpty()) {
			return StubServer.fail(1, "请选择消息");
		}
		JSONArray all = s.state.data.getJSONArray("notices");
		for (int i = 0; i < ids.size(); i++) {
			for (JSONObject n : notices(s, user)) {
				if (n.getString("id").equals(ids.getJSONObject(i).getString("nid"))) {
					if (delete) {
						all.remove(n);
					} else {
						n.put("is_read", 1);
					}
				}
			}
		}
		return StubServer.ok(null);
	}
}
