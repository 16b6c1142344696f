/*
 * Team detail screen reached from a scan. It shows the team name and code taken from the intent
 * and lets the user request to join that team. The static joinTeam method takes the activity as a
 * parameter and posts the join request. On the "tag_join_team" response, returnReponse acts on
 * fromGuide: from the guide it opens TeamGuideJoinSuccessActivity and finishes; otherwise it shows
 * a success alert and schedules ScanResultFinishRunnable. Lifecycle changes are reported to the
 * NBS state monitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ScanResultActivity extends Activity implements ICallBackService {

    private String teamName;

    /**
     * Package-visible so that the static joinTeam can read it. It is sent as teamNo.
     */
    String teamCode;
    /**
     * True when the screen was opened from the team guide. It hides the back button and changes
     * what happens after joining.
     */
    boolean fromGuide = false;

    // 提交加入团队申请
    static void joinTeam(ScanResultActivity activity) {
        // The remark is a resource prefix followed by the current user's name, so
        // AppConstants.currentUser must already be set.
        String remarks = activity.getResources().getString(R.string.key_join_team_remarks)
                + AppConstants.currentUser.getUserName();
        Map<String, String> params = new HashMap<>();
        params.put("teamNo", activity.teamCode);
        params.put("remarks", remarks);

        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/teamSetUp/appJoinTeam",
                activity, activity, true, params);
        request.setTag("tag_join_team");
        HttpServiceManager.getInstance().startService(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);

        // 初始化ActivityHelper
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);

        Intent intent = getIntent();
        teamName = intent.getStringExtra("teamName");
        teamCode = intent.getStringExtra("teamCode");
        // A missing "scanfromguide" extra defaults to false, which gives the normal back-button
        // flow.
        fromGuide = intent.getBooleanExtra("scanfromguide", false);

        ImageView backButton = (ImageView) findViewById(R.id.button_title_bar_back);
        // From the guide there is no back button, so the user must join or scan again.
        if (fromGuide) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ScanResultCloseListener(this));
        }

        TextView title = (TextView) findViewById(R.id.title_bar_title);
        title.setText(getResources().getString(R.string.team_detail));
        ((TextView) findViewById(R.id.teamNameTxt)).setText(teamName);
        ((TextView) findViewById(R.id.teamCodeTxt)).setText(getResources().getString(
                R.string.team_detail_teamCode)
                + teamCode);
        Button joinButton = (Button) findViewById(R.id.addTeamBtn);
        joinButton.setOnClickListener(new ScanResultActionListener(this));

        Button rescanButton = (Button) findViewById(R.id.scanAgainBtn);
        rescanButton.setOnClickListener(new ScanResultRescanListener(this));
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

    @Override
    public void returnReponse(Dialog dialog, String tag, Object result) throws Exception {
        if ("tag_join_team".equals(tag)) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // From the guide, this goes on to the success screen and finishes this one, so back
            // does not return here.
            if (fromGuide) {
                Intent intent = new Intent(ScanResultActivity.this, TeamGuideJoinSuccessActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                finish();
            } else {
                IosAlertDialog.showMessage(
                        this,
                        getLayoutInflater(),
                        getResources().getText(R.string.success_join_team).toString(), IosAlertDialog.TYPE_SUCCESS);

                // The one-second delay leaves the success alert visible before the runnable runs.
                new Handler().postDelayed(new ScanResultFinishRunnable(this), 1000L);
               
            }
        }
    }
}
