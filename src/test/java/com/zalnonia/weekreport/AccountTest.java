/*
 * Robolectric tests that drive the account screens against a StubServer, which is started before
 * each test and stopped after it. Each test checks what a screen shows, which requests reach the
 * server, which screen it starts next, and what it saves in preferences or AppConstants. Tests
 * build or launch activities, then perform clicks, key presses or drawn patterns. They then use
 * AppTestSupport's waitUntil and waitForStarted to run the main looper until the server's replies
 * are handled. Private helpers at the end fill fields, read texts and dialogs, advance the looper
 * clock and draw lock patterns.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.AboutActivity;
import com.zalnonia.weekreport.android.activity.FeedbackActivity;
import com.zalnonia.weekreport.android.activity.ForgetPwdActivity;
import com.zalnonia.weekreport.android.activity.HelpItemActivity;
import com.zalnonia.weekreport.android.activity.HelpListActivity;
import com.zalnonia.weekreport.android.activity.LockActivity;
import com.zalnonia.weekreport.android.activity.LockSetupActivity;
import com.zalnonia.weekreport.android.activity.LoginActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingActivity;
import com.zalnonia.weekreport.android.activity.RegisterActivity;
import com.zalnonia.weekreport.android.activity.SettingActivity;
import com.zalnonia.weekreport.android.activity.SplashActivity;
import com.zalnonia.weekreport.android.activity.SuperActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.widget.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.StubUser;

/** Account: log in, splash's own log-in and lock, register, password, lock pattern, about and update, help, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StubServer server;
	private AccountApi account;

	/**
	 * AppConstants fields are static and outlive a test in the same run, so each test clears them
	 * and starts logged out with a fresh server.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		account = AccountApi.of(server);
		ActivityHelper.getInstance().exit(null);
		AppConstants.currentUser = null;
		AppConstants.currentName = null;
		AppConstants.imLoggedIn = false;
	}

	/**
	 * stopServer cancels queued Volley requests before stopping the server, so no late reply runs
	 * during the next test.
	 */
	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	/**
	 * A user with no team gets TeamGuideActivity with userState 0 and the login screen stays open;
	 * a team member gets MainActivity and the login screen finishes. The first case also checks
	 * the saved token, e-mail, password and IM id, and the IM log-in.
	 */
	@Test
	public void loginOpensTeamGuideOrMainSavesCredentialsAndLogsIntoIm() throws Exception {
		StubUser ann = server.addUser("ann@example.com", "secret1", "Ann");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logInAs(login, "ann@example.com", "secret1");
		Intent next = waitForStarted();
		assertEquals(TeamGuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("userState", -1));
		assertEquals(ann.tokenId, AppConstants.currentName);
		assertEquals("ann@example.com", SettingsHelper.getPreference("login_email"));
		assertEquals("secret1", SettingsHelper.getPreference("login_pwd"));
		assertEquals(ann.IMUserId, SettingsHelper.getPreference("im_id"));
		waitUntil(() -> AppConstants.imLoggedIn);
		assertFalse(login.isFinishing());

		// a member of a team opens the main screen; an IM account the IM service refuses leaves IM logged out
		StubUser bob = server.addUser("bob@example.com", "secret2", "Bob");
		server.teams().create(bob, "研发部");
		// An empty IM id makes the IM log-in fail; the test looks for that failure in the log
		// rather than in a dialog.
		bob.IMUserId = "";
		// Ann's log-in left the flag true; clearing it makes the last assertion depend on Bob's
		// log-in alone.
		AppConstants.imLoggedIn = false;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logInAs(login, "bob@example.com", "secret2");
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		waitUntil(() -> hasLog("登录失败"));
		assertFalse(AppConstants.imLoggedIn);
	}

	/**
	 * An empty password is refused on the device with no request sent; a wrong one shows the
	 * server's message, and after OK nothing starts and no user is set.
	 */
	@Test
	public void loginScreenRefusesWrongOrMissingPasswordAndExitsOnSecondBack() throws Exception {
		server.addUser("ann@example.com", "secret1", "Ann");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logInAs(login, "ann@example.com", "");
		assertEquals(login.getString(R.string.login_info_password_null), latestNotice());
		assertTrue(server.requestLog().isEmpty());

		logInAs(login, "ann@example.com", "wrong!");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button before checking that no screen was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(AppConstants.currentUser);

		// The first back press only shows the exit notice; the second finishes the screen.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(login.getString(R.string.toast_exit), latestNotice());
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	/**
	 * With saved credentials the splash logs in by itself and opens MainActivity; once a lock
	 * pattern is set it opens LockActivity instead and sends no log-in request.
	 */
	@Test
	public void splashLogsInWithSavedCredentialsOrAsksForThePattern() throws Exception {
		StubUser bob = server.addUser("bob@example.com", "secret2", "Bob");
		server.teams().create(bob, "研发部");
		SettingsHelper.putPreference("login_email", "bob@example.com");
		SettingsHelper.putPreference("login_pwd", "secret2");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals(bob.tokenId, AppConstants.currentName);
		assertTrue(server.requestLog().contains("POST /rest/login"));

		SettingsHelper.putPreference("lock", "true");
		SettingsHelper.putPreference("lock_key", "0124");
		// Clearing the log lets the last check see only the second splash run.
		server.clearRequestLog();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LockActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertFalse(server.requestLog().contains("POST /rest/login"));
	}

	@Test
	public void splashStartedAgainWhileLoggedInAddsTheTokenToItsVersionQuery() throws Exception {
		StubUser ann = server.addUser("ann@example.com", "secret1", "Ann");
		AppTestSupport.logIn(server, ann);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStarted();
		// With a user already logged in, the version query carries that user's token after
		// type=android.
		assertTrue(server.requestLog().contains("GET /rest/client?type=android&tokenId=" + ann.tokenId));
	}

	@Test
	public void registerChecksInputsThenNeedsTheCaptchaShownAndAFreeEmail() throws Exception {
		server.addUser("ann@example.com", "secret1", "Ann");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = launch(waitForStarted());
		assertEquals(register.getString(R.string.registe_btn), text(register, R.id.title_bar_title));
		final ImageView captcha = (ImageView) register.findViewById(R.id.register_captcha_img);
		waitUntil(() -> captcha.getBackground() != null);
		// The first request loads the captcha; its onlyMarked value, taken by dropping everything
		// up to onlyMarked=, is the uuid the server keeps the code under.
		String uuid = server.requestLog().get(0).replaceAll(".*onlyMarked=", "");
		assertTrue(server.requestLog().get(0).startsWith("GET /registration/verifyCode?onlyMarked="));

		// the checks in their order: each message while the fields before it are filled
		int[] fields = { R.id.register_name_value, R.id.register_email_value, R.id.register_captcha_value,
				R.id.register_email_value, R.id.register_pwd_value, R.id.register_pwd_value };
		// Entry i pairs the field filled after the i-th click with the message that click must
		// show, so each message is checked with all earlier fields filled.
		String[] values = { "Carl", "carl@", "0000", "carl@example.com", "12345", "123456" };
		int[] messages = { R.string.registe_info_name_null, R.string.registe_info_email_null,
				R.string.registe_info_captcha_null, R.string.email_error, R.string.registe_info_password_null,
				R.string.pwd_not_smaller_six };
		// Traced: the first click shows the empty-name message and Carl is typed; carl@ passes the
		// empty-email check but fails the format check once the captcha is filled; 12345 passes
		// the empty-password check but fails the six-character one; the loop ends with 123456
		// typed and nothing submitted.
		for (int i = 0; i < fields.length; i++) {
			register.findViewById(R.id.register_btn).performClick();
			assertEquals(register.getString(messages[i]), latestNotice());
			((EditText) register.findViewById(fields[i])).setText(values[i]);
		}
		// Still one request: every check in the loop ran on the device.
		assertEquals(1, server.requestLog().size());

		String code = account.captchaFor(uuid);
		// Picks whichever of 0000 and 1111 differs from the real code, so the code sent is wrong.
		setText(register, R.id.register_captcha_value, code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码错误，请点击图片换一张", submitAndReadError(register));

		// a tap loads a new image and code; a known e-mail is refused
		captcha.performClick();
		// The tap fetches a new image for the same uuid; the wait ends once the server reports a
		// code for it, and that request carries a timestamp parameter.
		waitUntil(() -> account.captchaFor(uuid) != null);
		assertTrue(server.requestLog().get(server.requestLog().size() - 1).contains("&timestamp="));
		setText(register, R.id.register_captcha_value, account.captchaFor(uuid));
		// With a valid code, an e-mail that is already registered is refused by the server.
		setText(register, R.id.register_email_value, "ann@example.com");
		assertEquals("该邮箱已注册", submitAndReadError(register));

		captcha.performClick();
		waitUntil(() -> account.captchaFor(uuid) != null);
		setText(register, R.id.register_captcha_value, account.captchaFor(uuid));
		setText(register, R.id.register_email_value, "carl@example.com");
		// A successful registration ends like a first log-in: TeamGuideActivity with userState 0,
		// the new user's token and password saved, and an IM log-in.
		register.findViewById(R.id.register_btn).performClick();
		Intent next = waitForStarted();
		assertEquals(TeamGuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("userState", -1));
		StubUser carl = server.users().byEmail("carl@example.com");
		assertEquals("Carl", carl.userName);
		assertEquals(carl.tokenId, AppConstants.currentName);
		assertEquals("123456", SettingsHelper.getPreference("login_pwd"));
		waitUntil(() -> AppConstants.imLoggedIn);
	}

	/**
	 * An empty e-mail only shows a tip; an unknown one gets the server's error dialog; a known one
	 * gets a mail whose digits are a new password that the server then accepts.
	 */
	@Test
	public void forgottenPasswordMailsANewOneToAKnownEmail() throws Exception {
		server.addUser("ann@example.com", "secret1", "Ann");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgot_password).performClick();
		ForgetPwdActivity forget = launch(waitForStarted());
		// Clears the log so the check below covers only this screen's submit.
		server.clearRequestLog();
		forget.findViewById(R.id.forgetpwd_submit_btn).performClick();
		assertEquals(forget.getString(R.string.forgetpwd_tip), latestNotice());
		assertTrue(server.requestLog().isEmpty());

		setText(forget, R.id.forgetpwd_email, "nobody@example.com");
		forget.findViewById(R.id.forgetpwd_submit_btn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该邮箱尚未注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		setText(forget, R.id.forgetpwd_email, "ann@example.com");
		forget.findViewById(R.id.forgetpwd_submit_btn).performClick();
		waitUntil(() -> !account.outbox().isEmpty());
		waitUntil(() -> forget.getString(R.string.forgetpwd_submit_ok).equals(latestNotice()));
		assertEquals("ann@example.com", account.outbox().get(0).to);
		// Keeps only the digits of the mail text; the next line logs in with them.
		String newPassword = account.outbox().get(0).text.replaceAll("\\D", "");
		assertNotNull(server.users().login("ann@example.com", newPassword));
	}

	/**
	 * Dots are numbered 0 to 8 row by row. A three-dot pattern is too short and marked Wrong, and
	 * a four-dot one is asked for again. A different confirmation is refused and cleared.
	 * Repeating the first pattern saves it as its dot numbers joined, 0125, and the screen closes.
	 */
	@Test
	public void lockSetupRefusesShortAndDifferentPatternsThenSavesTheConfirmedOne() throws Exception {
		LockSetupActivity setup = launch(new Intent(RuntimeEnvironment.getApplication(), LockSetupActivity.class));
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_pattern);
		draw(view, 0, 1, 2);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals(LockPatternView.DisplayMode.Wrong, field(view, "displayMode"));
		// Moves the looper clock so that delayed work after a pattern, such as clearing it, runs
		// before the next drawing.
		idle(1000);
		draw(view, 0, 1, 2, 5);
		assertEquals(setup.getString(R.string.lockpattern_input_again), ShadowToast.getTextOfLatestToast());
		idle(500);
		// the confirmation takes input again
		draw(view, 0, 3, 6, 7);
		assertEquals(setup.getString(R.string.lockpattern_input_second_error), ShadowToast.getTextOfLatestToast());
		idle(1000);
		// After the delay the refused confirmation is gone from the view.
		assertEquals(0, ((List<?>) field(view, "pattern")).size());
		draw(view, 0, 1, 2, 5);
		assertEquals(setup.getString(R.string.lockpattern_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("0125", SettingsHelper.getPreference("lock_key"));
		idle(1000);
		assertTrue(setup.isFinishing());
	}

	/**
	 * The saved key 0124 means dots 0, 1, 2 and 4. A wrong pattern shows an error, sends nothing
	 * and is cleared. The right one logs in with the saved credentials and opens MainActivity. The
	 * forgot link opens the login screen marked fromLock, with an empty e-mail field although one
	 * is saved.
	 */
	@Test
	public void unlockRefusesAWrongPatternLogsInWithTheRightOneAndForgotOpensLogin() throws Exception {
		StubUser bob = server.addUser("bob@example.com", "secret2", "Bob");
		server.teams().create(bob, "研发部");
		SettingsHelper.putPreference("login_email", "bob@example.com");
		SettingsHelper.putPreference("login_pwd", "secret2");
		SettingsHelper.putPreference("lock", "true");
		SettingsHelper.putPreference("lock_key", "0124");
		LockActivity lock = launch(new Intent(RuntimeEnvironment.getApplication(), LockActivity.class));
		LockPatternView view = (LockPatternView) lock.findViewById(R.id.lock_pattern);
		draw(view, 0, 1, 2, 5);
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertEquals(LockPatternView.DisplayMode.Wrong, field(view, "displayMode"));
		idle(1000);
		assertEquals(0, ((List<?>) field(view, "pattern")).size());
		assertTrue(server.requestLog().isEmpty());

		draw(view, 0, 1, 2, 4);
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals(bob.tokenId, AppConstants.currentName);
		assertTrue(lock.isFinishing());

		lock = launch(new Intent(RuntimeEnvironment.getApplication(), LockActivity.class));
		lock.findViewById(R.id.forget_lockpwd).performClick();
		Intent next = waitForStarted();
		assertTrue(next.getBooleanExtra("fromLock", false));
		LoginActivity login = launch(next);
		assertEquals("", text(login, R.id.login_email_value));
	}

	/**
	 * External storage is marked mounted so the download can be written. With the version the app
	 * already has, the check only says it is the newest. After the server offers version code 2
	 * named 1.1, the about screen and the splash both offer the update and download the same file.
	 */
	@Test
	public void aboutAndSplashOfferANewerVersionAndInstallTheDownloadedApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutActivity about = launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		assertEquals(about.getString(R.string.about_version) + "1.0", text(about, R.id.version));
		about.findViewById(R.id.check_relativelayout).performClick();
		// The null check keeps latestNotice from failing before any toast exists.
		waitUntil(() -> about.getString(R.string.client_version_newest).equals(ShadowToast.getLatestToast() == null ? null : latestNotice()));

		server.setClientVersion(2, "1.1", false);
		byte[] apk = AccountApi.apk(server.getClientVersion());
		about.findViewById(R.id.check_relativelayout).performClick();
		confirmUpdateAndCheckInstall(apk);

		// the splash's update dialog fetches the same file
		server.clearRequestLog();
		Robolectric.buildActivity(SplashActivity.class).setup();
		confirmUpdateAndCheckInstall(apk);
	}

	/**
	 * Confirms the update dialog, then checks that the APK is fetched from the download URL with
	 * its version code. It must be written as weekreport-1.1.apk with the same bytes, handed over
	 * by an ACTION_VIEW intent with the APK MIME type, and the progress dialog must reach 100 and
	 * close.
	 */
	private void confirmUpdateAndCheckInstall(byte[] apk) throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals("weekreport-1.1.apk", file.getName());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(server.requestLog().contains("GET /download/weekreport-1.1.apk?versionCode=2"));
		// By now the latest dialog is the download progress shown after the update dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
	}

	/**
	 * The help list has 14 rows, and row 1 opens the team-creation page with its title and
	 * picture. Back closes only that page; the finish broadcast, limited to the app's package,
	 * closes the list as well.
	 */
	@Test
	public void helpListOpensAnItemWithItsTitleAndPictureAndBaseScreensCloseOnBackOrBroadcast() throws Exception {
		AboutActivity about = launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		about.findViewById(R.id.module_relativelayout).performClick();
		HelpListActivity list = launch(waitForStarted());
		assertEquals(list.getString(R.string.about_module), text(list, R.id.title_bar_title));
		ListView rows = (ListView) list.findViewById(R.id.helpListView);
		assertEquals(14, rows.getAdapter().getCount());
		rows.getChildAt(1).performClick();
		Intent next = waitForStarted();
		HelpItemActivity item = launch(next);
		assertEquals(item.getString(R.string.help_group_team_create), text(item, R.id.title_bar_title));
		ImageView picture = (ImageView) item.findViewById(R.id.help_item_descimg);
		assertEquals(R.drawable.help_team_create, shadowOf(picture.getDrawable()).getCreatedFromResId());

		item.findViewById(R.id.button_title_bar_back).performClick();
		assertTrue(item.isFinishing());
		assertFalse(list.isFinishing());
		list.sendBroadcast(new Intent(SuperActivity.ACTION_FINISH).setPackage(list.getPackageName()));
		// Runs the pending delivery of the broadcast without moving the clock.
		idle(0);
		assertTrue(list.isFinishing());
	}

	/**
	 * A blank text only shows a notice; a real one is stored trimmed with the sender's user id,
	 * and the screen closes within a second.
	 */
	@Test
	public void feedbackNeedsTextAndIsStoredWithItsSender() throws Exception {
		StubUser ann = server.addUser("ann@example.com", "secret1", "Ann");
		AppTestSupport.logIn(server, ann);
		FeedbackActivity feedback = launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		assertEquals(feedback.getString(R.string.menu_item_action_feedback), text(feedback, R.id.title_bar_title));
		TextView send = (TextView) feedback.findViewById(R.id.title_bar_right);
		assertEquals(feedback.getString(R.string.send), send.getText().toString());
		setText(feedback, R.id.feedback_edittext, "  ");
		send.performClick();
		assertEquals(feedback.getString(R.string.feedback_content_null), latestNotice());

		setText(feedback, R.id.feedback_edittext, " 希望能导出周报 ");
		send.performClick();
		waitUntil(() -> feedback.getString(R.string.feedback_send_ok).equals(latestNotice()));
		assertEquals("希望能导出周报", account.feedback().get(0).content);
		assertEquals(ann.userId, account.feedback().get(0).userId);
		idle(1000);
		assertTrue(feedback.isFinishing());
	}

	/**
	 * The personal entry opens PersonalSettingActivity, the more entry shows the
	 * activity_setting_building message in a dialog, and back closes the screen.
	 */
	@Test
	public void settingsOpensPersonalSettingsOrTellsTheRestIsComing() throws Exception {
		SettingActivity setting = launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		assertEquals(setting.getString(R.string.activity_setting_title), text(setting, R.id.title_bar_title));
		setting.findViewById(R.id.setting_personal_layout).performClick();
		assertEquals(PersonalSettingActivity.class.getName(), waitForStarted().getComponent().getClassName());
		setting.findViewById(R.id.setting_more_layout).performClick();
		assertEquals(setting.getString(R.string.activity_setting_building),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		setting.findViewById(R.id.button_title_bar_back).performClick();
		assertTrue(setting.isFinishing());
	}

	// ---- helpers ----------------------------------------------------------------------------

	private static void logInAs(LoginActivity login, String email, String password) {
		setText(login, R.id.login_email_value, email);
		setText(login, R.id.login_password_value, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * The latest dialog is reset first, so the wait can only end on the dialog this submit shows;
	 * that dialog is dismissed with OK before its message is returned.
	 */
	private static String submitAndReadError(RegisterActivity register) throws Exception {
		ShadowAlertDialog.reset();
		register.findViewById(R.id.register_btn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	private static void setText(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Scans every Robolectric log entry for the text, skipping entries with no message.
	 */
	private static boolean hasLog(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the main looper's clock forward by ms and runs the tasks that fall due; 0 runs only
	 * those already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/**
	 * Reads a private field by reflection; only fields declared on the object's own class are
	 * found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Draws a pattern with a finger: down on the first dot, through the others, up on the last (dots 0-8, row by row). */
	private static void draw(LockPatternView view, int... dots) {
		// The view must be laid out, or the coordinates below would collapse to the edge.
		assertTrue(view.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			// Centre of the dot's cell: dot 5 is column 2, row 1, so in a 300x300 view x = 2.5*100
			// = 250 and y = 1.5*100 = 150.
			float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
			float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Each event falls 1 ms after the one before, within one gesture that starts at t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == dots.length - 1) {
				// The last dot also gets the UP at the same point, which ends the pattern.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
