// Stand-in for the app's server: its data in memory, seeded from stubs/stubserver/seed.json at each start.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class State {

	static final String SEED = "stubs/stubserver/seed.json";

	/** The seed file's content: restaurants, dishes, tables, coupons, ads, notices, version, users. */
	public final JSONObject data = JSON.parseObject(read(), Feature.OrderedField);
	/** device key (imei) -> ntoken */
	public final Map<String, String> ntokens = new HashMap<String, String>();
	/** otoken -> user (an entry of data.users) */
	public final Map<String, JSONObject> otokens = new HashMap<String, JSONObject>();
	/** oid -> order: oid, rid, uid, type (3 in the shop, 5 quick-eat), state (-1 cart or unpaid quick-eat, 5 done), createtime, deskwait, content, dishes (odid, did, name, sell_price, price, num, the options sent) */
	public final Map<Integer, JSONObject> orders = new LinkedHashMap<Integer, JSONObject>();
	/** name -> bytes served at /files/<name> */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The restaurant of "restaurants" whose id is that number or text, or null. */
	public JSONObject restaurant(Object id) {
		JSONArray all = data.getJSONArray("restaurants");
		for (int i = 0; all != null && i < all.size(); i++) {
			if (all.getJSONObject(i).getString("id").equals(String.valueOf(id))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The seed dish of "dishes" with that id, or null. */
	public JSONObject dish(String id) {
		JSONArray all = data.getJSONArray("dishes");
		for (int i = 0; all != null && i < all.size(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static String read() {
		try {
			Path p = Paths.get(SEED);
			if (!Files.exists(p)) {
				// walk up from the compiled classes (e.g. target/classes) to the project root
				Path dir = Paths.get(State.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				while (dir != null && !Files.exists(dir.resolve(SEED))) {
					dir = dir.getParent();
				}
				if (dir == null) {
					throw new IOException("seed file not found: " + SEED);
				}
				p = dir.resolve(SEED);
			}
			return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
