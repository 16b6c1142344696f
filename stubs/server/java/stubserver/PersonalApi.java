/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Personal settings endpoints: modify, avatar upload and download (survey E §2.2).
 */
package stubserver;

class PersonalApi {

	private final StubServer server;

	PersonalApi(StubServer server) {
		this.server = server;
	}
}
