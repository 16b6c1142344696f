/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Team endpoints: create, search, join, team list and detail, managers, applicants, invitations (survey E §2.3).
 */
package stubserver;

class TeamApi {

	private final StubServer server;

	TeamApi(StubServer server) {
		this.server = server;
	}
}
