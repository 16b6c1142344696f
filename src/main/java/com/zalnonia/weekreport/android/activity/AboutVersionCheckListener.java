/*
 * On a click in the about screen, builds a GET request for the Android client info at
 * /rest/client, using the activity's requestContext and callback, tags it clientversion_tag and
 * starts it through the shared HttpServiceManager.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

final class AboutVersionCheckListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutVersionCheckListener(AboutActivity aboutactivity) {

        this.activity = aboutactivity;

    }

    @Override
    public void onClick(View view) {

        HttpServiceRequest httpservicerequest = HttpServiceRequest.createGetHttpRequestWithOutTokenId("/rest/client?type=android", activity.requestContext, activity.callback, true);
        httpservicerequest.setTag("clientversion_tag");
        HttpServiceManager.getInstance().startService(httpservicerequest);

    }
}
