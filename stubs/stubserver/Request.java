// Stand-in for the app's server: one request's path, parameters (query, form, multipart) and files.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Request {

	/** A file part of a multipart body. */
	public static class Upload {
		public String field;
		public String filename;
		public String contentType;
		public byte[] bytes;
	}

	/** The registered path that matched, e.g. "ntoken/addsuggest". */
	public final String route;
	/** The path segments after the route, e.g. ["ntoken", "abc"]. */
	public final List<String> extra;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Request(HttpExchange ex, String route, List<String> extra) throws IOException {
		this.route = route;
		this.extra = extra;
		decodeForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A parameter from the query or body, else from key/value pairs in the extra segments; null if absent. */
	public String param(String name) {
		if (params.containsKey(name)) {
			return params.get(name);
		}
		for (int i = 0; i + 1 < extra.size(); i += 2) {
			if (extra.get(i).equals(name)) {
				return extra.get(i + 1);
			}
		}
		return null;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public Upload file(String field) {
		return files.get(field);
	}

	private void decodeForm(String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void decodeMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				part(new String(body, start, headEnd - start, StandardCharsets.UTF_8),
						Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
			}
			at = next;
		}
	}

	private void part(String headers, byte[] content) {
		String name = null;
		String filename = null;
		String type = null;
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(13).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (filename == null) {
			params.put(name, new String(content, StandardCharsets.UTF_8));
		} else {
			Upload u = new Upload();
			u.field = name;
			u.filename = filename;
			u.contentType = type;
			u.bytes = content;
			files.put(name, u);
		}
	}

	private static String attribute(String line, String key) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] find, int from) {
		outer:
		for (int i = from; i <= data.length - find.length; i++) {
			for (int j = 0; j < find.length; j++) {
				if (data[i + j] != find[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
