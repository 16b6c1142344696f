package com.zalnonia.weekreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.zalnonia.weekreport.android.bean.common.User;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubUser;

/** Shared steps of the Robolectric tests: the stand-in server, waiting on replies, starting screens. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the backend stand-in on loopback and points the app at it, as the Set-URL screen does.
	 * Volley's queues start afresh, as in a new process: the singleton outlives a test, and its image
	 * loader stops delivering if a test ended while an image reply was still posted on the main looper;
	 * likewise the drawer of an earlier test no longer receives menu refreshes, and no menu is cached.
	 */
	public static StubServer startServer() throws Exception {
		Field instance = VolleySingleton.class.getDeclaredField("instance");
		instance.setAccessible(true);
		VolleySingleton old = (VolleySingleton) instance.get(null);
		if (old != null) {
			old.getRequestQueue().stop();
			old.getUploadQueue().stop();
			instance.set(null, null);
		}
		NavigationDrawerFragment.callBackService = null;
		Field menu = NavigationDrawerFragment.class.getDeclaredField("menuInfo");
		menu.setAccessible(true);
		menu.set(null, null);
		StubServer server = new StubServer().start();
		AppConstants.setBaseUrl(server.getBaseUrl());
		return server;
	}

	/**
	 * Stops the stand-in after a test. Volley's requests still in flight are cancelled first: a reply
	 * delivered late would run on the main looper while Robolectric sets up the next test, before it
	 * has an application, and a dialog that reply shows would fail that test.
	 */
	public static void stopServer(StubServer server) throws Exception {
		Field instance = VolleySingleton.class.getDeclaredField("instance");
		instance.setAccessible(true);
		VolleySingleton volley = (VolleySingleton) instance.get(null);
		if (volley != null) {
			volley.getRequestQueue().cancelAll(request -> true);
			volley.getUploadQueue().cancelAll(request -> true);
		}
		server.stop();
	}

	/** Logs the user in on the stand-in and sets the app's user and token as the login screen does. */
	public static User logIn(StubServer server, StubUser user) {
		server.tokenFor(user);
		User appUser = new Gson().fromJson(server.gson().toJson(user), User.class);
		AppConstants.currentUser = appUser;
		AppConstants.currentName = appUser.getTokenId();
		return appUser;
	}

	/** The text of the latest notice (IosAlertDialog toast). */
	public static String latestNotice() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ios_alert_message)).getText().toString();
	}

	/** Runs the main looper (and its clock) until the condition holds; replies arrive on Volley's threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent waitForStarted() throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = app.getNextStartedActivity()) != null);
		return found[0];
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The texts of the visible TextViews (buttons included) under a view. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
