// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: DataSender
// throws this when the server answered with a status outside 2xx other than 5xx.
package com.networkbench.agent.impl.exceptions;

public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}
}
