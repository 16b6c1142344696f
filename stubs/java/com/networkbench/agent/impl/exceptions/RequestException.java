// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: DataSender
// throws this when the request cannot be made (malformed URL or request).
package com.networkbench.agent.impl.exceptions;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
