/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * A business error. The server answers HTTP 200 with {"status": status, "errorMsg": message};
 * the app shows errorMsg in a dialog, so the message is readable Chinese.
 */
package stubserver;

public class ApiException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String status;

	public ApiException(String errorMsg) {
		this("error", errorMsg);
	}

	public ApiException(String status, String errorMsg) {
		super(errorMsg);
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
