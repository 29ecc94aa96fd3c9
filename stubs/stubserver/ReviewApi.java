// Stand-in for the app's server: orders waiting for a review, an order's dishes, reviewing an order (into the
// restaurant's comments and score), a dish's comment, deleting an order.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ReviewApi {

	static final int PAGE = 10;
	static final JSONObject LOGIN = StubServer.fail(20, "请先登录");

	static void register(StubServer s) {
		final State st = s.state;
		for (Object o : st.data.getJSONArray("orders")) {
			st.orders.put(((JSONObject) o).getInteger("oid"), (JSONObject) o);
		}

		// the user's finished, unreviewed orders, newest first, after the cursor oid (0 = from the top)
		s.on("m/getNoEvaluateOrderList", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return LOGIN;
			}
			int from = r.intParam("oid", 0);
			JSONArray list = new JSONArray();
			for (JSONObject o : waiting(st, user.getIntValue("uid"))) {
				if ((from == 0 || o.getIntValue("oid") < from) && list.size() < PAGE) {
					list.add(row(s, o));
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("oclist", new JSONArray());
			data.put("list", list);
			return StubServer.ok(data);
		});

		s.on("otoken/ordermsgget", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject o = user == null ? null : order(st, user, r.param("oid"));
			if (o == null) {
				return user == null ? LOGIN : StubServer.fail(30, "订单不存在");
			}
			JSONArray data = new JSONArray();
			for (Object x : o.getJSONArray("dishes")) {
				JSONObject d = (JSONObject) x;
				JSONObject item = new JSONObject(true);
				item.put("id", d.getString("odid"));
				item.put("name", d.getString("name"));
				item.put("d_id", d.getString("did"));
				data.add(item);
			}
			return StubServer.ok(data);
		});

		// from the review screen (content, score, dcomment, parise) and from the order detail (rid, score, content)
		s.on("otoken/foodrcomment", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject o = user == null ? null : order(st, user, r.param("oid"));
			if (o == null) {
				return user == null ? LOGIN : StubServer.fail(30, "订单不存在");
			}
			if (o.getIntValue("state") != DishApi.DONE) {
				return StubServer.fail(1, "订单还未完成，不能评论");
			}
			if (o.getBooleanValue("reviewed")) {
				return StubServer.fail(2, "这个订单已经评论过了");
			}
			float score;
			try {
				score = Float.parseFloat(r.param("score"));
			} catch (RuntimeException e) {
				score = 0;
			}
			String content = r.param("content") == null ? "" : r.param("content").trim();
			if (score < 1 || score > 5) {
				return StubServer.fail(3, "请给餐厅打分");
			}
			if (content.isEmpty()) {
				return StubServer.fail(4, "请输入文字评论");
			}
			String likes = r.param("parise");
			JSONArray liked = likes == null || likes.isEmpty() ? new JSONArray() : JSON.parseArray(likes);
			String dc = r.param("dcomment");
			JSONArray said = dc == null || dc.isEmpty() ? new JSONArray() : JSON.parseObject(dc).getJSONArray("dish");
			for (Object x : o.getJSONArray("dishes")) {
				JSONObject d = (JSONObject) x;
				if (liked.contains(d.getString("odid"))) {
					d.put("is_praise", 1);
				}
				for (Object y : said) {
					JSONObject c = (JSONObject) y;
					boolean same = c.get("odid") != null ? d.getString("odid").equals(c.getString("odid"))
							: d.getString("did").equals(c.getString("d_id"));
					if (same && c.getString("content") != null && !c.getString("content").isEmpty()) {
						d.put("d_comment_content", c.getString("content"));
					}
				}
			}
			o.put("reviewed", true);
			o.put("r_comment_score", String.valueOf((int) score));
			o.put("r_comment_content", content);

			JSONArray comments = st.data.getJSONArray("comments");
			int rid = o.getIntValue("rid");
			int n = 0;
			for (Object x : comments) {
				n += ((JSONObject) x).getIntValue("rid") == rid ? 1 : 0;
			}
			JSONObject rest = st.restaurant(rid);
			if (rest != null) {
				float old = n == 0 ? 0 : Float.parseFloat(rest.getString("score"));
				rest.put("score", String.format("%.1f", (old * n + score) / (n + 1)));
			}
			JSONObject c = new JSONObject(true);
			c.put("id", comments.size() + 1);
			c.put("rid", rid);
			c.put("uid", user.get("uid"));
			c.put("oid", o.get("oid"));
			c.put("username", user.getString("username"));
			c.put("photo", user.getString("photo"));
			c.put("score", score);
			c.put("content", content);
			c.put("reply", "");
			c.put("reply_time", 0);
			c.put("createtime", System.currentTimeMillis() / 1000);
			comments.add(c);
			return StubServer.ok(null);
		});

		// MyConstant.DISH_ADD_REVIEW: one comment on a dish of one of the user's orders
		s.on("otoken/dishcomment", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			if (user == null) {
				return LOGIN;
			}
			String content = r.param("content") == null ? "" : r.param("content").trim();
			if (content.isEmpty()) {
				return StubServer.fail(2, "请输入评论内容");
			}
			for (JSONObject o : st.orders.values()) {
				if (o.getIntValue("uid") != user.getIntValue("uid")) {
					continue;
				}
				for (Object x : o.getJSONArray("dishes")) {
					if (((JSONObject) x).getString("odid").equals(r.param("odid"))) {
						((JSONObject) x).put("d_comment_content", content);
						return StubServer.ok(null);
					}
				}
			}
			return StubServer.fail(54, "菜品不存在");
		});

		s.on("otoken/delorder", r -> {
			JSONObject user = st.otokens.get(r.param("otoken"));
			JSONObject o = user == null ? null : order(st, user, r.param("oid"));
			if (o == null) {
				return user == null ? LOGIN : StubServer.fail(30, "订单不存在");
			}
			if (o.getIntValue("state") > 1 && o.getIntValue("state") < 5) {
				return StubServer.fail(1, "正在吃的订单不能删除");
			}
			st.orders.remove(o.getInteger("oid"));
			return StubServer.ok(null);
		});
	}

	/** The user's finished orders not yet reviewed, newest first (m/mCenter's no_evaluate_order_num is its size). */
	static List<JSONObject> waiting(State st, int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : st.orders.values()) {
			if (o.getIntValue("uid") == uid && o.getIntValue("state") == DishApi.DONE && !o.getBooleanValue("reviewed")) {
				out.add(o);
			}
		}
		out.sort((a, b) -> b.getIntValue("oid") - a.getIntValue("oid"));
		return out;
	}

	private static JSONObject order(State st, JSONObject user, String oid) {
		JSONObject o;
		try {
			o = st.orders.get(Integer.valueOf(oid.trim()));
		} catch (RuntimeException e) {
			return null;
		}
		return o != null && o.getIntValue("uid") == user.getIntValue("uid") ? o : null;
	}

	/** An order as a row of the order lists (OrderListRes.OrderListItem). */
	static JSONObject row(StubServer s, JSONObject o) {
		int num = 0;
		float price = 0;
		for (Object x : o.getJSONArray("dishes")) {
			JSONObject d = (JSONObject) x;
			num += d.getIntValue("num");
			price += d.getFloatValue("price") * d.getIntValue("num");
		}
		JSONObject rest = s.state.restaurant(o.getIntValue("rid"));
		JSONObject row = new JSONObject(true);
		row.put("id", o.get("oid"));
		row.put("state", o.get("state"));
		row.put("name", o.getString("r_name"));
		row.put("s_photo", s.imageUrl(rest != null ? rest.getString("s_photo") : "rest" + o.getString("rid")));
		row.put("d_num", num);
		row.put("real_price", o.containsKey("real_price") ? o.getString("real_price") : String.format("%.2f", price));
		row.put("time", o.get("createtime"));
		row.put("source", String.valueOf(o.get("type")));
		return row;
	}
}
