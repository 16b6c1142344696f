// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: DataSender
// throws this when the server answered with a 5xx status.
package com.networkbench.agent.impl.exceptions;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
