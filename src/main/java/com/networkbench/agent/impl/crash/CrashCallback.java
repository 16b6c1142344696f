package com.networkbench.agent.impl.crash;

/**
 * Told of each uncaught exception by CrashReporter's handler: the crashing thread, the exception
 * and the crash time in whole seconds since the epoch.
 */
public interface CrashCallback {
	void onCrash(Thread thread, Throwable ex, long time);
}
