/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Account endpoints: log in, register with a captcha, forgotten password, feedback (survey E §2.1).
 */
package stubserver;

class AccountApi {

	private final StubServer server;

	AccountApi(StubServer server) {
		this.server = server;
	}
}
