/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * One endpoint's work. The returned object becomes "data" of a success reply (null: no "data");
 * throwing ApiException gives a business error (HTTP 200, status "error", errorMsg).
 */
package stubserver;

public interface Handler {
	Object handle(Call call) throws Exception;
}
