package com.zalnonia.weekreport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start example (README): runs the backend stand-in on loopback, points the app at it, launches the
 * manifest's launcher activity under Robolectric, lets the first screen settle and prints it.
 * Run with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer server = AppTestSupport.startServer();
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
			Intent intent = new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
			Activity screen = AppTestSupport.launch(intent);
			// the launcher hands on to the first real screen
			screen = AppTestSupport.launch(AppTestSupport.waitForStarted());
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			for (String text : AppTestSupport.visibleTexts(screen.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		} finally {
			server.stop();
		}
	}
}
