// Stand-in for the app's server: settings endpoints (newest version and its update file, suggestions).
package stubserver;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SettingsApi {

	static void register(StubServer s) {
		JSONObject version = s.state.data.getJSONObject("version");
		String file = version.getString("file");
		// the update file: plain bytes, not a package, so the app's package check refuses it
		StringBuilder body = new StringBuilder();
		while (body.length() < 8192) {
			body.append("update ").append(version.getString("VERSION")).append('\n');
		}
		s.state.files.put(file, body.toString().getBytes(StandardCharsets.UTF_8));

		s.on("ntoken/getversion", r -> {
			JSONObject data = new JSONObject(true);
			data.put("VERSION", version.getString("VERSION"));
			data.put("VERSION_CODE", version.getString("VERSION_CODE"));
			data.put("VERSION_MESSAGE", version.getString("VERSION_MESSAGE"));
			data.put("mustbe", version.getIntValue("mustbe"));
			data.put("VERSION_URL", s.fileUrl(version.getString("file")));
			return StubServer.ok(data);
		});
		s.on("ntoken/addsuggest", r -> {
			String ntoken = r.param("ntoken");
			String message = r.param("message");
			if (ntoken == null || !s.state.ntokens.containsValue(ntoken)) {
				return StubServer.fail(1, "设备未初始化");
			}
			if (message == null || message.trim().isEmpty()) {
				return StubServer.fail(2, "请输入内容");
			}
			JSONObject all = s.state.data.getJSONObject("suggestions");
			if (!all.containsKey(ntoken)) {
				all.put(ntoken, new JSONArray());
			}
			all.getJSONArray(ntoken).add(message);
			return StubServer.ok(null);
		});
	}
}
