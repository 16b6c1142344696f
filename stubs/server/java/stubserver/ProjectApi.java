/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Project and task endpoints (survey E §2.6).
 */
package stubserver;

class ProjectApi {

	private final StubServer server;

	ProjectApi(StubServer server) {
		this.server = server;
	}
}
