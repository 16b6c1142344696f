/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * The user store: users by id and e-mail (case-insensitive), and one token per logged-in user.
 * A login endpoint is login(email, password) plus an ApiException when it returns null.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Users {

	private final StubServer server;
	/** The server's lock: the one lock all stand-in data is changed under. */
	private final Object lock;
	private final Map<String, StubUser> byId = new LinkedHashMap<String, StubUser>();
	private final Map<String, StubUser> byEmail = new HashMap<String, StubUser>();
	private final Map<String, StubUser> byToken = new HashMap<String, StubUser>();
	private int lastId;

	Users(StubServer server) {
		this.server = server;
		this.lock = server;
	}

	/**
	 * Adds a user (not logged in, userState 0 = registered without a team).
	 *
	 * @throws IllegalArgumentException if the e-mail is taken; an endpoint checks byEmail first
	 *                                  and answers with an ApiException.
	 */
	public StubUser add(String email, String password, String name) {
		if (email == null || email.trim().isEmpty() || password == null) {
			throw new IllegalArgumentException("e-mail and password are required");
		}
		synchronized (lock) {
			String key = key(email);
			if (byEmail.containsKey(key)) {
				throw new IllegalArgumentException("e-mail already registered: " + email);
			}
			StubUser u = new StubUser();
			u.userId = "u" + (++lastId);
			u.email = email.trim();
			u.password = password;
			u.userName = name;
			u.IMUserId = "im_" + u.userId;
			u.IMUserPassword = "im" + Long.toHexString(UUID.randomUUID().getMostSignificantBits());
			byId.put(u.userId, u);
			byEmail.put(key, u);
			return u;
		}
	}

	public StubUser byId(String userId) {
		synchronized (lock) {
			return userId == null ? null : byId.get(userId);
		}
	}

	public StubUser byEmail(String email) {
		synchronized (lock) {
			return email == null ? null : byEmail.get(key(email));
		}
	}

	/** The logged-in user holding this token, or null. */
	public StubUser byToken(String token) {
		synchronized (lock) {
			return token == null ? null : byToken.get(token);
		}
	}

	public List<StubUser> all() {
		synchronized (lock) {
			return new ArrayList<StubUser>(byId.values());
		}
	}

	/** The user if e-mail and password fit, now logged in (token, week bounds); else null. */
	public StubUser login(String email, String password) {
		synchronized (lock) {
			StubUser u = byEmail(email);
			if (u == null || u.password == null || !u.password.equals(password)) {
				return null;
			}
			logIn(u);
			return u;
		}
	}

	/**
	 * Logs the user in without a password (tests, registration): keeps the token of a current
	 * login, else issues one; refreshes the week bounds. Returns the token.
	 */
	public String logIn(StubUser u) {
		synchronized (lock) {
			if (u.tokenId == null) {
				u.tokenId = "tk" + UUID.randomUUID().toString().replace("-", "");
				byToken.put(u.tokenId, u);
			}
			// the week of the main team, which may start on another day than Monday
			Team main = server.teams().byId(u.mainTeamId);
			long[] week = main == null ? server.currentWeek() : server.reports().currentWeek(main);
			u.startDayOfWeek = week[0];
			u.lastDayOfWeek = week[1];
			return u.tokenId;
		}
	}

	private static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase();
	}
}
