/*
 * Run by ChatMessageReceiver 2 s after a join notice: starts MainActivity from the current
 * activity with a slide transition, then asks ActivityHelper.finishAllOf to close
 * TeamGuideJoinSuccessActivity.
 */
package com.zalnonia.weekreport.android.receiver;

import android.app.Activity;
import android.content.Intent;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideJoinSuccessActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;

/**
 * 团队加入成功，跳转main activity
 */
final class OpenMainRunnable implements Runnable {

	@Override
	public void run() {
		final Activity cActivity=ActivityHelper.getInstance().getCurrentActivity();
		final Intent intent = new Intent(cActivity, MainActivity.class);
		ActivityHelper.getInstance().getCurrentActivity().startActivity(intent);
		// overridePendingTransition has to follow startActivity directly to apply to this switch.
		ActivityHelper.getInstance().getCurrentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);// 切换动画
		ActivityHelper.getInstance().finishAllOf(TeamGuideJoinSuccessActivity.class);
	}

}
