/*
 * Drives the app's first screens under Robolectric against a StubServer that is started before
 * each test and stopped after it. Each test builds an activity, presses its views, and then checks
 * which screen the app asked to start next, which notice it showed, whether any request reached
 * the server, or which base URL AppConstants now holds.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.HelpActivity;
import com.zalnonia.weekreport.android.activity.LoginActivity;
import com.zalnonia.weekreport.android.activity.SetUrlActivity;
import com.zalnonia.weekreport.android.activity.SplashActivity;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start: the launcher's branches, the welcome pages, the login screen's checks and the Set-URL screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Replaced before every test, so request logs and settings on the server side never carry over
	 * between tests.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void launcherWithNoSavedStateShowsWelcomePagesWhoseStartOpensLogin() throws Exception {
		// setup() runs the splash screen through create, start and resume; its hand-off is awaited
		// because it is not made at once.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = waitForStarted();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

		HelpActivity help = launch(next);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) help.findViewById(R.id.help_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The pager has four pages, indices 0 to 3, so index 3 is the last; the start button is
		// clicked only after paging there.
		pager.setCurrentItem(3);
		help.getWindow().getDecorView().findViewById(R.id.help_start).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void launcherAfterFirstRunOpensLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The first launch is awaited so that its write of the flag has happened before the flag
		// is read on the next line.
		waitForStarted();
		// the first run wrote its flag: the next start goes to the login screen
		assertTrue(!SettingsHelper.getBoolean("first_start"));
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndSkippingMovesOn() throws Exception {
		// The server advertises a newer client version whose name is "1.1", and the dialog message
		// is checked for that name.
		server.setClientVersion(2, "1.1", false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		// The negative button skips the update; after it the splash continues to the welcome pages
		// just as it does without an update.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(HelpActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void loginChecksEmailBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Cleared after setup, so only requests caused by the clicks below are counted, and the
		// last check expects none.
		server.clearRequestLog();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_info_email_null), latestNotice());

		((EditText) login.findViewById(R.id.login_email_value)).setText("not-an-email");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.email_error), latestNotice());
		assertTrue(server.requestLog().isEmpty());
	}

	@Test
	public void setUrlScreenChangesBaseUrlAndBlankLeavesIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A long click on the login image opens the Set-URL screen.
		login.findViewById(R.id.login_img).performLongClick();
		Intent intent = waitForStarted();
		assertEquals(SetUrlActivity.class.getName(), intent.getComponent().getClassName());

		SetUrlActivity setUrl = launch(intent);
		EditText edit = (EditText) setUrl.findViewById(R.id.editUrl);
		// The field starts with the current base URL, which equals the server's.
		assertEquals(server.getBaseUrl(), edit.getText().toString());
		edit.setText("   ");
		setUrl.findViewById(R.id.submit).performClick();
		// Whitespace alone counts as blank, so submitting it leaves the base URL unchanged.
		assertEquals(server.getBaseUrl(), AppConstants.getBaseUrl());

		// The same intent is launched again to get a fresh screen for the second case.
		setUrl = launch(intent);
		((EditText) setUrl.findViewById(R.id.editUrl)).setText(" http://127.0.0.1:1/other ");
		setUrl.findViewById(R.id.submit).performClick();
		// Leading and trailing spaces are trimmed before the URL is stored, and the screen
		// finishes after submitting.
		assertEquals("http://127.0.0.1:1/other", AppConstants.getBaseUrl());
		assertTrue(setUrl.isFinishing());
	}
}
