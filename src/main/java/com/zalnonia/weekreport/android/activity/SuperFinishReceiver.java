/*
 * Broadcast receiver that finishes SuperActivity on every broadcast it receives. It does not look
 * at the intent.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SuperFinishReceiver extends BroadcastReceiver {

	private SuperActivity activity;

	SuperFinishReceiver(SuperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
