/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Menu and weekly-report endpoints: the drawer menu, my report, its items, happiness and reviews (survey E §2.4).
 */
package stubserver;

class ReportApi {

	private final StubServer server;

	ReportApi(StubServer server) {
		this.server = server;
	}
}
