package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalnonia.weekreport.android.activity.HelpActivity;
import com.zalnonia.weekreport.android.activity.LoginActivity;
import com.zalnonia.weekreport.android.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launcherWithNoSavedStateShowsWelcomePages() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = waitForStarted();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
		HelpActivity help = launch(next);
	}
}
