// Stand-in for the app's server: main-screen endpoints (home banners, the Mine tab's user center).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MainApi {

	static void register(StubServer s) {
		s.on("ntoken/ad", r -> {
			String ntoken = r.param("ntoken");
			if (ntoken == null || !s.state.ntokens.containsValue(ntoken)) {
				return StubServer.fail(1, "设备未初始化");
			}
			JSONArray ads = new JSONArray();
			for (Object o : s.state.data.getJSONArray("ads")) {
				JSONObject ad = (JSONObject) ((JSONObject) o).clone();
				ad.put("image", s.imageUrl(ad.getString("image")));
				ads.add(ad);
			}
			JSONObject data = new JSONObject(true);
			data.put("ad", ads);
			data.put("homepage_text", s.state.data.getString("homepage_text"));
			return StubServer.ok(data);
		});
		s.on("m/mCenter", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return StubServer.fail(21, "请重新登录");
			}
			// unread notices for everyone (no uid) or for this user
			int unread = 0;
			for (Object o : s.state.data.getJSONArray("notices")) {
				JSONObject n = (JSONObject) o;
				if ((!n.containsKey("uid") || n.getIntValue("uid") == user.getIntValue("uid")) && !n.getBooleanValue("read")) {
					unread++;
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("photo", s.imageUrl(user.getString("photo")));
			data.put("username", user.getString("username"));
			data.put("money", user.getString("money"));
			data.put("mobile", user.getString("mobile"));
			data.put("no_evaluate_order_num", String.valueOf(ReviewApi.waiting(s.state, user.getIntValue("uid")).size()));
			data.put("notice", String.valueOf(unread));
			return StubServer.ok(data);
		});
	}
}
