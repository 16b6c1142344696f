/*
 * Runs the team scan screen. It opens the camera once the preview surface exists, builds a
 * ScanHandler bound to this activity, and turns a decoded barcode into a ScanResultActivity
 * launch. onResume opens the camera at once if the surface still exists; otherwise it waits for
 * surfaceCreated. onPause stops decoding, drops the handler and closes the camera, so each resume
 * builds a fresh handler. A scan started from the guide shows a link to the team-number search and
 * hides the back button.
 */
package com.zalnonia.weekreport.android.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.ScanResultActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.scan.zxing.camera.CameraManager;
import com.zalnonia.weekreport.android.scan.zxing.decoding.InactivityTimer;
import com.zalnonia.weekreport.android.scan.zxing.view.ViewfinderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * team扫描页扫描
 * 
 */
@NBSInstrumented
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	// 扫描类
	private ScanHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Read from the "scanfromguide" extra in onCreate and passed on to ScanResultActivity.
	 */
	private boolean fromGuide = false;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
	 * camera can open right away.
	 */
	private boolean hasSurface;
	/**
	 * These two are never set to anything but null, so ScanHandler is always built with a null
	 * format list and charset.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume: true only while the ringer mode is normal.
	 */
	private boolean playBeep;
	private boolean vibrate;

	private ImageView backButton;

	/**
	 * If openCamera throws an IOException or RuntimeException, this returns without a handler, so
	 * no decoding starts and the user is not told.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Stops a second call from building a second ScanHandler while one is live; onPause nulls
		// it so the next resume builds a new one.
		if (handler == null) {
			handler = new ScanHandler(this, decodeFormats, characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Resets the inactivity timer, beeps and vibrates, then shows a notice for an empty payload or
	 * opens ScanResultActivity for a team payload; both paths finish this activity.
	 */
	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		// mediaPlayer is null if the ringer was not normal on every resume so far, or if preparing
		// the beep failed.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
		String teamCode = result.getText();
		// An empty payload only shows the notice and does not leave the activity open.
		if (teamCode.equals("")) {
			IosAlertDialog.showMessage(CaptureActivity.this, getLayoutInflater(), getResources()
					.getText(R.string.error_scan_null).toString(), IosAlertDialog.TYPE_NOTICE);
		} else {
			Log.e("++++++++++++++++++++++resultString=", teamCode);
			// Payload is "code;name" with the name URL-encoded, e.g. "t01;A%20B" gives code "t01"
			// and name "A B". Without ";" the name stays "". A name that does not decode (a "%"
			// without two hex digits) stays as scanned.
			String[] parts = teamCode.split(";");
			teamCode = parts[0];
			String teamName = "";
			if (parts.length > 1) {
				teamName = parts[1];
				try {
					teamName = URLDecoder.decode(teamName);
				} catch (IllegalArgumentException e) {
				}
			}
			Log.e("+++++++++++++++teamName=", teamName);
			// Finishing before startActivity means pressing back on the result screen does not
			// return to the scanner.
			finish();
			Intent intent = new Intent(CaptureActivity.this,
					ScanResultActivity.class);
			intent.putExtra("teamName", teamName);
			intent.putExtra("teamCode", teamCode);
			intent.putExtra("scanfromguide", this.fromGuide);
			startActivity(intent);
		}
		finish();
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * The camera is not opened here; that happens later from onResume or surfaceCreated.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.fromGuide = intent.getBooleanExtra("scanfromguide", false);
		setContentView(R.layout.camera);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		// Runs before any CameraManager.get() call, which happens later in initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		TextView titleTxt = (TextView) findViewById(R.id.title_bar_title);
		titleTxt.setText(getResources().getString(R.string.scan_add_team));
		backButton = (ImageView) findViewById(R.id.button_title_bar_back);
		TextView findTeamTxt = (TextView) findViewById(R.id.findTeamCodeTxt);
		// toString() keeps only the text of the parsed HTML and drops its styling spans.
		CharSequence htmlSource = Html.fromHtml(getResources().getString(R.string.scan_where_teamCode));
		findTeamTxt.setText(htmlSource.toString());
		// 初始时隐藏
		((TextView) findViewById(R.id.findTeamCodeTxt)).setVisibility(View.GONE);
		TextView teamguideSearchTxt = (TextView) findViewById(R.id.findTeamForNum);
		if (this.fromGuide) {
			teamguideSearchTxt.setVisibility(View.VISIBLE);
			teamguideSearchTxt.setText(Html.fromHtml(getResources().getString(
							R.string.teamguide_jointeam_forteamnum)));
			teamguideSearchTxt.setOnClickListener(new TeamGuideClickListener(
					CaptureActivity.this));
			// Without a back button, a user coming from the guide leaves this screen by a scan or
			// the team-number link.
			backButton.setVisibility(View.GONE);
		} else {
			teamguideSearchTxt.setVisibility(View.GONE);
		}
		// surfaceCreated sets this once the preview surface exists.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Decoding is stopped and the handler dropped before the camera is closed.
	 */
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.stopDecoding();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Older Android versions need this surface type for camera preview; newer versions
			// ignore the call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is built once and reused across resumes; onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The listener rewinds to 0 after each play, so later decodes can start the same
			// player again.
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once setDataSource has it; prepare() then loads the
				// clip synchronously at 10% volume.
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Without a player, handleDecode skips the beep, and the next resume tries to
				// build one again.
				mediaPlayer = null;
			}
		}
		vibrate = true;
		// A new listener is set on every resume, even when the button is hidden for the guide
		// flow.
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Notifies NBSApplicationStateMonitor of the start; onStop sends the matching stop.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Only the first creation opens the camera, so a repeated callback cannot open it twice.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the flag cleared, the next onResume waits for surfaceCreated instead of opening the
		// camera directly.
		hasSurface = false;
	}

	/**
	 * Set up when the activity object is created, so it is ready when onResume builds the player.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepListener(
			this);
}
