/*
 * Lets the logged-in user see and edit profile settings. Picking a photo leads to cropping and
 * then uploading. The settings are the e-mail reminder choice, and name, password, lock and main
 * team through other screens. Gallery (request 1) and camera (request 2) both fill tempPhotoFile.
 * Both then reach launchCropper (request 3), and its result is shown and sent as a multipart
 * upload. Requests 4 and 5 refresh the name and team labels from AppConstants.currentUser. Server
 * replies arrive in returnReponse by tag, which writes the new picture id or the e-mail choice
 * back into currentUser.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.InternalStorageContentProvider;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MultiPartRequest;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.simplecropimage.CropImage;
import com.zalnonia.weekreport.android.widget.SlipButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PersonalSettingActivity extends Activity implements ICallBackService {

	private TextView mteamText;
	/**
	 * Holds the last choice sent by updateReceiveEmail until the server reply copies it into
	 * currentUser.
	 */
	boolean receiveEmail;

	private MyNetWorkImageView userIcon;
	
	/**
	 * Shared by the gallery copy, the camera output, the cropper and the upload, so all steps read
	 * and write the same file.
	 */
	File tempPhotoFile;

	Activity getActivity() {
		return this;
	}

	/**
	 * Returns the given instance unchanged.
	 */
	static Activity getActivity(PersonalSettingActivity activity) {
		return activity;
	}

	/**
	 * Passes the same tempPhotoFile path to the cropper with scaling and a 3:2 aspect ratio;
	 * request code 3 routes its result back to the upload step.
	 */
	private void launchCropper() {
		Intent intent = new Intent(this, CropImage.class);

		intent.putExtra(CropImage.IMAGE_PATH, tempPhotoFile.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.ASPECT_X, 3);
		intent.putExtra(CropImage.ASPECT_Y, 2);
		startActivityForResult(intent, 3);
	}

	// Saves the e-mail reminder choice on the server
	void updateReceiveEmail(boolean receiveEmail) {
		this.receiveEmail = receiveEmail;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The boolean is sent as the string "true" or "false".
		paramMap.put("isReceiveMail", "" + receiveEmail);
		HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/perSet/modify",
				this, this, true, paramMap);
		request.setTag("emailremind_tag");
		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller must close both.
	 */
	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	void choosePhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 1 makes onActivityResult copy the chosen content into tempPhotoFile.
		startActivityForResult(intent, 1);
	}

	void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The camera writes into tempPhotoFile through the provider URI: at the target SDK a
			// file:// URI may not leave the app (FileUriExposedException).
			Uri photoUri = InternalStorageContentProvider.CONTENT_URI;
			// Request code 2 skips any copy, since the camera writes straight into the file behind
			// this URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			// With no camera app the error is only logged and the screen stays as it is.
			Log.d("PersonalSettingActivity", "cannot take picture", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results do nothing, and the super call is skipped for them too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				InputStream fileIn = null;
				OutputStream fileOut = null;
				try {
					// The picked image's content URI is read through the content resolver and
					// written over tempPhotoFile before cropping.
					fileIn = getContentResolver().openInputStream(data.getData());
					fileOut = new FileOutputStream(tempPhotoFile);
					copyStream(fileIn, fileOut);

					fileOut.close();
					fileIn.close();

					launchCropper();
				} catch (Exception e) {
					Log.e("PersonalSettingActivity",
							"Error while creating temp file", e);
					// On failure both streams are closed quietly and the cropper is not started.
					try {
						if (fileOut != null) fileOut.close();
					} catch (IOException closeError) {
					}
					try {
						if (fileIn != null) fileIn.close();
					} catch (IOException closeError) {
					}
				}
				break;
			case 2:
				launchCropper();
				break;

			case 3:	
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				// A missing path returns early, before the bitmap, the upload and the super call.
				if (path == null) {
					return;
				}
				// Decodes tempPhotoFile, the same path handed to the cropper, and draws it as
				// background with the mask image on top.
				Bitmap b = BitmapFactory.decodeFile(tempPhotoFile.getPath());
				userIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
				userIcon.setImageResource(R.drawable.user_head_mask_white);
				// Upload the cropped head image
				Map<String,Object> uploadFileMap=new HashMap<String, Object>();
				// The request only carries the URL and the uploadfile tag; it is turned into a
				// multipart request that carries the token and the image file.
				HttpServiceRequest uploadFileRequest = HttpServiceRequest
						.createPostMapHttpRequest("/rest/perSet/savePic", this,uploadFileMap);
				uploadFileRequest.setTag("uploadfile");
				final MultiPartRequest request = HttpServiceManager.getInstance().getFileUploadRequest(uploadFileRequest);

				request.addStringUpload("tokenId", AppConstants.currentName);
				request.addFileUpload("image",tempPhotoFile);
				HttpServiceManager.getInstance().startUpload(request);
				break;

			case 4:
				// Requests 4 and 5 redraw labels from currentUser after another screen changed the
				// name or the main team.
				TextView name = (TextView) findViewById(R.id.name);
				name.setText(AppConstants.currentUser.getUserName());
				break;
			case 5:
				mteamText.setText(AppConstants.currentUser.getMainteamName());
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal);

		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		TextView titleText = (TextView) findViewById(R.id.title_bar_title);
		titleText.setText(R.string.personal_setting);

		ImageView backButton = (ImageView) findViewById(R.id.button_title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalSettingActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
				PersonalSettingActivity.this.finish();
			}
		});

		View photoLayout = findViewById(R.id.user_head_relativelayout);
		PersonalSettingDialogListener photoLibListener = new PersonalSettingDialogListener(
				this);
		PersonalSettingDialogListener2 cameraListener = new PersonalSettingDialogListener2(
				this);
		// A tap on the photo row opens a dialog given both the camera and the gallery handlers.
		photoLayout.setOnClickListener(new PersonalSettingPhotoDialogListener(
				this, cameraListener, photoLibListener));

		View nameLayout = findViewById(R.id.name_relativelayout);
		nameLayout.setOnClickListener(new PersonalSettingNameOpener(this));

		View pwdLayout = findViewById(R.id.pwd_relativelayout);
		pwdLayout.setOnClickListener(new PersonalSettingPwdOpener(this));

		View lockLayout = findViewById(R.id.lockpwd_relativelayout);
		lockLayout.setOnClickListener(new PersonalSettingLockOpener(this));

		userIcon = (MyNetWorkImageView) findViewById(R.id.userIcon);
		
		// With no picture id the default icon stays; otherwise the image loads from the base URL
		// plus the getPic path, with the mask drawn over it.
		if(AppConstants.currentUser.getPicurl()!=null){
			final String headUrl = String.format("/rest/login/getPic?imageId=%s", AppConstants.currentUser.getPicurl());
			userIcon.setImageUrl(AppConstants.getBaseUrl() + headUrl,VolleySingleton.getInstance().getImageLoader());
			userIcon.setImageResource(R.drawable.user_head_mask_white);

		}
		
		String loginEmail = SettingsHelper
				.getPreference("login_email");
		TextView email = (TextView) findViewById(R.id.email);
		email.setText(loginEmail);

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(AppConstants.currentUser.getUserName());

		// The app's own files, the file InternalStorageContentProvider serves: at the target SDK the
		// shared external storage is not writable by the app (scoped storage, no runtime permission).
		tempPhotoFile = new File(getFilesDir(),"temp_photo.jpg");
		
		mteamText = (TextView) findViewById(R.id.defaultTeamTxt);
		mteamText.setText(AppConstants.currentUser.getMainteamName());
		
		mteamText.setOnClickListener(new PersonalSettingMteamOpener(this));

		SlipButton slipButton = (SlipButton) findViewById(R.id.emailremind_splitbtn);
		// The switch starts from the stored currentUser flag; its change listener sends any new
		// choice to the server.
		if (AppConstants.currentUser.isReceisveEmail()) {
			slipButton.setCheck(true);
		}else{
			slipButton.setCheck(false);
		}

		slipButton.SetOnChangedListener(new PersonalSettingSlipListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

	@Override
	public void returnReponse(Dialog dialog, String tagString, Object obj)
			throws Exception {
		// The upload reply's data is the new picture id, which onCreate uses to build the head
		// image URL next time.
		if ("uploadfile".equals(tagString)) {
			Log.d(tagString, obj.toString());
			String filePath = ((JSONObject) obj).getString("data");
			AppConstants.currentUser.setPicurl(filePath);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else if ("emailremind_tag".equals(tagString)) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// currentUser changes only after the server replies, using the value kept by
			// updateReceiveEmail.
			AppConstants.currentUser.setReceisveEmail(receiveEmail);
		}
	}
}
