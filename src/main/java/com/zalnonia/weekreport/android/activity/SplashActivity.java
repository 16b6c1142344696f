/*
 * Runs the launch sequence. After a one-second pause it posts SplashVersionCheckTask; the version
 * reply arrives in returnReponse under clientversion_tag, and checkVersion either shows an update
 * prompt or calls navigateNext. navigateNext picks the lock screen, an automatic login with saved
 * credentials, the first-start help screen, or the login screen. A single noReplyTask on the
 * handler is the fallback when no reply comes: it is posted with the check and again with the
 * login request, and removed when a reply or navigation arrives. navigated and autoLogin record
 * the stage, and onDestroy drops every pending callback.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动界面：检查新版本，然后进入锁屏、自动登录、欢迎界面或登录界面
 */
@NBSInstrumented
public class SplashActivity extends Activity implements ICallBackService {

	/** 启动画面停留时间，之后开始检查版本 */
	private static final long SPLASH_DELAY = 1000;

	/** 请求无应答（网络错误时只弹提示，不回调）时继续的等待时间 */
	private static final long NO_REPLY_DELAY = 8000;

	/** 首次启动标记，未写入前为 true */
	private static final String FIRST_START_KEY = "first_start";

	/** 新版本安装包的下载目录（在服务器地址之下），文件名由服务器返回 */
	private static final String DOWNLOAD_PATH = "/download/";

	/**
	 * Created on the main thread during construction, so every posted task runs there.
	 */
	private final Handler handler = new Handler();

	/** 已离开版本检查阶段 */
	private boolean navigated = false;

	/** 已发出自动登录请求 */
	private boolean autoLogin = false;

	private boolean resumed = false;

	/** 版本检查或自动登录没有应答时继续：检查阶段进入下一界面，登录阶段进入登录界面 */
	private final Runnable noReplyTask = new Runnable() {
		@Override
		public void run() {
			// Before auto-login this stands in for the missing version reply; afterwards it opens
			// the login screen only while this screen is in front.
			if (!autoLogin) {
				navigateNext();
			} else if (resumed) {
				openLogin();
			} else {
				// 出错提示确认后已打开登录界面
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		handler.postDelayed(new SplashVersionCheckTask(this), SPLASH_DELAY);
		// Fires 9000 ms after onCreate, 8000 ms after the version check is posted, unless a reply
		// or navigateNext removes it first.
		handler.postDelayed(noReplyTask, SPLASH_DELAY + NO_REPLY_DELAY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

	Activity getActivity() {
		return this;
	}

	ICallBackService getCallback() {
		return this;
	}

	/**
	 * 版本检查之后（没有新版本、跳过更新或检查失败）决定第一个界面：
	 * 开启锁屏且已设置图案 → 锁屏；保存了账号密码 → 自动登录；首次启动 → 欢迎界面；否则 → 登录界面
	 */
	void navigateNext() {
		// The timeout and a late reply may both arrive; only the first caller navigates.
		if (navigated) {
			return;
		}
		navigated = true;
		handler.removeCallbacks(noReplyTask);

		String lock = SettingsHelper.getPreference("lock");
		String lockKey = SettingsHelper.getPreference("lock_key");
		// The lock screen needs both the switch and a saved pattern; logout writes "lock" as
		// "false".
		if ("true".equals(lock) && lockKey != null) {
			startActivity(new Intent(this, LockActivity.class));
			finish();
			return;
		}

		String email = SettingsHelper.getPreference("login_email");
		String password = SettingsHelper.getPreference("login_pwd");
		// Blank or whitespace-only values count as missing, which skips auto-login.
		if (email != null && email.trim().length() > 0 && password != null && password.trim().length() > 0) {
			login(email, password);
			return;
		}

		// The flag is cleared before the help screen opens, so the help screen appears on one
		// launch only.
		if (SettingsHelper.getBoolean(FIRST_START_KEY)) {
			SettingsHelper.putBoolean(FIRST_START_KEY, false);
			startActivity(new Intent(this, HelpActivity.class));
			finish();
			return;
		}

		openLogin();
	}

	/** 用保存的账号密码登录，与登录界面相同的请求 */
	private void login(String email, String password) {
		// Set before the request, so a timeout from now on is treated as a failed login, not a
		// missing version reply.
		autoLogin = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", password);
		HttpServiceRequest httpRequest = HttpServiceRequest
				.createPostMapHttpRequest("/rest/login", this, this, false, map);
		httpRequest.setTag("login_tag");
		HttpServiceManager.getInstance().startService(httpRequest);
		// Re-posted because navigateNext removed it; if login stays silent for 8000 ms,
		// noReplyTask leaves the splash.
		handler.postDelayed(noReplyTask, NO_REPLY_DELAY);
	}

	private void openLogin() {
		handler.removeCallbacks(noReplyTask);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void returnReponse(Dialog pDialog, String tag, Object results) throws Exception {
		if ("clientversion_tag".equals(tag)) {
			// A version reply after navigation has begun, for example after the timeout, is
			// ignored.
			if (navigated) {
				return;
			}
			handler.removeCallbacks(noReplyTask);
			checkVersion((JSONObject) results);
		} else if ("login_tag".equals(tag)) {
			handler.removeCallbacks(noReplyTask);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			String respStr = results.toString();
			Gson gson = new Gson();
			Type type = new SplashUserTypeToken(this).getType();
			ResultBean resultObj = gson.fromJson(respStr, type);

			User user = (User) resultObj.getData();
			// A reply without user data sends the user to the login screen.
			if (user == null) {
				openLogin();
				return;
			}
			AppConstants.currentUser = user;
			AppConstants.currentName = user.getTokenId();

			SettingsHelper.putPreference("im_id", user.getIMUserId());
			SettingsHelper.putPreference("im_pwd", user.getIMUserPassword());
			if (!AppConstants.imLoggedIn) {
				ActivityHelper.loginIm();
			}

			// Any state other than USER_STATE_NORMAL goes to the team guide, which receives that
			// state.
			if (user.getUserState() != User.USER_STATE_NORMAL) {
				Intent intent = new Intent(this, TeamGuideActivity.class);
				intent.putExtra("userState", user.getUserState());
				startActivity(intent);
			} else {
				// The avatar URL is stored only when it is non-blank, so an earlier stored value
				// is kept otherwise.
				if (user.getPicurl() != null && user.getPicurl().trim().length() > 0) {
					SettingsHelper.putPreference("myhead_key", user.getPicurl());
				}
				startActivity(new Intent(this, MainActivity.class));
			}
			ActivityHelper.getInstance().finishActivity(this);
		}
	}

	/** 服务器版本号大于已安装版本时弹出更新对话框，否则继续；读取失败也继续 */
	private void checkVersion(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("data");
			String version = data.getString("version");
			int versionCode = data.getInt("versionCode");
			boolean forceUpdate = data.getBoolean("forceUpdate");
			String name = data.getString("name");
			// Prompts only when the installed versionCode is lower: installed 12 with server 13
			// prompts, while 13 with 13 continues.
			if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < versionCode) {
				// With forceUpdate the negative button is labelled logout instead of cancel, and
				// its listener receives the same flag.
				Dialog dialog = UiHelper.createAlert(this, UiHelper.STYLE_PROMPT, "检测到新版本:" + version + "，确定下载！",
						R.string.dialog_confirm, new SplashConfirmDialogListener(this, AppConstants.getBaseUrl() + DOWNLOAD_PATH, name, versionCode),
						forceUpdate ? R.string.menu_item_action_logout : R.string.dialog_cancel,
						new SplashUpdateDialogListener(this, forceUpdate));
				// 只能通过两个按钮离开对话框
				dialog.setCancelable(false);
				dialog.show();
				return;
			}
		} catch (Exception e) {
			// Any missing field, wrong type or package lookup failure falls through to
			// navigateNext.
			e.printStackTrace();
		}
		navigateNext();
	}
}
