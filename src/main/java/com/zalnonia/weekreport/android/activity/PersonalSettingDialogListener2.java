package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/** 
* @ClassName: PersonalSettingDialogListener2 
* @Description: (注销确认对话框的点击响应) 
*/
final class PersonalSettingDialogListener2 implements DialogInterface.OnClickListener {

	private PersonalSettingActivity activity;

	/**
	 * @Title: PersonalSettingDialogListener2
	 * @Description: 初始化监听器
	 * @param activity
	 */
	PersonalSettingDialogListener2(PersonalSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The photo-source dialog's camera button.
		dialog.dismiss();
		activity.takePicture();
	}

}
