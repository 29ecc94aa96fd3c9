// Stand-in for the app's server: a restaurant's page (r/r), its share text, its comments and a dish's comments
// (paged by the last id), and the user's favourite restaurants (kept as "favs", a list of rids, on the user).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RestPageApi {

	static final int PAGE = 20;
	static final int PREVIEW = 3;
	static final String[] FIELDS = { "name", "tel", "addr", "desc", "score", "average_price", "recommend", "wifi_ssid",
			"wifi_pwd" };

	static void register(StubServer s) {
		final State st = s.state;

		s.on("r/r", r -> {
			JSONObject rest = st.restaurant(r.param("rid"));
			if (rest == null) {
				return StubServer.fail(1, "餐厅不存在");
			}
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject info = new JSONObject(true);
			info.put("id", rest.getString("id"));
			for (String k : FIELDS) {
				info.put(k, rest.getString(k));
			}
			info.put("addr_x", rest.getString("addr_x"));
			info.put("addr_y", rest.getString("addr_y"));
			info.put("s_photo", s.imageUrl(rest.getString("s_photo")));
			Object hours = rest.get("working_time");
			info.put("working_time", hours == null || hours instanceof String ? hours : JSON.toJSONString(hours));
			JSONArray photos = new JSONArray();
			JSONArray names = rest.getJSONArray("photos");
			for (int i = 0; names != null && i < names.size(); i++) {
				photos.add(new JSONObject().fluentPut("photo", s.imageUrl(names.getString(i))));
			}
			List<JSONObject> comments = comments(s, rest.getString("id"));
			JSONObject comment = new JSONObject(true);
			comment.put("count", comments.size());
			comment.put("data", comments.subList(0, Math.min(PREVIEW, comments.size())));
			JSONObject data = new JSONObject(true);
			data.put("r", info);
			data.put("is_fav", favs(user).contains(rest.getIntValue("id")) ? 1 : 0);
			data.put("photo", photos);
			data.put("comment", comment);
			data.put("couponcount", coupons(st, user, rest.getIntValue("id")));
			return StubServer.ok(data);
		});

		s.on("r/share", r -> {
			JSONObject rest = st.restaurant(r.param("rid"));
			if (rest == null) {
				return StubServer.fail(1, "餐厅不存在");
			}
			JSONObject data = new JSONObject(true);
			data.put("title", rest.getString("name"));
			data.put("content", "我在示例应用发现了一家好餐厅：" + rest.getString("name") + "，" + rest.getString("addr"));
			data.put("url", s.baseUrl() + "/share/r/" + rest.getString("id"));
			data.put("picurl", s.imageUrl(rest.getString("s_photo")));
			data.put("oid", 0);
			return StubServer.ok(data);
		});

		s.on("otoken/addrfav", r -> fav(st, r, true));
		s.on("otoken/delrfav", r -> fav(st, r, false));

		s.on("otoken/getrfav", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return ReviewApi.LOGIN;
			}
			JSONArray out = new JSONArray();
			for (Object rid : favs(user)) {
				JSONObject rest = st.restaurant(String.valueOf(rid));
				if (rest == null) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("id", rest.getIntValue("id"));
				for (String k : new String[] { "name", "average_price", "area", "recommend", "score" }) {
					row.put(k, rest.getString(k));
				}
				row.put("s_photo", s.imageUrl(rest.getString("s_photo")));
				row.put("now_discount", String.valueOf(RestApi.discount(st, rest, System.currentTimeMillis() / 1000)));
				row.put("length", "");
				out.add(row);
			}
			return StubServer.ok(out);
		});

		s.on("r/rcommentlist", r -> page(r, comments(s, r.param("rid"))));

		// the dish's comments written with order reviews (otoken/foodrcomment, otoken/dishcomment); id = odid
		s.on("d/comment", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : st.orders.values()) {
				for (Object x : o.getJSONArray("dishes")) {
					JSONObject d = (JSONObject) x;
					String said = d.getString("d_comment_content");
					if (d.getString("did").equals(r.param("did")) && said != null && !said.isEmpty()) {
						JSONObject user = user(st, o.getIntValue("uid"));
						list.add(row(s, d.getIntValue("odid"), user, o.getFloatValue("r_comment_score"), said, "", 0,
								o.getLongValue("createtime")));
					}
				}
			}
			list.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
			return page(r, list);
		});
	}

	/** Rows after the cursor id (0 = from the top), newest first, a page at a time; count is the whole list's. */
	private static Object page(Request r, List<JSONObject> all) {
		int from = r.intParam("id", 0);
		JSONArray list = new JSONArray();
		for (JSONObject c : all) {
			if ((from == 0 || c.getIntValue("id") < from) && list.size() < PAGE) {
				list.add(c);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("count", all.size());
		data.put("list", list);
		return StubServer.ok(data);
	}

	/** The restaurant's comments (seed/state "comments"), newest first. */
	private static List<JSONObject> comments(StubServer s, String rid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.state.data.getJSONArray("comments");
		for (int i = 0; i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("rid").equals(rid)) {
				out.add(row(s, c.getIntValue("id"), c, c.getFloatValue("score"), c.getString("content"),
						c.getString("reply"), c.getLongValue("reply_time"), c.getLongValue("createtime")));
			}
		}
		out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
		return out;
	}

	private static JSONObject row(StubServer s, int id, JSONObject who, float score, String content, String reply,
			long replyTime, long time) {
		JSONObject row = new JSONObject(true);
		row.put("id", id);
		row.put("username", who == null ? "" : who.getString("username"));
		row.put("photo", who == null ? null : s.imageUrl(who.getString("photo")));
		row.put("score", score);
		row.put("content", content);
		row.put("reply", reply);
		row.put("reply_time", replyTime);
		row.put("createtime", time);
		return row;
	}

	private static Object fav(State st, Request r, boolean add) {
		JSONObject user = st.otokens.get(r.param("otoken"));
		if (user == null) {
			return ReviewApi.LOGIN;
		}
		JSONObject rest = st.restaurant(r.param("rid"));
		if (rest == null) {
			return StubServer.fail(1, "餐厅不存在");
		}
		JSONArray favs = favs(user);
		Integer rid = rest.getInteger("id");
		favs.remove(rid);
		if (add) {
			favs.add(0, rid);
		}
		user.put("favs", favs);
		return StubServer.ok(null);
	}

	private static JSONArray favs(JSONObject user) {
		JSONArray favs = user == null ? null : user.getJSONArray("favs");
		return favs == null ? new JSONArray() : favs;
	}

	/** The user's unexpired coupons of the restaurant (seed/state "coupons"). */
	private static int coupons(State st, JSONObject user, int rid) {
		int n = 0;
		JSONArray all = st.data.getJSONArray("coupons");
		for (int i = 0; user != null && all != null && i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getIntValue("uid") == user.getIntValue("uid") && c.getIntValue("rid") == rid
					&& c.getLongValue("overtime") >= System.currentTimeMillis() / 1000) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject user(State st, int uid) {
		JSONArray users = st.data.getJSONArray("users");
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getIntValue("uid") == uid) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}
}
