// Stand-in for the app's server: a small HTTP server answering /309/index.php/<path> from State.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	public static final String API = "/309/index.php/";

	/** Answers one request; the result (usually ok(...) or fail(...)) is written as JSON. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	public final State state = new State();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer http;

	private StubServer() {
		AccountApi.register(this);
		SettingsApi.register(this);
		ReviewApi.register(this);
		MainApi.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println(s.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a handler for a path such as "ntoken/getntoken" (no slashes at the ends). */
	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	public String imageUrl(String name) {
		return baseUrl() + "/img/" + name + ".png";
	}

	public String fileUrl(String name) {
		return baseUrl() + "/files/" + name;
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("info", "成功");
		o.put("data", data);
		return o;
	}

	public static JSONObject fail(int status, String info) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("info", info);
		return o;
	}

	// the JDK server runs handlers one at a time on its dispatcher thread, so State needs no locks
	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(API)) {
				api(ex, path.substring(API.length()));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
			} else if (path.startsWith("/files/") && state.files.containsKey(path.substring(7))) {
				send(ex, 200, "application/octet-stream", state.files.get(path.substring(7)));
			} else {
				json(ex, 404, fail(404, "没有这个地址: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, 500, fail(500, String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String rest) throws Exception {
		String[] all = Arrays.stream(rest.split("/")).filter(p -> !p.isEmpty()).toArray(String[]::new);
		for (int n = all.length; n > 0; n--) {
			String route = String.join("/", Arrays.copyOf(all, n));
			Handler h = handlers.get(route);
			if (h != null) {
				List<String> extra = Arrays.asList(Arrays.copyOfRange(all, n, all.length));
				json(ex, 200, h.handle(new Request(ex, route, extra)));
				return;
			}
		}
		json(ex, 404, fail(404, "没有这个接口: " + String.join("/", all)));
	}

	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, int code, Object body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
