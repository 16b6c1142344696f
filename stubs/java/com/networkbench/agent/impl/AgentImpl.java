// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: holds the app
// context given at start-up, the time the agent was started and the crash upload URL (a setting,
// empty unless set).
package com.networkbench.agent.impl;

import android.content.Context;

public final class AgentImpl {

	private static final AgentImpl INSTANCE = new AgentImpl();

	private final long appStart = System.currentTimeMillis() / 1000L;
	private volatile Context context;
	private volatile String uploadUrl = "";

	private AgentImpl() {
	}

	public static AgentImpl getInstance() {
		return INSTANCE;
	}

	/** The application context; null until setContext is called. */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * When the agent was started (class load), in whole seconds since the epoch like the crash
	 * time CrashReporter hands its callbacks.
	 */
	public long getAppStart() {
		return appStart;
	}

	/** Where crash records are POSTed; empty means no upload. */
	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl == null ? "" : uploadUrl;
	}
}
