/*
 * Click handler that asks the user for a photo source by building and showing a CustomDialog. The
 * message and both button labels come from string resources. The positive button is labelled with
 * the camera string and the negative button with the gallery string. Each button runs a listener
 * supplied by the caller, so this class only builds the dialog and what happens after a choice is
 * up to those listeners.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.widget.CustomDialog;

final class PersonalSettingPhotoDialogListener implements View.OnClickListener {

	/** 用户信息activity */
	private PersonalSettingActivity activity;

	/**
	 * Runs on the positive (camera) button. It is passed to the builder unchanged.
	 */
	private final DialogInterface.OnClickListener cameraListener;

	/**
	 * Runs on the negative (gallery) button.
	 */
	private final DialogInterface.OnClickListener galleryListener;

	/**
	 * @Title: PersonalSettingPhotoDialogListener
	 * @Description: 初始化监听器
	 * @param activity
	 */
	PersonalSettingPhotoDialogListener(PersonalSettingActivity activity,
			final DialogInterface.OnClickListener cameraListener,
			final DialogInterface.OnClickListener galleryListener) {
		this.activity = activity;
		this.cameraListener = cameraListener;
		this.galleryListener = galleryListener;
	}

	@Override
	public final void onClick(View v) {
		Context context = activity.getActivity();
		String msg = activity.getResources().getString(R.string.select_photo_source);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg)
				.setPositiveButton(context.getResources().getString(R.string.camera), cameraListener)
				.setNegativeButton(context.getResources().getString(R.string.gallery), galleryListener);
		CustomDialog dialog = builder.createCommand();
		// Touches outside the dialog do not cancel it, so the user has to press one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
