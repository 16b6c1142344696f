// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: hands out the
// agent's one logger.
package com.networkbench.agent.impl.logging;

public final class AgentLoggerFactory {

	private static final AgentLogger LOGGER = new AgentLogger();

	private AgentLoggerFactory() {
	}

	public static AgentLogger getLogger() {
		return LOGGER;
	}
}
