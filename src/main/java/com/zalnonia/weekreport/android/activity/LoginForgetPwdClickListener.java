/*
 * Click handler on the login screen that opens ForgetPwdActivity with a slide-in-from-right
 * transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

final class LoginForgetPwdClickListener implements View.OnClickListener
{
	private LoginActivity activity;
	LoginForgetPwdClickListener(LoginActivity activity)
	{
		this.activity=activity;
	}
	public final void onClick(View v)
	{
		Intent intent=new Intent(LoginActivity.getActivity(activity), ForgetPwdActivity.class);
	    activity.startActivity(intent);
	    // overridePendingTransition has to follow startActivity to apply to that transition.
	    LoginActivity.getActivity(activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
