/*
 * Long-click handler that opens SetUrlActivity; returning true marks the long press as handled, so
 * no ordinary click follows.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

final class LoginLongClickListener implements View.OnLongClickListener
{
	private LoginActivity activity;
	LoginLongClickListener(LoginActivity activity)
	{
		this.activity=activity;
	}
	public final boolean onLongClick(View v)
	{
		Intent intent = new Intent(activity, SetUrlActivity.class);
		this.activity.startActivity(intent);
		return true;
	}
}
