/*
 * Robolectric tests that drive the project list, the task and subtask screens, the project and
 * task forms and the weight screen against a stub server started fresh for each test. Each test
 * seeds projects and tasks straight into the server's store through ProjectApi, works the real
 * views, and then checks both what the screens show and what the server's items now hold. The
 * helpers do the shared gestures: hosting the projects fragment, long-pressing rows and picking
 * from the bottom sheet, picking dates, and capturing the error alert that the app shows for a
 * refused request.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.weekreport.android.activity.ProjectAddActivity;
import com.zalnonia.weekreport.android.activity.SubTasksActivity;
import com.zalnonia.weekreport.android.activity.TaskAddActivity;
import com.zalnonia.weekreport.android.activity.TaskWeightSettingActivity;
import com.zalnonia.weekreport.android.activity.TasksActivity;
import com.zalnonia.weekreport.android.bean.ApiInfoResult;
import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.fragment.ProjectFragment;
import com.zalnonia.weekreport.android.widget.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.ProjectApi;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** Projects and tasks: the project list, adding and editing projects, tasks, subtasks, weights and priorities. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTaskTest {

	/** Hosts the projects tab's fragment as the main screen does, without the main screen's menu load. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment goes into android.R.id.content, so lookups on the activity reach its
			// views; the commit only takes effect once the controller drives the activity through
			// setup().
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectFragment()).commit();
		}
	}

	/**
	 * All five fields are rebuilt in setUp, so no store, user or team carries over from one test
	 * to the next.
	 */
	private StubServer server;
	private ProjectApi store;
	private StubUser boss;
	private StubUser member;
	private Team team;

	@Before
	public void setUp() throws Exception {
		// Android 14's rule for apps targeting 34: a receiver registered in code must say whether it is exported
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		// The server has to be running before ProjectApi wraps it and before users can be added to
		// it.
		server = AppTestSupport.startServer();
		store = ProjectApi.of(server);
		boss = server.addUser("boss@example.com", "pw", "老板");
		member = server.addUser("member@example.com", "pw", "小王");
		team = server.teams().create(boss, "研发部");
		// The boss creates the team and so holds its rights; the member joins with the plain
		// member role, which the rights tests rely on.
		server.teams().join(team, member, Team.ROLE_MEMBER);
		// The app session starts as the boss; tests that check a member's view call logIn again
		// with the member.
		logIn(server, boss);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the property that setUp set, so the flag does not stay on for later tests that
		// run in the same JVM.
		System.clearProperty("robolectric.validateReceiverExportFlags");
		AppTestSupport.stopServer(server);
	}

	/** 23:59 of the day offset days from today. */
	private static long day(int offset) {
		// The default time zone applies, and the offset may be negative for past days. Seconds and
		// milliseconds keep the current clock's values, so day(10) taken at 09:14:37 gives ten
		// days later at 23:59:37; the tests therefore compare deadlines through minuteOf.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		return cal.getTimeInMillis();
	}

	private ListView openProjectList(ActivityController<Host> controller) throws Exception {
		controller.setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.projectListView1);
		// Returns as soon as the first load either fills the adapter or shows the empty view, so
		// it also works for an empty project list.
		waitUntil(() -> list.getAdapter().getCount() > 0 || list.getRootView().findViewById(R.id.nothingView).getVisibility() == View.VISIBLE);
		return list;
	}

	/**
	 * Each adapter item is cast to Project, so this only suits the project list.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((Project) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	/** A finger drag over the view by dy pixels (negative: up). */
	private static void drag(View view, int dy) {
		// All events share one down time, as the events of a single gesture do.
		long t = SystemClock.uptimeMillis();
		// An upward drag starts low (y 400) and a downward drag starts high (y 60), so a 300 px
		// drag stays inside the view either way.
		int y = dy < 0 ? 400 : 60;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dy/10 each, 10 ms apart; for dy = -300 the finger goes 370, 340, … 100.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		// The finger lifts at the drag's full end point, 120 ms after the down event.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** The labels of the latest bottom sheet, or an empty list when the long press showed none. */
	private static List<String> sheetLabels(Dialog before) {
		// A new sheet is told apart from an older one by identity with the dialog that was latest
		// before the long press.
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> labels = new ArrayList<String>();
		// No new dialog means the long press offered nothing, and that is reported as an empty
		// list.
		if (d == null || d == before) {
			return labels;
		}
		ListView lv = (ListView) d.findViewById(R.id.dataListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built with getView and a null convertView rather than read from laid-out
			// children, so every label is read even if the sheet has not been drawn.
			labels.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.operateName)).getText().toString());
		}
		return labels;
	}

	/**
	 * Works on whatever dialog is latest, so it must follow a longPress that opened a sheet. A
	 * missing label fails the test.
	 */
	private static void choose(String label) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dataListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (label.equals(((TextView) row.findViewById(R.id.operateName)).getText().toString())) {
				lv.performItemClick(row, i, 0);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/**
	 * Calls the list's long-click listener directly instead of sending touch events; the position
	 * is also passed as the row id.
	 */
	private static List<String> longPress(ListView list, int position) {
		// The latest dialog is taken before the press, so sheetLabels can tell whether this press
		// opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		View row = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		return sheetLabels(before);
	}

	/**
	 * Reads, through Robolectric's shadow, the drawable resource the icon was created from; the
	 * tests compare it with the expected priority icon.
	 */
	private static int iconOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Twelve projects with deadlines on days 1 to 12 sort latest first, so the first page of ten
	 * runs from 项目12 down to 项目03.
	 */
	@Test
	public void projectListPagesByDeadlineAndPullsReloadOrLoadMore() throws Exception {
		// The %02d padding keeps the names two digits wide.
		for (int i = 1; i <= 12; i++) {
			store.addProject(boss, String.format("项目%02d", i), System.currentTimeMillis(), day(i));
		}
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
		ListView list = openProjectList(controller);
		// latest deadline first, one page of ten
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("项目12", names(list).get(0));
		assertEquals("项目03", names(list).get(9));
		PullToRefreshView pull = (PullToRefreshView) controller.get().findViewById(R.id.project_pull_refresh_view);

		// pull up at the end of the list: the next page, after the last deadline
		list.setSelection(9);
		// Idling the main looper lets the selection take effect before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, -300);
		// The pull-up loads the remaining two projects, 项目02 and 项目01, after the first page, which
		// makes 12 rows.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("项目01", names(list).get(11));

		// leaving the screen and coming back reloads, without a page twice
		controller.pause().resume();
		// Waiting for any change from 12 and then asserting 10 shows that the reload replaced the
		// list with the first page instead of adding to it.
		waitUntil(() -> list.getAdapter().getCount() != 12);
		assertEquals(10, list.getAdapter().getCount());

		// pull down at the top: the first page again, with what changed meanwhile
		store.addProject(member, "新项目", System.currentTimeMillis(), day(30));
		// The member's project has the latest deadline (day 30), so the reloaded first page must
		// start with it.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 300);
		waitUntil(() -> "新项目".equals(names(list).get(0)));
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void projectRowPriorityLongPressActionsByRightsAndTapOpensTasks() throws Exception {
		// Its day-10 deadline is later than 旧项目's day 5, so 官网改版 is row 0.
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(10));
		store.addProject(boss, "旧项目", System.currentTimeMillis(), day(5));
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
		ListView list = openProjectList(controller);
		// Child count rather than adapter count, because the clicks that follow need rows that
		// have been laid out.
		assertEquals(2, list.getChildCount());

		// the priority icon moves the priority on and shows the answer
		list.getChildAt(0).findViewById(R.id.priorityImg).performClick();
		// The icon changes only after the server answers, so the test waits for the green icon
		// that goes with priority 1.
		waitUntil(() -> iconOf(list.getChildAt(0), R.id.priorityImg) == R.drawable.icon_mark_monster_green_l);
		assertEquals(1, site.priority);

		// the creator's long press: done, edit, delete; done leaves nothing to offer
		assertEquals(Arrays.asList("完成", "编辑", "删除"), longPress(list, 0));
		// 完成 marks the project done. The list row's state then reads 0, and the server item's done
		// flag is set.
		choose("完成");
		waitUntil(() -> ((Project) list.getAdapter().getItem(0)).getState() == 0);
		assertTrue(site.done);
		// A finished project offers no actions at all, so no new sheet appears.
		assertTrue(longPress(list, 0).isEmpty());
		// Row 1 is 旧项目; deleting it leaves one project both in the list and in the store.
		longPress(list, 1);
		choose("删除");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, store.projects().size());

		// a tap opens the project's tasks
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tap starts TasksActivity and passes the whole Project under the "project" extra.
		Intent tasks = waitForStarted();
		assertEquals(TasksActivity.class.getName(), tasks.getComponent().getClassName());
		assertEquals(site.id, ((Project) tasks.getSerializableExtra("project")).getId());

		// a team member without rights is offered nothing, and the server refuses his priority tap
		ProjectApi.Item next = store.addProject(boss, "新版本", System.currentTimeMillis(), day(20));
		// From here on the app acts as the member, who is in the team but is not the creator of
		// the projects.
		logIn(server, member);
		controller.pause().resume();
		// 新版本 (day 20) and 官网改版 (day 10) are left; the wait also needs both rows laid out before
		// they are pressed.
		waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertTrue(longPress(list, 0).isEmpty());
		// The app still sends the member's priority tap; the server refuses it, and the alert
		// carries the server's message.
		assertEquals("你没有权限进行此操作", alertAfter(() -> list.getChildAt(0).findViewById(R.id.priorityImg).performClick()));
		// The refused tap leaves the server's priority unchanged.
		assertEquals(0, next.priority);
	}

	/** Picks the day offset days from today in the date picker the view opens. */
	private static void pickDay(View opener, int offset) {
		// The click must open a DatePickerDialog, or the cast that follows fails.
		opener.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		// Calendar months are 0-based, and DatePickerDialog.updateDate takes them the same way.
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener, so the form holds the new date before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action and returns the message of the error alert the app shows for the server's answer. */
	private static String alertAfter(Runnable action) throws Exception {
		// Captured first so that the wait below only accepts an alert shown after the action.
		final Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// DatePickerDialog is itself an AlertDialog, so a picker opened earlier must not be taken
		// for the error alert.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Minute precision drops the seconds that day() keeps from the current clock.
	 */
	private static String minuteOf(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	@Test
	public void addProjectChecksInOrderThenSavesAddsNextAndEditsFromTheList() throws Exception {
		// the main screen's "+" popup opens the form with no extras
		ProjectAddActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), ProjectAddActivity.class));
		assertEquals("新建项目", ((TextView) add.findViewById(R.id.title_bar_title)).getText().toString());
		// The log is cleared so that the empty-log check below proves the form's own checks sent
		// nothing.
		server.clearRequestLog();
		// The first check is the empty name, and it is reported before any date check.
		add.findViewById(R.id.title_bar_right).performClick();
		assertEquals("请输入项目名称", latestNotice());
		EditText name = (EditText) add.findViewById(R.id.addProjectEdit);
		name.setText("季度计划");
		pickDay(add.findViewById(R.id.project_startdate_lay), 3);
		add.findViewById(R.id.title_bar_right).performClick();
		// A start three days ahead is later than the form's default end date of today.
		assertEquals("开始日期不能晚于截止日期", latestNotice());
		assertTrue(server.requestLog().isEmpty());

		// the end day counts to 23:59; "add next" saves and empties the form
		pickDay(add.findViewById(R.id.project_enddate_lay), 10);
		// 下一个 (add next) saves but keeps the form open and only clears the name.
		add.findViewById(R.id.project_addNextBtn).performClick();
		waitUntil(() -> name.getText().length() == 0);
		assertFalse(add.isFinishing());
		ProjectApi.Item first = store.projects().get(0);
		assertEquals("季度计划", first.name);
		// The end day was picked as a date only, and the saved deadline equals day(10) to the
		// minute, so the form sets the end day to 23:59.
		assertEquals(minuteOf(day(10)), minuteOf(first.deadline));
		assertEquals(boss.userId, first.creatorId);

		// a deadline before today is refused by the server
		name.setText("补录");
		// Both dates pass the start-before-end check, so the request is sent and the server
		// refuses the past deadline.
		pickDay(add.findViewById(R.id.project_startdate_lay), -3);
		pickDay(add.findViewById(R.id.project_enddate_lay), -1);
		assertEquals("截止日期不能早于今天", alertAfter(() -> add.findViewById(R.id.title_bar_right).performClick()));
		assertEquals(1, store.projects().size());

		// the title bar's save keeps the form's defaults (today) and closes it
		name.setText("第二个项目");
		// Picking today for both dates sets them back to the form's defaults after the refused
		// attempt.
		pickDay(add.findViewById(R.id.project_startdate_lay), 0);
		pickDay(add.findViewById(R.id.project_enddate_lay), 0);
		add.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> add.isFinishing());
		assertEquals(2, store.projects().size());

		// edit from the list's long press
		ListView list = openProjectList(Robolectric.buildActivity(Host.class));
		// 季度计划 (deadline day 10) sorts before 第二个项目 (deadline today), so row 0 is the first
		// project.
		longPress(list, 0);
		choose("编辑");
		// The edit sheet action starts the same form activity, which is then launched from the
		// started intent.
		ProjectAddActivity edit = launch(waitForStarted());
		assertEquals("编辑项目", ((TextView) edit.findViewById(R.id.title_bar_title)).getText().toString());
		// The edit form hides add next, so editing can only save and close.
		assertEquals(View.GONE, edit.findViewById(R.id.project_addNextBtn).getVisibility());
		EditText editName = (EditText) edit.findViewById(R.id.addProjectEdit);
		assertEquals("季度计划", editName.getText().toString());
		editName.setText("季度计划（修订）");
		edit.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> edit.isFinishing());
		assertEquals("季度计划（修订）", first.name);
		// Saving the edit keeps the deadline the project already had.
		assertEquals(minuteOf(day(10)), minuteOf(first.deadline));
	}

	/** Taps the project in the list and starts the task screen it opens. */
	private ActivityController<TasksActivity> openTasks(int row) throws Exception {
		// Each call hosts a new project list, so it shows the store's current order.
		ListView list = openProjectList(Robolectric.buildActivity(Host.class));
		list.performItemClick(list.getChildAt(row), row, 0);
		Intent intent = waitForStarted();
		// The task screen is built from the exact intent the tap started, including its project
		// extra.
		ActivityController<TasksActivity> c = Robolectric.buildActivity(TasksActivity.class, intent).setup();
		final ListView tasks = (ListView) c.get().findViewById(R.id.tasks);
		// The expected row count comes from the stub store's children of that project.
		final int count = store.byId(((Project) intent.getSerializableExtra("project")).getId()).children.size();
		// For an empty project only the adapter count is checked, since no rows will ever be laid
		// out.
		waitUntil(() -> tasks.getAdapter().getCount() == count && (count == 0 || tasks.getChildCount() > 0));
		return c;
	}

	/**
	 * Fails with a cast error if the view is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tasksOfAProjectShowProgressAndOfferPriorityDoneDeleteAndSubtasks() throws Exception {
		// The project's tasks carry weights 1, 3 and 4, which makes 8 in all.
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(20));
		ProjectApi.Item spec = store.addTask(boss, site, "需求分析", day(5), 1, member.userId, team.id);
		ProjectApi.Item dev = store.addTask(boss, site, "开发", day(15), 3, boss.userId, team.id);
		store.addTask(boss, site, "测试", day(18), 4, boss.userId, null);
		// Marked done directly on the server item, so the screen loads it already finished.
		spec.done = true;
		TasksActivity tasks = openTasks(0).get();
		ListView list = (ListView) tasks.findViewById(R.id.tasks);
		View screen = tasks.getWindow().getDecorView();

		// header: the project's progress from its tasks' weights and done states (1 of 8 done)
		assertEquals("官网改版", text(screen, R.id.projectNameTxt));
		assertEquals("老板", text(screen, R.id.creatorNameTxt));
		// Only 需求分析 (weight 1) is done, so the progress is 1/8 = 12.5%, shown as 12%.
		assertEquals("12%", text(screen, R.id.percentTxt));
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date(day(20))), text(screen, R.id.deadTimeTxt));
		ProgressBar bar = (ProgressBar) tasks.findViewById(R.id.project_progressbar);
		assertEquals(12, bar.getProgress());
		assertEquals(R.drawable.progress_bg_green, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.title_bar_right_add).getVisibility());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.title_bar_right_weight).getVisibility());
		// The first row shows the manager's user name and 100% because that task is done.
		assertEquals("需求分析", text(list.getChildAt(0), R.id.taskNameTxt));
		assertEquals("小王", text(list.getChildAt(0), R.id.managerTxt));
		assertEquals("100%", text(list.getChildAt(0), R.id.percentTxt));

		// the priority icon
		list.getChildAt(1).findViewById(R.id.priorityImg).performClick();
		// The task rows use the same large green icon as the project rows for priority 1.
		waitUntil(() -> iconOf(list.getChildAt(1), R.id.priorityImg) == R.drawable.icon_mark_monster_green_l);
		assertEquals(1, dev.priority);

		// long press: a done task offers nothing; an open one done, edit, delete
		assertTrue(longPress(list, 0).isEmpty());
		// 开发 is still open, so it offers done, edit and delete.
		assertEquals(Arrays.asList("完成", "编辑", "删除"), longPress(list, 1));
		choose("完成");
		waitUntil(() -> ((Task) list.getAdapter().getItem(1)).getState() == 0);
		assertTrue(dev.done);
		// Row 2 is 测试; once it is deleted the project's children are exactly spec and dev.
		longPress(list, 2);
		choose("删除");
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Compares the server's child list itself, so the order and the identity of the items both
		// count.
		assertEquals(Arrays.asList(spec, dev), site.children);

		// a tap opens the task's subtasks
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent sub = waitForStarted();
		assertEquals(SubTasksActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(spec.id, ((Task) sub.getSerializableExtra("task")).getId());

		// weights need tasks
		store.addProject(boss, "空项目", System.currentTimeMillis(), day(30));
		// The new empty project has the latest deadline (day 30), so it is row 0 of the reloaded
		// list.
		TasksActivity empty = openTasks(0).get();
		empty.findViewById(R.id.title_bar_right_weight).performClick();
		// The weight button does not open the weight screen when there are no tasks, and shows
		// this notice instead.
		assertEquals("没有可以设置权重的任务", latestNotice());
	}

	/** The team menu as the main screen's drawer holds it once loaded: the picker's teams and members. */
	private void drawerMenuLoaded() throws Exception {
		// Member ids come from the team's map keys and names from the server's users, so the
		// picker lists exactly the team's members.
		JsonArray members = new JsonArray();
		for (String id : team.members.keySet()) {
			JsonObject m = new JsonObject();
			m.addProperty("id", id);
			m.addProperty("name", server.users().byId(id).userName);
			members.add(m);
		}
		JsonObject t = new JsonObject();
		t.addProperty("id", team.id);
		t.addProperty("name", team.name);
		t.add("members", members);
		JsonArray teams = new JsonArray();
		teams.add(t);
		JsonObject menu = new JsonObject();
		menu.add("teams", teams);
		// menuInfo is a static field, as the null target in set shows, so the task form reads it
		// without any drawer being shown.
		Field f = NavigationDrawerFragment.class.getDeclaredField("menuInfo");
		f.setAccessible(true);
		// Gson maps the teams/members JSON onto ApiInfoResult, and the result is written into the
		// static field in one step.
		f.set(null, new Gson().fromJson(menu, ApiInfoResult.class));
	}

	/** Opens the manager picker of the task form and taps the member. */
	private static void pickManager(TaskAddActivity add, String name) {
		// The picker dialog must already have the loaded menu, or it shows the 没有团队 toast and no
		// list.
		add.findViewById(R.id.task_manager_lay).performClick();
		ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.teamListView);
		// Only the first team's members are searched, and the seeded menu holds just one team.
		ListView members = (ListView) teams.getAdapter().getView(0, null, teams).findViewById(R.id.memberListView);
		for (int i = 0; i < members.getAdapter().getCount(); i++) {
			TextView row = (TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.memberName);
			if (name.equals(row.getText().toString())) {
				row.performClick();
				return;
			}
		}
		// A name missing from that team fails the test.
		throw new AssertionError("no " + name);
	}

	/**
	 * Counts every broadcast with the weight-share callback action that the shadow application has
	 * recorded so far; tests compare the count before and after one change.
	 */
	private static int percentAnswers() {
		int n = 0;
		// The recorded broadcasts are not cleared, so only the difference between two readings
		// means anything.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += "action_project_weight_percent_change_callback".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * 开发 already weighs 5, so the new task's share is worked out against that weight.
	 */
	@Test
	public void addTaskChecksInOrderPicksManagerAndDeadlineShowsWeightShareAndEdits() throws Exception {
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(20));
		ProjectApi.Item dev = store.addTask(boss, site, "开发", day(15), 5, boss.userId, team.id);
		// openTasks hosts a project list first; row 0 is 官网改版, the only project.
		ActivityController<TasksActivity> tasks = openTasks(0);
		// back on the task list from another screen: resumed once more
		tasks.pause().stop().restart().start().resume();
		// The add button passes the project's id to the task form under project_id.
		tasks.get().findViewById(R.id.title_bar_right_add).performClick();
		Intent addIntent = waitForStarted();
		assertEquals(site.id, addIntent.getStringExtra("project_id"));
		TaskAddActivity add = launch(addIntent);
		assertEquals("添加任务", text(add.getWindow().getDecorView(), R.id.title_bar_title));
		assertEquals("官网改版", text(add.getWindow().getDecorView(), R.id.projectName));

		// the checks in order, no request before they pass
		server.clearRequestLog();
		// The checks run in order: name first, then manager, then deadline.
		add.findViewById(R.id.title_bar_right).performClick();
		assertEquals("请输入任务名称", latestNotice());
		((EditText) add.findViewById(R.id.addTaskEdit)).setText("设计");
		add.findViewById(R.id.title_bar_right).performClick();
		assertEquals("请选择负责人", latestNotice());
		// Before any menu is loaded the manager picker has no teams and shows a toast instead.
		add.findViewById(R.id.task_manager_lay).performClick();
		assertEquals("没有团队", ShadowToast.getTextOfLatestToast());
		drawerMenuLoaded();
		pickManager(add, "小王");
		assertEquals("小王", text(add.getWindow().getDecorView(), R.id.task_manager_value));
		pickDay(add.findViewById(R.id.task_deadline_lay), 25);
		// Day 25 is past the project's day-20 deadline, and this is caught by the form before any
		// request.
		add.findViewById(R.id.title_bar_right).performClick();
		assertEquals("截止日期不能晚于项目的截止日期", latestNotice());
		// The log stays empty through all the failed checks, including the manager picker.
		assertTrue(server.requestLog().isEmpty());

		// the weight's share comes back from the task list, once per change: 6 of 5 + 6
		pickDay(add.findViewById(R.id.task_deadline_lay), 3);
		// Read before the change, so exactly one new broadcast can be asserted afterwards.
		int answers = percentAnswers();
		// The weight goes up from the form's 5 to 6; its share is 6/(5+6) = 54.5%, shown as 54%.
		add.findViewById(R.id.weight_btn_add).performClick();
		// The share comes back through the broadcast and not from the form itself, hence the wait.
		waitUntil(() -> "54%".equals(text(add.getWindow().getDecorView(), R.id.task_weight_percent_value)));
		assertEquals(answers + 1, percentAnswers());
		add.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> add.isFinishing());
		// The new task is the project's second child, after 开发.
		ProjectApi.Item design = site.children.get(1);
		assertEquals("设计", design.name);
		assertEquals(member.userId, design.managerId);
		assertEquals(team.id, design.teamId);
		assertEquals(minuteOf(day(3)), minuteOf(design.deadline));
		assertEquals(6, design.weight);

		// a deadline before today is refused by the server
		TaskAddActivity late = launch(addIntent);
		((EditText) late.findViewById(R.id.addTaskEdit)).setText("补录");
		// A manager is picked because the form checks for one before it sends the request that the
		// server refuses.
		pickManager(late, "老板");
		pickDay(late.findViewById(R.id.task_deadline_lay), -1);
		// The refused save adds nothing, so the project keeps its two tasks.
		assertEquals("截止日期不能早于今天", alertAfter(() -> late.findViewById(R.id.title_bar_right).performClick()));
		assertEquals(2, site.children.size());

		// edit from the list's long press: the form filled, no "add next"
		tasks.pause().stop().restart().start().resume();
		ListView list = (ListView) tasks.get().findViewById(R.id.tasks);
		// The restart cycle reloads the list; both rows must be laid out before the long press.
		waitUntil(() -> list.getChildCount() == 2);
		// Row 0 is 开发, so the edit form opens filled with its manager and weight.
		longPress(list, 0);
		choose("编辑");
		TaskAddActivity edit = launch(waitForStarted());
		View form = edit.getWindow().getDecorView();
		assertEquals("编辑任务", text(form, R.id.title_bar_title));
		assertEquals(View.GONE, edit.findViewById(R.id.task_addNextBtn).getVisibility());
		assertEquals("老板", text(form, R.id.task_manager_value));
		// The form shows the task's stored weight of 5, not a default.
		assertEquals("5", text(form, R.id.weight_value));
		((EditText) edit.findViewById(R.id.addTaskEdit)).setText("开发（一期）");
		// The minus button lowers it to 4, which the save sends.
		edit.findViewById(R.id.weight_btn_minus).performClick();
		edit.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> edit.isFinishing());
		assertEquals("开发（一期）", dev.name);
		// The manager and the deadline, which were not touched, keep their stored values.
		assertEquals(4, dev.weight);
		assertEquals(boss.userId, dev.managerId);
		assertEquals(minuteOf(day(15)), minuteOf(dev.deadline));
	}

	/**
	 * Reads the resource that the view's background drawable was created from.
	 */
	private static int backgroundOf(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void subtasksOfATaskListAddEditDeleteAndAnswerTheWeightShare() throws Exception {
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(20));
		ProjectApi.Item dev = store.addTask(boss, site, "开发", day(10), 5, member.userId, team.id);
		// Subtasks are added under the task item, so they belong to 开发 and not to the project.
		ProjectApi.Item api = store.addTask(boss, dev, "接口", day(6), 2, member.userId, team.id);
		ProjectApi.Item page = store.addTask(boss, dev, "页面", day(8), 2, boss.userId, team.id);
		// The done subtask's weight of 2 out of 2 + 2 gives the parent's 50%.
		api.done = true;
		// 开发 is the project's only task, so it is row 0.
		ListView tasks = (ListView) openTasks(0).get().findViewById(R.id.tasks);
		tasks.performItemClick(tasks.getChildAt(0), 0, 0);
		// The subtask screen is built from the intent the tap started.
		ActivityController<SubTasksActivity> subs = Robolectric.buildActivity(SubTasksActivity.class, waitForStarted()).setup();
		View screen = subs.get().getWindow().getDecorView();
		ListView list = (ListView) subs.get().findViewById(R.id.subtasks);
		waitUntil(() -> list.getChildCount() == 2);

		// the parent task, its progress from the done subtask's weight; each subtask's state
		assertEquals("开发", text(screen, R.id.taskNameTxt));
		assertEquals("小王", text(screen, R.id.managerNameTxt));
		assertEquals("50%", text(screen, R.id.percentTxt));
		// The first ten characters of minuteOf are the yyyy-MM-dd date, with 截止 after it.
		assertEquals(minuteOf(day(10)).substring(0, 10) + "截止", text(screen, R.id.deadlineTxt));
		assertEquals("接口", text(list.getChildAt(0), R.id.taskNameTxt));
		// A done subtask's row shows the done background and an open one the doing background.
		assertEquals(R.drawable.rounded_corner_done, backgroundOf(list.getChildAt(0), R.id.progress_done));
		assertEquals(R.drawable.rounded_corner_doing, backgroundOf(list.getChildAt(1), R.id.progress_doing));
		list.getChildAt(1).findViewById(R.id.priorityImg).performClick();
		// Subtask rows use the small green icon for priority 1, not the large one.
		waitUntil(() -> iconOf(list.getChildAt(1), R.id.priorityImg) == R.drawable.icon_mark_monster_green_s);
		assertEquals(1, page.priority);

		// add under the task; the weight's share comes from this list: 6 of 2 + 2 + 6
		subs.get().findViewById(R.id.title_bar_right_add).performClick();
		Intent addIntent = waitForStarted();
		// The parent task's id travels under the same project_id key that the project form uses.
		assertEquals(dev.id, addIntent.getStringExtra("project_id"));
		TaskAddActivity add = launch(addIntent);
		((EditText) add.findViewById(R.id.addTaskEdit)).setText("联调");
		drawerMenuLoaded();
		pickManager(add, "小王");
		pickDay(add.findViewById(R.id.task_deadline_lay), 4);
		add.findViewById(R.id.weight_btn_add).performClick();
		// After the plus the weight is 6 against 2 + 2, so the share is 6/10 = 60%.
		waitUntil(() -> "60%".equals(text(add.getWindow().getDecorView(), R.id.task_weight_percent_value)));
		add.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> add.isFinishing());
		// The new subtask is appended as the parent's third child.
		ProjectApi.Item joint = dev.children.get(2);
		assertEquals("联调", joint.name);
		assertEquals(6, joint.weight);
		// Pause and resume reload the subtask list so the new row appears.
		subs.pause().resume();
		waitUntil(() -> list.getAdapter().getCount() == 3);

		// long press: edit keeps it under its task; delete removes it
		assertEquals(Arrays.asList("编辑", "删除"), longPress(list, 2));
		choose("编辑");
		Intent editIntent = waitForStarted();
		// Editing a subtask also passes its parent's id.
		assertEquals(dev.id, editIntent.getStringExtra("project_id"));
		TaskAddActivity edit = launch(editIntent);
		((EditText) edit.findViewById(R.id.addTaskEdit)).setText("联调测试");
		edit.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> edit.isFinishing());
		assertEquals("联调测试", joint.name);
		// Saving the edit leaves the subtask under 开发.
		assertEquals(dev, joint.parent);
		// Row 0 is the done subtask 接口.
		longPress(list, 0);
		choose("删除");
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// The log was never cleared in this test, so this checks that the delete request was sent
		// at some point, with the boss's token.
		assertTrue(server.requestLog().contains("DELETE /rest/tasks/" + api.id + "?tokenId=" + boss.tokenId));
		assertEquals(Arrays.asList(page, joint), dev.children);
	}

	/**
	 * Only laid-out children are searched, so a row has to be scrolled into view first.
	 */
	private static View rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.nameTxt))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void weightScreenMinusAndPlusChangeTheRowsTaskAndEveryShareThenSave() throws Exception {
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(20));
		List<ProjectApi.Item> items = new ArrayList<ProjectApi.Item>();
		// Twelve tasks of weight 5 make 60 in all, so each share starts at 5/60 = 8.3%, shown as
		// 8%.
		for (int i = 1; i <= 12; i++) {
			items.add(store.addTask(boss, site, String.format("任务%02d", i), day(10), 5, boss.userId, null));
		}
		// The weight screen opens from the task screen's weight button, with the intent launched
		// as is.
		openTasks(0).get().findViewById(R.id.title_bar_right_weight).performClick();
		TaskWeightSettingActivity weights = launch(waitForStarted());
		ListView list = (ListView) weights.findViewById(R.id.settingWeight_listview);
		View first = rowNamed(list, "任务01");
		assertEquals("8%", text(first, R.id.percentTxt));

		// − lowers this row's weight (not below 1), + raises it; every row's share follows
		first.findViewById(R.id.weightMinusBtn).performClick();
		// Idling lets the list redraw its rows after the change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", text(rowNamed(list, "任务01"), R.id.weightTxt));
		// 4/59 = 6.8% is shown as 6%, while every other row becomes 5/59 = 8.5%, shown as 8%.
		assertEquals("6%", text(rowNamed(list, "任务01"), R.id.percentTxt));
		assertEquals("8%", text(rowNamed(list, "任务02"), R.id.percentTxt));
		// From 4 the four clicks give 3, 2, 1 and then 1 again, because the weight stops at 1.
		for (int i = 0; i < 4; i++) {
			rowNamed(list, "任务01").findViewById(R.id.weightMinusBtn).performClick();
		}
		assertEquals("1", text(rowNamed(list, "任务01"), R.id.weightTxt));
		// One plus leaves 任务01 at 2, the value the server gets on save.
		rowNamed(list, "任务01").findViewById(R.id.weightPlusBtn).performClick();

		// a row scrolled into view changes its own task
		list.setSelection(11);
		// Idling after the selection lets the list lay out the rows near the end, so rowNamed can
		// find 任务12.
		shadowOf(Looper.getMainLooper()).idle();
		// The row found by name must change 任务12's weight from 5 to 6, not the weight of the task
		// its view showed before scrolling.
		rowNamed(list, "任务12").findViewById(R.id.weightPlusBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6", text(rowNamed(list, "任务12"), R.id.weightTxt));

		weights.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> weights.isFinishing());
		// 任务01 ends at 2, 任务12 at 6, and an untouched task such as 任务06 keeps 5.
		assertEquals(2, items.get(0).weight);
		assertEquals(6, items.get(11).weight);
		assertEquals(5, items.get(5).weight);
	}

	/**
	 * The boss creates both tasks; the member manages 需求分析 and the boss manages 开发.
	 */
	@Test
	public void taskListOffersAManagerOnlyEditAndOthersNothingEvenOnARecycledRow() throws Exception {
		ProjectApi.Item site = store.addProject(boss, "官网改版", System.currentTimeMillis(), day(20));
		ProjectApi.Item spec = store.addTask(boss, site, "需求分析", day(5), 1, member.userId, team.id);
		ProjectApi.Item dev = store.addTask(boss, site, "开发", day(15), 3, boss.userId, team.id);
		// The member is logged in before the task screen opens, so its buttons are set up for the
		// member.
		logIn(server, member);
		ActivityController<TasksActivity> tasks = openTasks(0);
		ListView list = (ListView) tasks.get().findViewById(R.id.tasks);
		assertEquals(View.GONE, tasks.get().findViewById(R.id.title_bar_right_add).getVisibility());
		assertEquals(View.GONE, tasks.get().findViewById(R.id.title_bar_right_weight).getVisibility());
		// Managing a task without creating it gives the edit action only; the other task offers
		// nothing.
		assertEquals(Arrays.asList("编辑"), longPress(list, 0));
		assertTrue(longPress(list, 1).isEmpty());

		// the creator removes the first task; the member's list reloads and "开发" moves up into the row
		// that showed his own task: its priority icon must not act, neither for "开发" nor for the old one
		site.children.remove(spec);
		// The spec task is removed from the server's store directly, not through the app, and the
		// reload shows only 开发.
		tasks.pause().resume();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		server.clearRequestLog();
		// The log is cleared just before the tap, so any request from it would show up in the
		// check below.
		list.getChildAt(0).findViewById(R.id.priorityImg).performClick();
		// A fixed sleep because the expected result is that nothing happens; there is no state
		// change to wait for.
		Thread.sleep(500);
		// No request at all was sent, and the server's priority for 开发 stays 0.
		assertEquals(new ArrayList<String>(), server.requestLog());
		assertEquals(0, dev.priority);
	}
}
