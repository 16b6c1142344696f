/*
 * Drives the main screen's week calendar in Robolectric against an in-process stub server, with
 * both the app's Joda clock and the server pinned to the same instant. Each test logs a user in,
 * opens the main activity, opens the calendar through the toolbar menu and then clicks week, day
 * or month buttons. After each click it waits until the item list or pager shows the expected week
 * or month. The tests check the chosen week start, which actions past weeks offer, which days are
 * enabled, how the month pages move, and how a team's own week start shifts the week.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.MainScreenSupport.addInputs;
import static com.zalnonia.weekreport.MainScreenSupport.itemRow;
import static com.zalnonia.weekreport.MainScreenSupport.itemsOf;
import static com.zalnonia.weekreport.MainScreenSupport.openMain;
import static com.zalnonia.weekreport.MainScreenSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.MainActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Reports;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** The week calendar, on a fixed clock: Wednesday 2025-03-12 10:23:45. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class WeekCalendarTest {

	/**
	 * Both the test's instants and the app's dates use the JVM default zone, so midnight in one is
	 * midnight in the other.
	 */
	private static final ZoneId ZONE = ZoneId.systemDefault();
	private static final long NOW = ZonedDateTime.of(2025, 3, 12, 10, 23, 45, 0, ZONE).toInstant().toEpochMilli();

	private StubServer server;
	private StubUser ann;
	private Team team;

	@Before
	public void setUp() throws Exception {
		// Clears state kept in statics, so a week chosen by an earlier test does not carry into
		// this one.
		MainScreenSupport.resetStatics();
		// Pins the Joda clock the app reads, while setNow gives the server the same time, so both
		// agree on which week is current.
		DateTimeUtils.setCurrentMillisFixed(NOW);
		server = AppTestSupport.startServer();
		server.setNow(NOW);
		ann = server.addUser("ann@example.com", "pw", "安妮");
		team = server.teams().create(ann, "研发部");
	}

	@After
	public void tearDown() throws Exception {
		// Restores the real Joda clock so later test classes are not left on the fixed instant.
		DateTimeUtils.setCurrentMillisSystem();
		AppTestSupport.stopServer(server);
	}

	/**
	 * Midnight local time on a 2025 date. For example, day(3, 3) is Monday 03-03, the start of the
	 * week before the fixed Wednesday 03-12.
	 */
	private static long day(int month, int day) {
		return ZonedDateTime.of(2025, month, day, 0, 0, 0, 0, ZONE).toInstant().toEpochMilli();
	}

	private static View openCalendar(MainActivity main) {
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			MenuItem item = toolbar.getMenu().getItem(i);
			// Selects every toolbar item with this title by calling the activity's own handler, as
			// a user tap would.
			if ("日历".equals(String.valueOf(item.getTitle()))) {
				main.onOptionsItemSelected(item);
			}
		}
		// Runs the posted main-looper tasks so the calendar is built before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the window's root view, so later searches reach the buttons and the pager as
		// well as the item list.
		return main.findViewById(R.id.pager_calendar).getRootView();
	}

	/** The day buttons of the calendar pages, by date. */
	private static List<Button> dayButtons(View root, String date) {
		List<Button> found = new ArrayList<Button>();
		// A day button is a Button whose tag is a Joda DateTime. The same date can sit on more
		// than one month page, so every match is collected and callers take the first.
		if (root instanceof Button && root.getTag() instanceof DateTime && ((DateTime) root.getTag()).toString("yyyy-MM-dd").equals(date)) {
			found.add((Button) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(dayButtons(((ViewGroup) root).getChildAt(i), date));
			}
		}
		return found;
	}

	@Test
	public void calendarPicksWeeksAndPastWeeksOfferNoItemActions() throws Exception {
		server.reports().addItem(team, ann, "plans", "本周的条目");
		Reports.Item old = server.reports().addItem(team, ann, "plans", "上周的条目");
		// Moves the second item back one week, so it belongs to the week starting 03-03 while the
		// first stays in this week.
		old.weekStart = day(3, 3);
		logIn(server, ann);
		MainActivity main = openMain();
		View calendar = openCalendar(main);
		assertTrue(((TextView) calendar.findViewById(R.id.button_this_week)).getText().toString().startsWith("本周\n10-16"));

		calendar.findViewById(R.id.button_prev_week).performClick();
		// Loading the item list is asynchronous, so the test polls until the old week's row is
		// shown.
		waitUntil(() -> itemRow(main, "上周的条目") != null);
		assertEquals(day(3, 3), MainActivity.getStartMillis());
		assertEquals(Arrays.asList("上周的条目"), itemsOf(main, "本周工作计划"));
		// A past week shows no add inputs and hides each row's more button.
		assertTrue(addInputs(main).isEmpty());
		assertEquals(View.GONE, itemRow(main, "上周的条目").findViewById(R.id.moreImg).getVisibility());
		assertEquals("2025.03.03 - 2025.03.09", main.getSupportActionBar().getSubtitle());
		assertEquals("3-9", ((TextView) main.findViewById(R.id.textViewCalDay)).getText().toString());

		calendar.findViewById(R.id.button_this_week).performClick();
		waitUntil(() -> itemRow(main, "本周的条目") != null);
		assertEquals(day(3, 10), MainActivity.getStartMillis());
		assertEquals(4, addInputs(main).size());

		// a day selects its week; days after this week are disabled
		dayButtons(calendar, "2025-03-04").get(0).performClick();
		waitUntil(() -> itemRow(main, "上周的条目") != null);
		assertEquals(day(3, 3), MainActivity.getStartMillis());
		// This week runs Monday 03-10 to Sunday 03-16, so 03-16 is the last day that can be picked
		// and Monday 03-17 is disabled.
		assertTrue(dayButtons(calendar, "2025-03-16").get(0).isEnabled());
		assertFalse(dayButtons(calendar, "2025-03-17").get(0).isEnabled());

		// months page with the buttons (computeScroll: the drawing passes that end the slide)
		View pager = calendar.findViewById(R.id.pager_calendar);
		calendar.findViewById(R.id.button_next_month).performClick();
		// computeScroll advances the pager's slide. After one step forward from March, the page
		// that comes into view is May.
		waitUntil(() -> { pager.computeScroll(); return withText(calendar, "May 2025") != null; });
		calendar.findViewById(R.id.button_prev_month).performClick();
		waitUntil(() -> { pager.computeScroll(); return withText(calendar, "February 2025") != null; });
	}

	@Test
	public void thisWeekBringsTheCalendarBackFromMonthsAway() throws Exception {
		logIn(server, ann);
		MainActivity main = openMain();
		View calendar = openCalendar(main);
		View pager = calendar.findViewById(R.id.pager_calendar);
		for (String next : Arrays.asList("May 2025", "June 2025", "July 2025")) {
			calendar.findViewById(R.id.button_next_month).performClick();
			waitUntil(() -> { pager.computeScroll(); return withText(calendar, next) != null; });
		}

		// the pages around this week's month: February, March, April
		calendar.findViewById(R.id.button_this_week).performClick();
		// After months away, the this-week button brings the pager back to March, with February
		// and April built on either side.
		waitUntil(() -> { pager.computeScroll(); return withText(calendar, "February 2025") != null; });
		assertNotNull(withText(calendar, "March 2025"));
		assertNotNull(withText(calendar, "April 2025"));
	}

	@Test
	public void weekFollowsTheTeamsWeekStart() throws Exception {
		// With weekstart 4, the week that holds Wednesday 03-12 begins on Thursday 03-06.
		team.weekstart = 4; // Thursday: this week is Thursday 03-06 .. Wednesday 03-12
		server.reports().addItem(team, ann, "plans", "周四开始的一周");
		logIn(server, ann);
		MainActivity main = openMain();

		waitUntil(() -> MainActivity.getStartMillis() == day(3, 6) && itemRow(main, "周四开始的一周") != null);
		// The request path carries the team id, user id and week start millis, which shows the app
		// asked the server for the Thursday-based week.
		assertTrue(server.requestLog().toString().contains("/rest/myreport/" + team.id + "/" + ann.userId + "/" + day(3, 6) + "/"));
		assertNotNull(withText(openCalendar(main), "本周\n6-12 March"));
	}
}
