// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: the agent would
// wrap the connection to time it; the stand-in hands it back unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public final class NBSInstrumentation {

	private NBSInstrumentation() {
	}

	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
