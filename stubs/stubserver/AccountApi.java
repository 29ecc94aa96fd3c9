// Stand-in for the app's server: account endpoints (device token, SMS code, login, profile, avatar, nickname, 我是餐厅).
package stubserver;

import java.time.LocalDate;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountApi {

	/** Codes one mobile may get per day. */
	static final int CAPTCHA_QUOTA = 5;
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		s.on("ntoken/getntoken", r -> {
			String imei = r.param("imei");
			if (imei == null || imei.isEmpty()) {
				return StubServer.fail(1, "缺少设备号");
			}
			String ntoken = UUID.randomUUID().toString().replace("-", "");
			s.state.ntokens.put(imei, ntoken);
			JSONObject data = new JSONObject();
			data.put("ntoken", ntoken);
			return StubServer.ok(data);
		});
		s.on("ntoken/mobilecaptcha", r -> {
			String code = captcha(s, mobile(r));
			if (code == null) {
				return StubServer.fail(23, "验证码次数已用完");
			}
			// No SMS is sent here; the new code only comes back in the reply, under both selfcode
			// and sendcode.
			JSONObject result = new JSONObject();
			result.put("selfcode", code);
			result.put("sendcode", code);
			JSONObject data = new JSONObject();
			data.put("error", 0);
			data.put("result", result);
			data.put("is_reg", byMobile(s, mobile(r)) == null ? "0" : "1");
			return StubServer.ok(data);
		});
		s.on("ntoken/login", r -> {
			String mobile = mobile(r);
			JSONObject sent = s.state.data.getJSONObject("captcha").getJSONObject(mobile);
			if (sent == null || sent.getString("code") == null) {
				return StubServer.fail(1, "请先获取验证码");
			}
			if (!sent.getString("code").equals(r.param("code"))) {
				return StubServer.fail(302, "验证码错误");
			}
			JSONObject user = byMobile(s, mobile);
			if (user == null) {
				JSONArray users = s.state.data.getJSONArray("users");
				user = new JSONObject(true);
				user.put("uid", users.getJSONObject(users.size() - 1).getIntValue("uid") + 1);
				user.put("mobile", mobile);
				user.put("username", "用户" + mobile.substring(mobile.length() - 4));
				user.put("photo", "");
				user.put("money", "0.00");
				user.put("reco", r.param("reco"));
				users.add(user);
			}
			String otoken = UUID.randomUUID().toString().replace("-", "");
			s.state.otokens.put(otoken, user);
			JSONObject data = new JSONObject();
			data.put("username", user.getString("username"));
			data.put("otoken", otoken);
			return StubServer.ok(data);
		});
		s.on("m/m", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return StubServer.fail(21, "请重新登录");
			}
			JSONObject data = new JSONObject();
			data.put("mobile", user.getString("mobile"));
			data.put("username", user.getString("username"));
			data.put("photo", photoUrl(s, user));
			return StubServer.ok(data);
		});
		s.on("m/photo", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			JSONObject o = new JSONObject(true);
			if (user == null || r.files.isEmpty()) {
				o.put("status", "2");
				o.put("info", user == null ? "请重新登录" : "没有图片");
				return o;
			}
			String name = "avatar-" + user.getString("uid") + "-" + UUID.randomUUID().toString().substring(0, 8);
			s.state.files.put(name, r.files.values().iterator().next().bytes);
			user.put("photo", s.fileUrl(name));
			o.put("status", "1");
			o.put("info", "上传成功");
			o.put("data", user.getString("photo"));
			return o;
		});
		s.on("m/changename", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			String name = r.param("username");
			if (user == null) {
				return StubServer.fail(21, "请重新登录");
			}
			if (name == null || name.trim().isEmpty()) {
				return StubServer.fail(1, "昵称不能为空");
			}
			user.put("username", name.trim());
			return StubServer.ok(null);
		});
		s.on("m/getCode", r -> {
			if (s.state.otokens.get(r.param("otoken")) == null) {
				return StubServer.fail(21, "请重新登录");
			}
			return captcha(s, r.param("mobile")) == null ? StubServer.fail(23, "验证码次数已用完") : StubServer.ok(null);
		});
		s.on("m/recommendedBusinesses", r -> {
			JSONObject user = s.state.otokens.get(r.param("otoken"));
			if (user == null) {
				return StubServer.fail(21, "请重新登录");
			}
			JSONObject sent = s.state.data.getJSONObject("captcha").getJSONObject(r.param("mobile"));
			if (sent == null || sent.getString("code") == null || !sent.getString("code").equals(r.param("code"))) {
				return StubServer.fail(302, "验证码错误");
			}
			sent.remove("code");
			JSONObject rest = new JSONObject(true);
			rest.put("name", r.param("name"));
			rest.put("address", r.param("address"));
			rest.put("mobile", r.param("mobile"));
			if (user.getJSONArray("recommended") == null) {
				user.put("recommended", new JSONArray());
			}
			user.getJSONArray("recommended").add(rest);
			return StubServer.ok(null);
		});
	}

	/** The user's avatar URL: an uploaded file's URL, or a placeholder picture by name. */
	static String photoUrl(StubServer s, JSONObject user) {
		String photo = user.getString("photo");
		return photo == null || photo.isEmpty() || photo.startsWith("http") ? photo : s.imageUrl(photo);
	}

	/** The request's mobile: a number means the same with or without "+86" (the login screen sends both). */
	private static String mobile(Request r) {
		String m = r.param("mobile");
		return m != null && m.startsWith("+86") ? m.substring(3) : m;
	}

	private static JSONObject byMobile(StubServer s, String mobile) {
		for (Object o : s.state.data.getJSONArray("users")) {
			if (((JSONObject) o).getString("mobile").equals(mobile)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A new 6-digit code for mobile, kept in data.captcha; null once the day's quota is used. */
	private static String captcha(StubServer s, String mobile) {
		JSONObject sent = s.state.data.getJSONObject("captcha").getJSONObject(mobile);
		String today = LocalDate.now().toString();
		if (sent == null || !today.equals(sent.getString("day"))) {
			sent = new JSONObject(true);
			sent.put("day", today);
			sent.put("count", 0);
			s.state.data.getJSONObject("captcha").put(mobile, sent);
		}
		if (sent.getIntValue("count") >= CAPTCHA_QUOTA) {
			return null;
		}
		sent.put("count", sent.getIntValue("count") + 1);
		sent.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		return sent.getString("code");
	}
}
