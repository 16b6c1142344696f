/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * One request as a handler sees it: path parameters,
 * query and form parameters (UTF-8 decoded, first value of a repeated name), the raw body, and
 * the caller's token / user. A handler that must answer with something other than the JSON
 * envelope (an image, a page) calls replyRaw.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public class Call {

	private final StubServer server;
	private final Map<String, String> pathParams;
	private final Map<String, String> query;
	private final Map<String, String> form;
	private final Headers headers;
	private final byte[] body;

	private int rawStatus;
	private String rawContentType;
	private byte[] rawBody;

	Call(StubServer server, Map<String, String> pathParams,
			Map<String, String> query, Map<String, String> form, Headers headers, byte[] body) {
		this.server = server;
		this.pathParams = pathParams;
		this.query = query;
		this.form = form;
		this.headers = headers;
		this.body = body;
	}

	/** A {name} segment of the route pattern. */
	public String pathParam(String name) {
		return pathParams.get(name);
	}

	public String query(String name) {
		return query.get(name);
	}

	/** A form field, else a query parameter of that name, else null. */
	public String param(String name) {
		String v = form.get(name);
		return v != null ? v : query.get(name);
	}

	public String param(String name, String fallback) {
		String v = param(name);
		return v != null ? v : fallback;
	}

	/** Like param, but a missing or empty value is a business error. */
	public String requireParam(String name) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			throw new ApiException("缺少参数：" + name);
		}
		return v;
	}

	public int intParam(String name, int fallback) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			return fallback;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiException("参数格式错误：" + name);
		}
	}

	public long longParam(String name, long fallback) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			return fallback;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiException("参数格式错误：" + name);
		}
	}

	/** The Content-Type header, or null. */
	public String contentType() {
		return headers.getFirst("Content-Type");
	}

	/** The raw request body (empty for GET/DELETE), e.g. for a multipart upload. */
	public byte[] body() {
		return body;
	}

	/**
	 * The token the app sent: the form field tokenId (POST; the app puts
	 * AppConstants.currentName there, which is the token login returned), else the query
	 * parameter tokenId (GET/DELETE, and POSTs whose caller wrote it into the URL), else tkid
	 * (the score-tree page). Empty and "null" count as absent. When both a form and a query
	 * token came, the first one that belongs to a logged-in user is taken.
	 */
	public String tokenId() {
		String first = null;
		for (String t : new String[] { form.get("tokenId"), query.get("tokenId"), query.get("tkid") }) {
			if (t == null || t.isEmpty() || "null".equals(t)) {
				continue;
			}
			if (server.users().byToken(t) != null) {
				return t;
			}
			if (first == null) {
				first = t;
			}
		}
		return first;
	}

	/** The logged-in user the token belongs to, or null. */
	public StubUser user() {
		String t = tokenId();
		return t == null ? null : server.users().byToken(t);
	}

	/** The logged-in user; an absent or unknown token is a business error. */
	public StubUser requireUser() {
		StubUser u = user();
		if (u == null) {
			throw new ApiException("登录已失效，请重新登录");
		}
		return u;
	}

	/** Answer with these bytes instead of the JSON envelope (the handler's return is ignored). */
	public void replyRaw(int status, String contentType, byte[] bytes) {
		this.rawStatus = status;
		this.rawContentType = contentType;
		this.rawBody = bytes;
	}

	boolean hasRawReply() {
		return rawBody != null;
	}

	int rawStatus() {
		return rawStatus;
	}

	String rawContentType() {
		return rawContentType;
	}

	byte[] rawBody() {
		return rawBody;
	}

	// ---- parsing helpers ------------------------------------------------------------------

	/**
	 * Parses "a=1&b=x%20y". With alsoQuestionMark, '?' separates pairs too: a token glued on
	 * with a second '?' ("type=android?tokenId=T") still gives type=android and tokenId=T.
	 */
	static Map<String, String> parsePairs(String raw, boolean alsoQuestionMark) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return out;
		}
		for (String pair : raw.split(alsoQuestionMark ? "[&?]" : "&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
			if (!out.containsKey(k)) {
				out.put(k, v);
			}
		}
		return out;
	}

	/** UTF-8 percent-decoding that keeps a malformed escape as it is. */
	static String decode(String s, boolean plusAsSpace) {
		if (s.indexOf('%') < 0 && (!plusAsSpace || s.indexOf('+') < 0)) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < n && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c == '+' && plusAsSpace) {
				out.write(' ');
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < n ? i + 2 : i + 1;
				byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				i = end - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		return -1;
	}
}
