// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: counts the
// activities that are started (onStart) and not yet stopped (onStop), so the app is in the
// foreground while the count is above 0.
package com.networkbench.agent.impl.background;

public final class NBSApplicationStateMonitor {

	private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

	private int activityCount;

	private NBSApplicationStateMonitor() {
	}

	public static NBSApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public synchronized void activityStarted() {
		activityCount++;
	}

	public synchronized void activityStopped() {
		if (activityCount > 0) {
			activityCount--;
		}
	}
}
