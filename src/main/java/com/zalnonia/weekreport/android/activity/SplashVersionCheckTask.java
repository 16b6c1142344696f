/*
 * Runnable on the splash screen that sends a GET request for the Android client version through
 * the shared HttpServiceManager. The response goes to the activity's callback.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

final class SplashVersionCheckTask implements Runnable {
	private SplashActivity activity;

	SplashVersionCheckTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest("/rest/client?type=android", activity.getCallback());
		// The tag marks this request so that its response can be recognised in the callback.
		request.setTag("clientversion_tag");
		HttpServiceManager.getInstance().startService(request);
	}

}
