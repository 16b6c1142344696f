// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: the agent's
// logger type. The crash files only hold one and call nothing on it.
package com.networkbench.agent.impl.logging;

public final class AgentLogger {

	AgentLogger() {
	}
}
