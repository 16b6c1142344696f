/*
 * Screen for changing the server base URL. It fills an edit box with AppConstants.getBaseUrl() and
 * attaches confirm and cancel listeners, passing the edit box to the confirm listener. Lifecycle
 * changes are reported to the NBS state monitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SetUrlActivity extends Activity {
    /*
     * 本类用于设置服务器URL地址
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_seturl);

        EditText editUrl = (EditText) findViewById(R.id.editUrl);
        // Starts from the URL currently in use, so the user edits it rather than retyping it.
        editUrl.setText(AppConstants.getBaseUrl());

        Button submit = (Button) findViewById(R.id.submit);
        Button cancel = (Button) findViewById(R.id.cancel);
        submit.setOnClickListener(new SetUrlConfirmListener(this, editUrl));
        cancel.setOnClickListener(new SetUrlCancelListener(this));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // activity开始
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // activity结束
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
