// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: DataSender
// throws this when it gets no connection to the server (refused, unknown
// host, unreachable) or the exchange breaks off.
package com.networkbench.agent.impl.exceptions;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
