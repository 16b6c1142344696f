/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Team reports by category and by member, likes, comments and the feed (survey E §2.4, §2.5).
 */
package stubserver;

class SocialApi {

	private final StubServer server;

	SocialApi(StubServer server) {
		this.server = server;
	}
}
