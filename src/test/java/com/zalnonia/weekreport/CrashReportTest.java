/*
 * Checks the crash handler the app installs: on an uncaught exception on any thread, it POSTs a
 * JSON report to the upload URL held by AgentImpl, runs the registered CrashCallbacks, and then
 * hands the exception to the handler that was the default before it. installPreviousHandler sets
 * that earlier handler once for the class. Every test adds to previousHandlerSaw and nothing
 * clears it, so each test looks for its own exception object. Tests that expect an upload start a
 * loopback HTTP server and wait on its queue of bodies, and tearDown clears the URL and stops the
 * server.
 */
package com.zalnonia.weekreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.networkbench.agent.impl.AgentImpl;
import com.networkbench.agent.impl.crash.CrashCallback;
import com.networkbench.agent.impl.crash.CrashReporter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Crash reporting: the handler the app registers at start, its rules, and the upload of the report. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/** The handler installed before the app starts: the app's handler must still hand each crash on to it. */
	static final List<Throwable> previousHandlerSaw = Collections.synchronizedList(new ArrayList<Throwable>());

	/**
	 * Null until startEndpoint runs; tearDown stops it only when a test started it.
	 */
	private HttpServer endpoint;

	@BeforeClass
	public static void installPreviousHandler() {
		// Records each exception instead of ending the process, so tests can see what was handed
		// on.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previousHandlerSaw.add(ex));
	}

	@After
	public void tearDown() {
		// Clears the URL a test set, so the next test starts with no upload.
		AgentImpl.getInstance().setUploadUrl("");
		if (endpoint != null) {
			endpoint.stop(0);
		}
	}

	/** A loopback endpoint that queues the bodies POSTed to it. */
	private LinkedBlockingQueue<String> startEndpoint() throws IOException {
		final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which tests read back with
		// getAddress().getPort().
		endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		endpoint.createContext("/crash", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads the whole request body until read stops returning bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			bodies.add(out.toString("UTF-8"));
			// A length of -1 sends 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		endpoint.start();
		return bodies;
	}

	private static void crashOnThread(final RuntimeException ex) throws InterruptedException {
		// An exception thrown on a new thread goes uncaught, so it reaches the default handler.
		Thread thread = new Thread(() -> {
			throw ex;
		});
		thread.start();
		// join returns only after the thread has finished, which includes the uncaught handler, so
		// the assertions that follow see its effects.
		thread.join();
	}

	@Test
	public void uncaughtExceptionIsUploadedAndPreviousHandlerRuns() throws Exception {
		LinkedBlockingQueue<String> bodies = startEndpoint();
		AgentImpl.getInstance().setUploadUrl("http://127.0.0.1:" + endpoint.getAddress().getPort() + "/crash");
		RuntimeException crash = new IllegalStateException("report failed", new IOException("disk gone"));
		// Seconds, like the report's timestamp; the report must fall within 5 s of this.
		long before = System.currentTimeMillis() / 1000;

		crashOnThread(crash);

		// Waits up to 10 s. A null body would make JSONArray throw, which fails the test.
		String body = bodies.poll(10, TimeUnit.SECONDS);
		JSONArray array = new JSONArray(body);
		assertEquals(1, array.length());
		JSONObject report = array.getJSONObject(0);
		// Throwable.toString gives the class name and the message.
		assertEquals(crash.toString(), report.getString("message"));
		// The log field holds the full stack trace, including the cause chain.
		assertTrue(report.getString("log").contains("Caused by: java.io.IOException: disk gone"));
		assertEquals(3, report.getInt("level"));
		assertTrue(report.getLong("timestamp") >= before && report.getLong("timestamp") <= before + 5);
		assertTrue(report.has("appstart"));
		assertTrue(previousHandlerSaw.contains(crash));
	}

	@Test
	public void reportHasArrivedWhenTheCrashIsHandedOn() throws Exception {
		LinkedBlockingQueue<String> bodies = startEndpoint();
		AgentImpl.getInstance().setUploadUrl("http://127.0.0.1:" + endpoint.getAddress().getPort() + "/crash");
		RuntimeException crash = new IllegalStateException("last words");
		crashOnThread(crash);
		// the previous handler ends the process, so the report must be sent before it runs
		assertTrue(previousHandlerSaw.contains(crash));
		// Polls without waiting: the body must already be queued when join returns, so the upload
		// has to finish before the earlier handler runs.
		assertNotNull(bodies.poll());
	}

	@Test
	public void noUploadUrlSendsNothing() throws Exception {
		LinkedBlockingQueue<String> bodies = startEndpoint();
		RuntimeException crash = new IllegalArgumentException("quiet");
		crashOnThread(crash);
		// Nothing may arrive within 1 s when no URL is set, yet the crash is still handed on.
		assertEquals(null, bodies.poll(1, TimeUnit.SECONDS));
		assertTrue(previousHandlerSaw.contains(crash));
	}

	@Test
	public void everyCallbackRunsOnceWithSecondsEvenWhenOneThrows() throws Exception {
		final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
		CrashCallback failing = (thread, ex, time) -> {
			throw new RuntimeException("callback failed");
		};
		CrashCallback recording = (thread, ex, time) -> times.add(time);
		CrashCallback recordingToo = (thread, ex, time) -> times.add(time);
		// The current default is saved so the test can show that registering does not replace it.
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		CrashReporter.register(failing);
		CrashReporter.register(recording);
		CrashReporter.register(recordingToo);
		// The recording callback is registered a second time.
		CrashReporter.register(recording);
		// registering again keeps the one handler
		assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());

		long before = System.currentTimeMillis() / 1000;
		RuntimeException crash = new RuntimeException("counted");
		crashOnThread(crash);

		// Two times are recorded: one from recording and one from recordingToo. The failing
		// callback adds none, and recording runs only once even though it was registered twice.
		assertEquals(2, times.size());
		for (long time : times) {
			// Times are in seconds, within 5 s of the crash.
			assertTrue(time >= before && time <= before + 5);
		}
		// handed on once, not back to itself
		assertEquals(1, Collections.frequency(previousHandlerSaw, crash));
	}
}
