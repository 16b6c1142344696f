/*
 * Tracks open screens in one static list, newest last, and closes them singly, by class or all at
 * once; it also logs in to the IM service. Most members are static, while finishAllOf and exit are
 * instance methods reached through getInstance.
 */
package com.zalnonia.weekreport.android.config;

import android.app.Activity;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.zalnonia.weekreport.android.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity：登记、取当前界面、关闭界面、退出应用，以及登录环信IM。
 */
public class ActivityHelper {

	private static ActivityHelper instance;

	/** 已登记的界面，最后登记的在最后 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	private ActivityHelper() {
	}

	public static synchronized ActivityHelper getInstance() {
		if (instance == null) {
			instance = new ActivityHelper();
		}
		return instance;
	}

	/**
	 * 登记界面
	 */
	public static void addActivity(Activity activity) {
		// Null and duplicates are skipped, so each screen appears once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 最后登记且未关闭的界面；已关闭的顺便移出列表。没有时返回 null。
	 */
	public static Activity getCurrentActivity() {
		// Walks from newest to oldest and drops finishing screens on the way: with [A, B] where B
		// is finishing, B is removed and A is returned.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
			activities.remove(i);
		}
		return null;
	}

	/**
	 * 当前界面；没有界面时为应用的 Context
	 */
	public static Context getCurrentContext() {
		Activity activity = getCurrentActivity();
		return activity != null ? activity : MyApplication.getContext();
	}

	/**
	 * 关闭界面并移出列表
	 */
	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭某个类的所有界面
	 */
	public void finishAllOf(Class<?> cls) {
		// Iterates a copy because finishActivity removes from the list, which would break
		// iteration over the list itself.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 关闭所有登记的界面
	 */
	private static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
		activities.clear();
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public void exit(Context context) {
		finishAll();
	}

	/**
	 * 用登录时保存的 im_id / im_pwd 登录环信IM
	 */
	public static void loginIm() {
		// The login result goes to ImLoginCallback.
		EMChatManager.getInstance().login(SettingsHelper.getPreference("im_id"),
				SettingsHelper.getPreference("im_pwd"), new ImLoginCallback());
	}
}
