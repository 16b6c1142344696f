/*
 * Robolectric tests of the team settings screens against a local stub server. Each test seeds
 * teams, members, applications or invitations on the server, logs in, builds a screen, and acts on
 * it through clicks, bottom sheets, alert buttons and touch events. It then checks both the
 * server's Team and StubUser objects and what the screens show. Sub-screens are caught with
 * waitForStarted and launched separately, and their results are handed back by hand with
 * receiveResult. The helpers let the main looper run for 100 ms before reading laid-out rows, so
 * posted adapter and layout updates have been applied.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.visibleTexts;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.TeamGuideTest.qrText;
import static com.zalnonia.weekreport.TeamGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalnonia.weekreport.android.activity.InviteActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideCreateActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideSearchActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingAddMemberActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingChangeTeamActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingDetailActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingMemberDetailActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingNameActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingReportVisibleActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingTeamCodeActivity;
import com.zalnonia.weekreport.android.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** Team settings: the team list, a team's detail and its sub-screens, a member's detail, adding members. */
@RunWith(RobolectricTestRunner.class)
public class TeamSettingTest {

	/**
	 * Started fresh in setUp and stopped in tearDown; tests check the Team and StubUser objects it
	 * holds after each action.
	 */
	private StubServer server;
	/**
	 * Gets no team in setUp, so each test creates the teams it needs and starts from a user with
	 * none.
	 */
	private StubUser me;
	private StubUser zhang;
	private StubUser zhao;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		me = server.addUser("me@example.com", "secret1", "王经理");
		zhang = server.addUser("zhang@example.com", "secret2", "张三");
		zhao = server.addUser("zhao@example.com", "secret3", "赵四");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	private static void settle() {
		// Advances the main looper clock by 100 ms and runs every task due by then, including
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String started() throws Exception {
		// The class name of the next activity the code under test starts.
		return waitForStarted().getComponent().getClassName();
	}

	/** Opens a team's detail as the team list does and waits for it (members plus the "add" item). */
	private TeamSettingDetailActivity detail(Team team) throws Exception {
		// Opens the detail with the teamId extra the team list passes. The grid holds one cell per
		// member plus the "add" cell, so a team of one gives 2.
		TeamSettingDetailActivity detail = Robolectric.buildActivity(TeamSettingDetailActivity.class,
				new Intent().putExtra("teamId", team.id)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.memeberGridView);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == team.members.size() + 1);
		// Lets the grid lay out its children, which avatar reads by child index.
		settle();
		return detail;
	}

	/** The avatar of the member at that place in the detail's grid. */
	private static View avatar(Activity detail, int place) {
		ViewGroup grid = (ViewGroup) detail.findViewById(R.id.memeberGridView);
		// Reads a laid-out child, so place is a visible cell; place 0 is the team's creator in
		// these tests.
		return grid.getChildAt(place).findViewById(R.id.img_person);
	}

	private static void clickRow(ListView list, int position) {
		settle();
		// Turns the adapter position into a child index by subtracting the first visible position;
		// e.g. position 1 with nothing scrolled is child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** Picks a row of the bottom sheet that is showing. */
	private static void choose(String label) {
		// The sheet is the latest dialog's list; settling before reading its children lets its
		// rows lay out.
		ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dataListView);
		settle();
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (visibleTexts(sheet.getChildAt(i)).contains(label)) {
				sheet.performItemClick(sheet.getChildAt(i), i, 0);
				return;
			}
		}
		// On failure, lists what the sheet shows to help find the wrong label.
		throw new AssertionError("no " + label + " in " + visibleTexts(sheet));
	}

	/** Waits for an alert with that message and presses its OK button. */
	private static void confirm(String message) throws Exception {
		// Waits because the alert may only appear after a server reply; it checks the message so
		// an older alert is not pressed.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static boolean noticeIs(String text) {
		// Checks that a toast exists before reading its text.
		return ShadowToast.getLatestToast() != null && text.equals(latestNotice());
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void teamListShowsManagedAndJoinedTeamsAndPopupOffersFourItems() throws Exception {
		Team research = server.teams().create(me, "研发部");
		Team sales = server.teams().create(zhang, "市场部");
		server.teams().join(sales, me, Team.ROLE_MEMBER);
		logIn(server, me);
		TeamSettingActivity screen = Robolectric.buildActivity(TeamSettingActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.teamList);
		// Four rows: a header and a team under "managed", and a header and a team under "joined".
		waitUntil(() -> list.getAdapter().getCount() == 4);
		settle();
		assertEquals(Arrays.asList("管理的团队", "研发部", "主团队", "1人", "所在的团队", "市场部", "2人"), visibleTexts(list));
		// Position 3 is the joined team's row; its teamId extra names that team.
		clickRow(list, 3);
		Intent opened = waitForStarted();
		assertEquals(TeamSettingDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(sales.id, opened.getStringExtra("teamId"));

		screen.findViewById(R.id.title_bar_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		// The four items are clicked below at child indexes 1 to 4, in the order of these texts.
		assertEquals(Arrays.asList("邀请成员", "扫码加入团队", "团队号加入", "创建团队"), visibleTexts(items));
		items.getChildAt(1).performClick();
		Intent invite = waitForStarted();
		assertEquals(TeamSettingAddMemberActivity.class.getName(), invite.getComponent().getClassName());
		// The invite item passes the code of the team the user manages.
		assertEquals(research.teamNo, invite.getStringExtra("teamCode"));
		items.getChildAt(2).performClick();
		assertEquals(CaptureActivity.class.getName(), started());
		items.getChildAt(3).performClick();
		Intent search = waitForStarted();
		assertEquals(TeamGuideSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("teamSetting", search.getStringExtra("from"));
		items.getChildAt(4).performClick();
		Intent create = waitForStarted();
		assertEquals(TeamGuideCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("teamSetting", create.getStringExtra("from"));
	}

	@Test
	public void userWithoutTeamsIsSentToTeamGuide() throws Exception {
		logIn(server, me);
		// The user has no team, so the list screen starts the guide straight away.
		Robolectric.buildActivity(TeamSettingActivity.class).setup();
		Intent guide = waitForStarted();
		assertEquals(3, guide.getIntExtra("userState", 0));
		TeamGuideActivity screen = launch(guide);
		assertEquals(screen.getString(R.string.team_setting_noTeams_warn), latestNotice());
		assertEquals(screen.getString(R.string.teamguide_noteams), text(screen, R.id.teamguide_text));
	}

	@Test
	public void managerApprovesOneApplicantAndRefusesAnother() throws Exception {
		Team team = server.teams().create(me, "研发部");
		server.teams().apply(team, zhang, "我是张三");
		server.teams().apply(team, zhao, "我是赵四");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		ListView applicants = (ListView) detail.findViewById(R.id.appUserList);
		// A header, then each applicant's email with a pending label.
		assertEquals(Arrays.asList("申请加入", "zhang@example.com", "待验证", "zhao@example.com", "待验证"), visibleTexts(applicants));

		// Position 1 is the first applicant; approving leaves the header and the second applicant,
		// hence the count of 2.
		clickRow(applicants, 1);
		choose("同意加入");
		waitUntil(() -> applicants.getAdapter().getCount() == 2);
		assertTrue(team.isMember(zhang));
		// Position 1 now holds the second applicant.
		clickRow(applicants, 1);
		choose("拒绝加入");
		// With no applicant left, the header goes as well, hence 0.
		waitUntil(() -> applicants.getAdapter().getCount() == 0);
		assertFalse(team.isMember(zhao));
		assertTrue(team.applications.isEmpty());
		assertEquals(StubUser.STATE_REGISTER, zhao.userState);
		// The grid shows the creator, the approved member and the "add" cell.
		assertEquals(3, ((AdapterView<?>) detail.findViewById(R.id.memeberGridView)).getAdapter().getCount());
	}

	@Test
	public void managerReinvitesAndRemovesMemberInEditMode() throws Exception {
		Team team = server.teams().create(me, "研发部");
		server.teams().join(team, zhang, Team.ROLE_MEMBER);
		Team.Invitation invitation = server.teams().invite(team, "new@example.com");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		ListView invited = (ListView) detail.findViewById(R.id.inviteUserList);
		// Position 1 is the one invitation, below its header.
		clickRow(invited, 1);
		choose("重新邀请");
		waitUntil(() -> noticeIs(detail.getString(R.string.inivte_ok)));
		// One send when the invitation was created, plus the resend.
		assertEquals(2, invitation.sent);

		// a long press on a member's avatar puts the grid in edit mode, which stays after the finger lifts
		View avatar = avatar(detail, 1);
		int[] at = new int[2];
		avatar.getLocationInWindow(at);
		float x = at[0] + avatar.getWidth() / 2f;
		float y = at[1] + avatar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		detail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		detail.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
		// Child 1 is the other member's cell; its delete icon only shows in edit mode.
		View delete = ((ViewGroup) detail.findViewById(R.id.memeberGridView)).getChildAt(1).findViewById(R.id.delImg);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm("确定将张三移出团队吗？");
		waitUntil(() -> !team.isMember(zhang));
		// The creator plus the "add" cell remain.
		waitUntil(() -> ((AdapterView<?>) detail.findViewById(R.id.memeberGridView)).getAdapter().getCount() == 2);
	}

	@Test
	public void memberLeavesAndWithNoTeamLeftGoesToGuide() throws Exception {
		Team team = server.teams().create(me, "研发部");
		server.teams().join(team, zhang, Team.ROLE_MEMBER);
		logIn(server, zhang);
		TeamSettingDetailActivity detail = detail(team);
		// The member is not a manager, so the dissolve button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.dissoveTeamBtn).getVisibility());
		// No confirmation is asked of a plain member; with her only team gone she is sent to the
		// guide.
		detail.findViewById(R.id.exitTeamBtn).performClick();
		Intent guide = waitForStarted();
		assertEquals(TeamGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(3, guide.getIntExtra("userState", 0));
		assertEquals(detail.getString(R.string.team_setting_noTeams_warn), latestNotice());
		assertFalse(team.isMember(zhang));
		assertEquals(StubUser.STATE_NO_TEAMS, zhang.userState);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void soleManagerLeavingIsAskedToDissolveAndDissolvingLastTeamLeadsToGuide() throws Exception {
		Team research = server.teams().create(me, "研发部");
		server.teams().join(research, zhang, Team.ROLE_MEMBER);
		Team sales = server.teams().create(me, "市场部");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(research);
		// As the sole manager, leaving asks to dissolve; confirming removes the whole team, leaves
		// the other member with no teams and moves the manager's main team to the remaining one.
		detail.findViewById(R.id.exitTeamBtn).performClick();
		confirm(detail.getString(R.string.team_setting_exitTeam_warn));
		waitUntil(() -> detail.isFinishing());
		assertEquals(null, server.teams().byId(research.id));
		assertEquals(StubUser.STATE_NO_TEAMS, zhang.userState);
		assertEquals(sales.id, me.mainTeamId);

		TeamSettingDetailActivity last = detail(sales);
		// Dissolving the user's last team sends her to the guide and clears haveTeams.
		last.findViewById(R.id.dissoveTeamBtn).performClick();
		confirm(last.getString(R.string.team_setting_delTeam_confirm));
		Intent guide = waitForStarted();
		assertEquals(TeamGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(3, guide.getIntExtra("userState", 0));
		assertEquals(null, server.teams().byId(sales.id));
		assertFalse(me.haveTeams);
	}

	@Test
	public void renameRefusesEmptyAndTooLongNamesAndSavesNewOne() throws Exception {
		Team team = server.teams().create(me, "研发部");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		detail.findViewById(R.id.teamNameView).performClick();
		Intent intent = waitForStarted();
		TeamSettingNameActivity rename = launch(intent);
		EditText name = (EditText) rename.findViewById(R.id.teamNameEdit);
		assertEquals("研发部", name.getText().toString());
		// Cleared so the check below proves the two refused names sent no request.
		server.clearRequestLog();
		// A name of spaces only is refused with an alert.
		name.setText("   ");
		rename.findViewById(R.id.title_bar_right).performClick();
		assertEquals(rename.getString(R.string.warn_teamSetting_teamName_not_null), alertMessage());
		// This fifteen-character name is refused as too long.
		name.setText("一二三四五六七八九十一二三四五");
		rename.findViewById(R.id.title_bar_right).performClick();
		assertEquals(rename.getString(R.string.warn_teamSetting_teamName_length), alertMessage());
		// Settles first so any request a refused name could have posted would already show in the
		// log.
		settle();
		assertTrue(server.requestLog().isEmpty());

		// The surrounding spaces are trimmed before the name is saved.
		name.setText(" 研发中心 ");
		rename.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> rename.isFinishing());
		assertEquals("研发中心", team.name);
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		// Hands the result back to the detail screen, which then shows the new name.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
		assertEquals("研发中心", text(detail, R.id.teamNameTxt));
	}

	@Test
	public void teamCodeShowsQrAndVisibilityLimitsReportsToManagers() throws Exception {
		// The name holds a space so the QR check shows the encoding: URLEncoder turns the space
		// into "+".
		Team team = server.teams().create(me, "研发 部");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		detail.findViewById(R.id.teamCodeView).performClick();
		TeamSettingTeamCodeActivity code = launch(waitForStarted());
		assertEquals("团队号：" + team.teamNo, text(code, R.id.teamCodeTxt));
		// The QR text is the team number, ";" and the URL-encoded name.
		assertEquals(team.teamNo + ";" + URLEncoder.encode("研发 部"), qrText((ImageView) code.findViewById(R.id.codeImg)));

		detail.findViewById(R.id.visibleView).performClick();
		Intent intent = waitForStarted();
		TeamSettingReportVisibleActivity visibility = launch(intent);
		// The first option is marked as the current setting.
		assertEquals(View.VISIBLE, visibility.findViewById(R.id.selectImg1).getVisibility());
		visibility.findViewById(R.id.view2).performClick();
		waitUntil(() -> visibility.isFinishing());
		assertEquals(3, team.visible);
		// Hands the result back so the detail shows the manager-only label.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(visibility).getResultIntent());
		assertEquals(detail.getString(R.string.team_setting_formVisible_manager), text(detail, R.id.teamVisibleTxt));
	}

	@Test
	public void managerSwitchGrantsManagerAndKeepsTheLastOne() throws Exception {
		Team team = server.teams().create(me, "研发部");
		server.teams().join(team, zhang, Team.ROLE_MEMBER);
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		// Place 0 is the creator's own avatar.
		avatar(detail, 0).performClick();
		TeamSettingMemberDetailActivity mine = launch(waitForStarted());
		assertEquals("王经理", text(mine, R.id.userNameTxt));
		// Switching off her own manager role is refused with a notice, and she stays manager.
		mine.findViewById(R.id.leaderSplip).performClick();
		waitUntil(() -> noticeIs(mine.getString(R.string.team_setting_modifyManager_warn)));
		assertTrue(team.isManager(me));

		avatar(detail, 1).performClick();
		TeamSettingMemberDetailActivity his = launch(waitForStarted());
		assertEquals("zhang@example.com", text(his, R.id.emailTxt));
		// The switch on another member's detail makes him a manager.
		his.findViewById(R.id.leaderSplip).performClick();
		waitUntil(() -> team.isManager(zhang));
	}

	@Test
	public void removingMemberAndLeavingOneselfFromMemberDetail() throws Exception {
		Team team = server.teams().create(me, "研发部");
		server.teams().join(team, zhang, Team.ROLE_MEMBER);
		// A second manager and a second team of the creator; the creator's leave below goes
		// through without a dissolve prompt.
		server.teams().join(team, zhao, Team.ROLE_MANAGER);
		server.teams().create(me, "市场部");
		logIn(server, me);
		TeamSettingDetailActivity detail = detail(team);
		avatar(detail, 1).performClick();
		TeamSettingMemberDetailActivity his = launch(waitForStarted());
		// Removing another member closes his detail screen.
		his.findViewById(R.id.moveFromTeamBtn).performClick();
		waitUntil(() -> his.isFinishing());
		assertFalse(team.isMember(zhang));

		avatar(detail, 0).performClick();
		TeamSettingMemberDetailActivity mine = launch(waitForStarted());
		// Leaving from her own detail returns to the team list, since she still has another team,
		// and closes the team's detail too.
		mine.findViewById(R.id.moveFromTeamBtn).performClick();
		assertEquals(TeamSettingActivity.class.getName(), started());
		assertEquals(mine.getString(R.string.team_setting_exitTeam_success), latestNotice());
		assertFalse(team.isMember(me));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void addMembersByEmailAndByCodeOfAnotherTeam() throws Exception {
		Team research = server.teams().create(me, "研发部");
		Team sales = server.teams().create(me, "市场部");
		logIn(server, me);
		// Opened with the extras the list popup passes: id, name and code of the team.
		TeamSettingAddMemberActivity add = Robolectric.buildActivity(TeamSettingAddMemberActivity.class, new Intent()
				.putExtra("teamId", research.id).putExtra("teamName", research.name)
				.putExtra("teamCode", research.teamNo)).setup().get();
		settle();
		((EditText) add.findViewById(R.id.emailEditTxt)).setText("new@example.com");
		add.findViewById(R.id.sendBtn).performClick();
		waitUntil(() -> noticeIs(add.getString(R.string.inivte_ok)));
		// One address gives one invitation in that team.
		assertEquals(1, research.invitations.size());

		// The code view shows the QR of the current team.
		add.findViewById(R.id.codeBtn).performClick();
		settle();
		assertEquals(research.teamNo + ";" + URLEncoder.encode("研发部"), qrText((ImageView) add.findViewById(R.id.codeImg)));
		add.findViewById(R.id.changeTeamTxt).performClick();
		Intent intent = waitForStarted();
		TeamSettingChangeTeamActivity change = launch(intent);
		ListView teams = (ListView) change.findViewById(R.id.teamList);
		// Two rows, one for each team the user manages.
		waitUntil(() -> teams.getAdapter().getCount() == 2);
		settle();
		// The current team's row is marked as selected.
		assertEquals(View.VISIBLE, teams.getChildAt(0).findViewById(R.id.selectImg).getVisibility());
		// Picking the other team finishes the screen at once; its result is handed back to the add
		// screen.
		teams.getChildAt(1).performClick();
		assertTrue(change.isFinishing());
		shadowOf(add).receiveResult(intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		// Both the code text and the QR now show the chosen team.
		assertEquals("团队号：" + sales.teamNo, text(add, R.id.teamCodeTxt));
		assertEquals(sales.teamNo + ";" + URLEncoder.encode("市场部"), qrText((ImageView) add.findViewById(R.id.codeImg)));
	}

	@Test
	public void addMemberAndDrawerInviteAcceptAddressesSeparatedByCommaAndSpace() throws Exception {
		Team team = server.teams().create(me, "研发部");
		logIn(server, me);
		TeamSettingAddMemberActivity add = Robolectric.buildActivity(TeamSettingAddMemberActivity.class, new Intent()
				.putExtra("teamId", team.id).putExtra("teamName", team.name)
				.putExtra("teamCode", team.teamNo)).setup().get();
		settle();
		((EditText) add.findViewById(R.id.emailEditTxt)).setText("a@example.com, b@example.com");
		add.findViewById(R.id.sendBtn).performClick();
		waitUntil(() -> team.invitations.size() == 2);
		// Built with no extras; its invitations land in the user's only team, which is her main
		// team.
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		((EditText) invite.findViewById(R.id.emailEditText)).setText("c@example.com, d@example.com");
		invite.findViewById(R.id.menuinviteBtn).performClick();
		waitUntil(() -> team.invitations.size() == 4);
	}

	@Test
	public void drawerInviteChecksEmailsAndInvitesToMainTeam() throws Exception {
		Team team = server.teams().create(me, "研发部");
		logIn(server, me);
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		EditText emails = (EditText) invite.findViewById(R.id.emailEditText);
		// One badly formed address stops the invite with a notice that names it.
		emails.setText("a@example.com,not-mail");
		invite.findViewById(R.id.menuinviteBtn).performClick();
		assertEquals("邮箱not-mail格式不正确", latestNotice());
		emails.setText("a@example.com,b@example.com");
		invite.findViewById(R.id.menuinviteBtn).performClick();
		waitUntil(() -> noticeIs(invite.getString(R.string.inivte_ok)));
		// The final count of 2 is for the two valid addresses.
		assertEquals(2, team.invitations.size());
	}
}
