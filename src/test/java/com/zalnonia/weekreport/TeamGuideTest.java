/*
 * Walks the team flows under Robolectric against a StubServer that holds two users in each test: a
 * manager who owns teams and an applicant who logs in. Scanning runs through the RecordingCamera
 * shadow, which exposes the camera the app opened. The test feeds that camera synthetic NV21
 * frames from frame(), some carrying a QR code drawn by UiHelper, and it reads back any QR code
 * the app displays with qrText(). Other tests create a team, send invitations, search by team
 * number, apply and approve, then check the started intents, the notices and the server's team
 * records.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import com.google.gson.UiHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.ScanResultActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideCreateActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideCreateSuccessActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideInviteActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideJoinSuccessActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideSearchActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** The team guide: create a team and invite, join by team number or by scanning its QR code, and the approval. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TeamGuideTest.RecordingCamera.class)
public class TeamGuideTest {

	/** Robolectric's camera, remembering the camera the app opened and how often it asked for a frame. */
	@Implements(Camera.class)
	public static class RecordingCamera extends ShadowCamera {
		/**
		 * Static so the test can reach the camera that CaptureActivity opened; each open()
		 * overwrites it, and nothing here resets it between tests.
		 */
		static Camera opened;
		/**
		 * Counts only non-null one-shot preview callbacks; a test takes a snapshot of it and waits
		 * for it to grow, which shows the app asked for another frame.
		 */
		static int frameRequests;

		@Implementation
		protected static Camera open() {
			// Delegates to Robolectric's open and records the returned camera before handing it to
			// the app.
			return opened = ShadowCamera.open();
		}

		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
			super.setOneShotPreviewCallback(callback);
			// A null callback clears the pending request, so it is not counted as a request.
			if (callback != null) {
				frameRequests++;
			}
		}
	}

	private StubServer server;
	/**
	 * Both users are created afresh in setUp; tests create the manager's teams directly on the
	 * server, and the applicant is usually the one who logs in.
	 */
	private StubUser manager;
	private StubUser applicant;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		manager = server.addUser("lead@example.com", "secret1", "王经理");
		applicant = server.addUser("new@example.com", "secret2", "李新");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so work posted there happens before the
		// asserts that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		// Assumes the view with that id exists and is a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the QR code an ImageView shows. */
	static String qrText(ImageView view) throws Exception {
		// Assumes the image is a BitmapDrawable; getPixels copies it row by row, with a stride
		// equal to the width, into the ARGB array that RGBLuminanceSource expects.
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer reduces luminance to black and white; decode throws when no QR code is
		// found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	/** A grey NV21 preview frame with the QR code (if any) in its middle. */
	static byte[] frame(int width, int height, Bitmap qr) {
		// NV21 holds a full-size Y plane of width*height bytes followed by interleaved chroma at
		// quarter size, hence the factor 3/2; for example, 640x480 gives 307200 + 153600 = 460800
		// bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 is mid grey in Y and neutral in chroma, so a frame without a code is flat grey.
		Arrays.fill(nv21, (byte) 128);
		if (qr != null) {
			// Centres the code, e.g. a 240-wide code in a 640-wide frame starts at column
			// (640-240)/2 = 200; the code must fit inside the frame.
			int left = (width - qr.getWidth()) / 2;
			int top = (height - qr.getHeight()) / 2;
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					// A row-major index into the Y plane only: black modules become 0 and every
					// other pixel 255, so the code has full contrast.
					nv21[(top + y) * width + left + x] = (byte) (qr.getPixel(x, y) == Color.BLACK ? 0 : 255);
				}
			}
		}
		return nv21;
	}

	@Test
	public void scanningTeamQrCodeOpensThatTeamAndFrameWithoutCodeAsksForNext() throws Exception {
		Team team = server.teams().create(manager, "设计部 A&B");
		logIn(server, applicant);
		// Every data source gets media info with duration 100 and preparation delay 0, so the
		// capture screen's beep player can be set up under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		TeamGuideActivity guide = Robolectric.buildActivity(TeamGuideActivity.class,
				new Intent().putExtra("userState", 0)).setup().get();
		guide.findViewById(R.id.btn_teamguide_jointeam).performClick();
		// The capture screen is built from the intent started by the guide's join button.
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
				waitForStarted()).setup();
		CaptureActivity capture = controller.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Each registered surface callback is called by hand, so the screen behaves as if its
		// preview surface had appeared; the camera and preview checked next depend on this.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowCamera camera = shadowOf(RecordingCamera.opened);
		assertTrue(camera.isPreviewing());
		// Frames are built at the preview size the app configured, so their length matches what
		// the app decodes.
		Camera.Size size = RecordingCamera.opened.getParameters().getPreviewSize();
		// Taken before the first frame so the wait below detects a new request and not an earlier
		// one.
		int requests = RecordingCamera.frameRequests;

		// A grey frame carries no code, so the app must ask for another frame and start no
		// activity.
		camera.invokePreviewCallback(frame(size.width, size.height, null));
		waitUntil(() -> RecordingCamera.frameRequests > requests);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The payload is the team number, a semicolon, then the URL-encoded name; this name
		// contains a space and "&", so the encoding and decoding on both sides are exercised.
		String code = team.teamNo + ";" + URLEncoder.encode(team.name);
		camera.invokePreviewCallback(frame(size.width, size.height,
				UiHelper.createQrCode(code, Math.min(size.width, size.height) / 2)));
		Intent result = waitForStarted();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(team.teamNo, result.getStringExtra("teamCode"));
		assertEquals("设计部 A&B", result.getStringExtra("teamName"));
		assertTrue(result.getBooleanExtra("scanfromguide", false));
		assertTrue(capture.isFinishing());
		Vibrator vibrator = (Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE);
		// A successful decode vibrates for 200 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		// Pausing the capture screen is what releases the camera.
		controller.pause();
		assertTrue(camera.isReleased());

		ScanResultActivity scanned = launch(result);
		assertEquals("设计部 A&B", text(scanned, R.id.teamNameTxt));
		assertEquals("团队号：" + team.teamNo, text(scanned, R.id.teamCodeTxt));
	}

	@Test
	public void scannedNameWithAStrayPercentSignOpensTheResultWithTheNameAsScanned() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// handleDecode is called directly with a raw Result; the name ends in a lone percent sign,
		// and the extra below must keep the name exactly as scanned.
		capture.handleDecode(new Result("10001;涨幅50%", null, null, BarcodeFormat.QR_CODE));
		Intent result = waitForStarted();
		assertEquals("10001", result.getStringExtra("teamCode"));
		assertEquals("涨幅50%", result.getStringExtra("teamName"));
	}

	@Test
	public void closingTheScanScreenReleasesItsBeepPlayer() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		// The private mediaPlayer field is read by reflection to get the instance whose shadow
		// state is checked after destroy.
		Field field = CaptureActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(controller.get());
		controller.pause().stop().destroy();
		// END is the state a MediaPlayer enters after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void guideCreatesTeamInvitesByEmailShowsItsCodeAndGoesHome() throws Exception {
		logIn(server, applicant);
		TeamGuideActivity guide = Robolectric.buildActivity(TeamGuideActivity.class,
				new Intent().putExtra("userState", 0)).setup().get();
		assertEquals(guide.getString(R.string.teamguide_welcome), text(guide, R.id.teamguide_text));
		guide.findViewById(R.id.btn_teamguide_createteam).performClick();
		TeamGuideCreateActivity create = launch(waitForStarted());
		// Reached from the guide, the create screen has no title bar, unlike the teamSetting case
		// below.
		assertNull(create.findViewById(R.id.title_bar_title));
		((EditText) create.findViewById(R.id.teamname)).setText("  研发一组 ");
		create.findViewById(R.id.btn_createteam).performClick();
		TeamGuideInviteActivity invite = launch(waitForStarted());
		// The applicant's only team is the one just created, and the spaces typed around its name
		// are not stored.
		Team team = server.teams().of(applicant).get(0);
		assertEquals("研发一组", team.name);
		assertTrue(team.isManager(applicant));
		// Creating the team also makes it the logged-in user's main team in AppConstants.
		assertEquals(team.id, AppConstants.currentUser.getMainTeamId());
		assertEquals("团队号：" + team.teamNo, text(invite, R.id.teamguide_invite_teamNum));

		invite.findViewById(R.id.teamguide_invite_qrcode).performClick();
		assertEquals(View.VISIBLE, invite.findViewById(R.id.invite_qrcode_lay).getVisibility());
		// The invite screen's QR code uses the same payload format that scanning parses.
		assertEquals(team.teamNo + ";" + URLEncoder.encode("研发一组"),
				qrText((ImageView) invite.findViewById(R.id.teamguide_invite_qrcodelay_qrcode)));
		invite.findViewById(R.id.btn_qrcodelay_back).performClick();
		((EditText) invite.findViewById(R.id.teamguide_invite_emails)).setText("a@example.com,b@example.com");
		invite.findViewById(R.id.btn_teamguide_invite).performClick();
		waitUntil(() -> team.invitations.size() == 2);
		Intent next = waitForStarted();
		assertEquals(invite.getString(R.string.inivte_ok), latestNotice());
		assertEquals(TeamGuideCreateSuccessActivity.class.getName(), next.getComponent().getClassName());

		TeamGuideCreateSuccessActivity success = launch(next);
		assertEquals("研发一组", text(success, R.id.teamguide_end_teamName));
		success.findViewById(R.id.btn_goto_home).performClick();
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void fromTeamSettingGuideScreensShowTitleBarAndLeadBackToIt() throws Exception {
		logIn(server, manager);
		TeamGuideCreateActivity create = Robolectric.buildActivity(TeamGuideCreateActivity.class,
				new Intent().putExtra("from", "teamSetting")).setup().get();
		assertEquals(create.getString(R.string.teamguide_createteam_new), text(create, R.id.title_bar_title));
		assertEquals(View.GONE, create.findViewById(R.id.joinOtherTeamLay).getVisibility());
		((EditText) create.findViewById(R.id.teamname)).setText("市场部");
		create.findViewById(R.id.btn_createteam).performClick();
		Intent invite = waitForStarted();
		assertEquals("teamSetting", invite.getStringExtra("from"));
		TeamGuideInviteActivity inviteScreen = launch(invite);
		// The end link skips the invitations and goes straight to the success screen.
		inviteScreen.findViewById(R.id.link_teamguide_end).performClick();
		TeamGuideCreateSuccessActivity success = launch(waitForStarted());
		assertEquals(success.getString(R.string.teamguide_createteam_new), text(success, R.id.title_bar_title));
		// In this flow the home button is relabelled and leads back to team setting instead of the
		// main screen.
		assertEquals(success.getString(R.string.team_setting_goto_teamsetting), text(success, R.id.btn_goto_home));
		success.findViewById(R.id.btn_goto_home).performClick();
		assertEquals(TeamSettingActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	/** Types the number into the search screen and presses the keyboard's Done key. */
	private static void search(TeamGuideSearchActivity screen, String number) {
		EditText input = (EditText) screen.findViewById(R.id.teamguide_search_edittext_teamNum);
		input.setText(number);
		// The search runs on the keyboard's Done action, without pressing any button.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void joinByTeamNumberFromGuideWaitsForManager() throws Exception {
		Team team = server.teams().create(manager, "设计部");
		logIn(server, applicant);
		TeamGuideSearchActivity screen = Robolectric.buildActivity(TeamGuideSearchActivity.class).setup().get();
		search(screen, team.teamNo);
		Intent found = waitForStarted();
		// Without a "from" extra the search result carries scanfromguide, as a scan from the guide
		// does.
		assertTrue(found.getBooleanExtra("scanfromguide", false));
		ScanResultActivity result = launch(found);
		assertEquals("设计部", text(result, R.id.teamNameTxt));
		// In the guide flow the result screen hides its back button.
		assertEquals(View.GONE, result.findViewById(R.id.button_title_bar_back).getVisibility());
		result.findViewById(R.id.addTeamBtn).performClick();
		assertEquals(TeamGuideJoinSuccessActivity.class.getName(), waitForStarted().getComponent().getClassName());
		// The application is stored with a default remark that contains the applicant's name.
		assertEquals("我是李新", team.applications.get(applicant.userId).remarks);
		// After applying from the guide, the applicant is left waiting and is not yet a member.
		assertEquals(StubUser.STATE_WAIT_JOIN, applicant.userState);
		assertTrue(!team.isMember(applicant));
	}

	@Test
	public void joinByNumberFromTeamSettingShowsMessageAndUnknownNumberShowsServerError() throws Exception {
		Team team = server.teams().create(manager, "设计部");
		// The applicant already owns a team, and the last assert expects their state to stay
		// normal after applying to another.
		server.teams().create(applicant, "自己的团队");
		logIn(server, applicant);
		TeamGuideSearchActivity screen = Robolectric.buildActivity(TeamGuideSearchActivity.class,
				new Intent().putExtra("from", "teamSetting")).setup().get();
		search(screen, "99999");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// An unknown number shows the server's error text, which contains that number, in a
		// dialog, and starts no activity.
		assertEquals("团队号99999不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		search(screen, team.teamNo);
		ScanResultActivity result = launch(waitForStarted());
		result.findViewById(R.id.addTeamBtn).performClick();
		waitUntil(() -> team.applications.containsKey(applicant.userId));
		// Both the stored application and the finishing of the screen happen after the click
		// returns, so each is awaited.
		waitUntil(() -> result.isFinishing());
		assertEquals(result.getString(R.string.success_join_team), latestNotice());
		assertEquals(StubUser.STATE_NORMAL, applicant.userState);
	}

	@Test
	public void approvalMessageFromImOpensMainForWaitingApplicant() throws Exception {
		Team team = server.teams().create(manager, "设计部");
		// The applicant's application exists before the test, so the test starts on the waiting
		// screen.
		server.teams().apply(team, applicant, "我是李新");
		logIn(server, applicant);
		SettingsHelper.putPreference("im_id", applicant.IMUserId);
		SettingsHelper.putPreference("im_pwd", applicant.IMUserPassword);
		// Order matters here: the IM credentials are stored before loginIm, and the server records
		// the approval before the message is delivered.
		ActivityHelper.loginIm();
		TeamGuideJoinSuccessActivity waiting = Robolectric.buildActivity(TeamGuideJoinSuccessActivity.class).setup().get();
		server.teams().decide(team, applicant.userId, true);
		Map<String, Object> intoSystem = new HashMap<String, Object>();
		intoSystem.put("isIntoSys", true);
		// A type 1 message from appadmin with isIntoSys set, naming the team, makes the app show a
		// joined notice, set the main team, open the main screen and finish the waiting screen.
		EMChatManager.deliverMessage("appadmin", applicant.IMUserId,
				"{\"type\":1,\"teamId\":\"" + team.id + "\",\"teamName\":\"设计部\"}", intoSystem);
		// Without draining the main looper, the asserts below would run before the message is
		// handled.
		idle();
		assertEquals("你已加入团队设计部", latestNotice());
		assertEquals(team.id, AppConstants.currentUser.getMainTeamId());
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertTrue(waiting.isFinishing());
	}
}
