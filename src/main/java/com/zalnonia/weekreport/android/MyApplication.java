/*
 * Sets up process-wide state once, when the process starts. It publishes itself as a static
 * instance for code that needs an application Context, then hands SettingsHelper the default
 * preferences and sets up DisplayHelper and the Volley singleton. It then starts the chat SDK,
 * registers a receiver for its new-message broadcast, and hooks up crash recording. instance is
 * assigned first so that helpers created later in onCreate can already reach it.
 */
package com.zalnonia.weekreport.android;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.PreferenceManager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.networkbench.agent.impl.AgentImpl;
import com.networkbench.agent.impl.crash.CrashRecorder;
import com.networkbench.agent.impl.crash.CrashReporter;
import com.zalnonia.weekreport.android.config.DisplayHelper;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.receiver.ChatMessageReceiver;

/**
 * 应用入口：进程启动时初始化设置、屏幕密度、网络队列、环信IM 和崩溃记录。
 */
public class MyApplication extends Application {

	/** 接收环信新消息广播的优先级（有序广播） */
	private static final int CHAT_RECEIVER_PRIORITY = 3;

	/**
	 * Null until onCreate has run, so getInstance and getContext return null before that.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		SettingsHelper.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		new DisplayHelper(this);
		// 网络队列和图片加载器使用应用的 Context
		VolleySingleton.getInstance();

		// 环信IM：启动并接收新消息的有序广播
		EMChat.getInstance().init(this);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The new-message broadcast is ordered, so receivers run by priority; 3 sets where this
		// receiver falls among others for the same action.
		filter.setPriority(CHAT_RECEIVER_PRIORITY);
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33; older
		// versions only have the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new ChatMessageReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new ChatMessageReceiver(), filter);
		}

		// 崩溃记录
		AgentImpl.getInstance().setContext(this);
		// Registered after AgentImpl has been given the context.
		CrashReporter.register(new CrashRecorder());
	}
}
