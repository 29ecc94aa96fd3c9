// Stand-in for the app's server: account endpoints (device token).
package stubserver;

import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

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
	}
}
