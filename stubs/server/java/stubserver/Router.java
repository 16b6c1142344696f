/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * The route table: method + path pattern -> Handler. A pattern is a path below the context
 * path whose segments are literal words or {name} (one segment, read with Call.pathParam).
 * The method is "GET", "POST", "DELETE", ..., several joined by "|" ("POST|DELETE"), or "*".
 * When several routes match, the one with the most literal segments wins (so
 * /rest/items/modify beats /rest/items/{itemId}); on a tie the one added first.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Router {

	static final class Route {
		final List<String> methods;
		final String[] segments;
		final int literals;
		final Handler handler;

		Route(String method, String pattern, Handler handler) {
			this.methods = Arrays.asList(method.toUpperCase().split("\\|"));
			this.segments = split(pattern);
			int n = 0;
			for (String s : segments) {
				if (!isParam(s)) {
					n++;
				}
			}
			this.literals = n;
			this.handler = handler;
		}

		boolean allows(String method) {
			return methods.contains("*") || methods.contains(method);
		}

		/** The path parameters if the decoded path segments fit, else null. */
		Map<String, String> bind(String[] path) {
			if (path.length != segments.length) {
				return null;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (int i = 0; i < path.length; i++) {
				String s = segments[i];
				if (isParam(s)) {
					params.put(s.substring(1, s.length() - 1), path[i]);
				} else if (!s.equals(path[i])) {
					return null;
				}
			}
			return params;
		}
	}

	/** A route that fits a request, with its path parameters. */
	static final class Match {
		final Route route;
		final Map<String, String> pathParams;

		Match(Route route, Map<String, String> pathParams) {
			this.route = route;
			this.pathParams = pathParams;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();

	public synchronized void add(String method, String pattern, Handler handler) {
		if (!pattern.startsWith("/")) {
			throw new IllegalArgumentException("pattern must start with '/': " + pattern);
		}
		routes.add(new Route(method, pattern, handler));
	}

	/** The best route for method and decoded segments, or null. */
	synchronized Match match(String method, String[] path) {
		Match best = null;
		for (Route r : routes) {
			if (!r.allows(method)) {
				continue;
			}
			Map<String, String> params = r.bind(path);
			if (params != null && (best == null || r.literals > best.route.literals)) {
				best = new Match(r, params);
			}
		}
		return best;
	}

	/** Whether some route has this path under any method (tells 405 from 404). */
	synchronized boolean knowsPath(String[] path) {
		for (Route r : routes) {
			if (r.bind(path) != null) {
				return true;
			}
		}
		return false;
	}

	static boolean isParam(String segment) {
		return segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}");
	}

	/** "/a/b/" -> [a, b]; "/" -> []. Segments are kept as given (the caller decodes them). */
	static String[] split(String path) {
		List<String> out = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		return out.toArray(new String[0]);
	}
}
