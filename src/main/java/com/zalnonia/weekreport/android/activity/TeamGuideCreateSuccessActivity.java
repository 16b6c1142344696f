/*
 * Final screen after a team is created: it shows the team's name and code and offers three actions
 * — finish, invite again, or create another team. onCreate copies the teamId, teamNum, teamName
 * and "from" extras into fields, and onClick reads them. "from" chooses the header as on the
 * create screen. When it is "teamSetting", it also relabels the finish button and makes that
 * button open TeamSettingActivity instead of MainActivity. returnReponse is empty because nothing
 * on this screen sends a request.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TeamGuideCreateSuccessActivity extends Activity implements OnClickListener, ICallBackService {

    /**
     * Copies of the launch extras. onClick reads them again to forward them to the invite screen.
     */
    private String teamId;
    private String teamNum;
    private String teamName;
    // Screen that opened this one, e.g. "teamSetting" or "main"
    private String from;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_home:
                // Only "teamSetting" returns to team settings. "main", null and any other value go
                // to MainActivity.
                if (from != null && "teamSetting".equals(from)){
                    Intent intentTeamSetting = new Intent(this, TeamSettingActivity.class);
                    startActivity(intentTeamSetting);
                    TeamGuideCreateSuccessActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // Both branches finish this screen after starting the next one, so back does
                    // not reopen it.
                    ActivityHelper.getInstance().finishActivity(TeamGuideCreateSuccessActivity.this);
                }else{
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    TeamGuideCreateSuccessActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    ActivityHelper.getInstance().finishActivity(TeamGuideCreateSuccessActivity.this);
                }
                break;
            case R.id.link_teamguide_invite_again:
                // "from" is not forwarded here, so the reopened invite screen reads null and shows
                // the guide header. This screen is not finished and stays beneath it.
                Intent intentInivteAgain = new Intent(this, TeamGuideInviteActivity.class);
                intentInivteAgain.putExtra("teamId", teamId);
                intentInivteAgain.putExtra("teamNum", teamNum);
                intentInivteAgain.putExtra("teamName", teamName);
                startActivity(intentInivteAgain);
                break;
            case R.id.link_teamguide_createteam_again:
                // No extras are passed, so the create screen also reads a null "from" and uses the
                // guide header.
                Intent intentCreateAgain = new Intent(this, TeamGuideCreateActivity.class);
                startActivity(intentCreateAgain);
                TeamGuideCreateSuccessActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamguide_create_success);

        ActivityHelper.getInstance().addActivity(TeamGuideCreateSuccessActivity.this);

        Intent intent = this.getIntent();
        this.teamId = intent.getStringExtra("teamId");
        this.teamNum = intent.getStringExtra("teamNum");
        this.teamName = intent.getStringExtra("teamName");
        from = this.getIntent().getStringExtra("from");

        ViewStub viewStub = (ViewStub) findViewById(R.id.headView);
        if ("teamSetting".equals(from) || "main".equals(from)) {
            viewStub.setLayoutResource(R.layout.head);
        } else {
            viewStub.setLayoutResource(R.layout.activity_teamguide_create_head);
        }
        // The stub must be inflated before the title and back button are looked up.
        viewStub.inflate();
        if ("teamSetting".equals(from) || "main".equals(from)) {
            //设置主标题
            TextView title = (TextView) this.findViewById(R.id.title_bar_title);
            title.setText(getResources().getString(R.string.teamguide_createteam_new));
            // 标题栏返回按钮
            ImageView button_title_bar_back = (ImageView) this.findViewById(R.id.button_title_bar_back);
            button_title_bar_back.setOnClickListener(new TeamGuideCreateSuccessBackListener(this));
        }

        TextView teamName = (TextView) this.findViewById(R.id.teamguide_end_teamName);
        teamName.setText(this.teamName);

        TextView teamNum = (TextView) this.findViewById(R.id.teamguide_end_teamNum);
        String teamCodeLabel = getResources().getString(R.string.team_detail_teamCode);
        // The label and the number are joined directly. For example, a label "Team code: " and a
        // teamNum "1024" display "Team code: 1024".
        teamNum.setText(teamCodeLabel + this.teamNum);

        // 完成按钮
        Button btnNext = (Button) this.findViewById(R.id.btn_goto_home);
        // The button is relabelled under the same "teamSetting" condition that onClick uses to
        // open TeamSettingActivity, so the label matches where the button goes.
        if (from != null && "teamSetting".equals(from)) {
            btnNext.setText(getResources().getString(R.string.team_setting_goto_teamsetting));
        }
        btnNext.setOnClickListener(this);

        TextView linkCreateAgain = (TextView) this.findViewById(R.id.link_teamguide_createteam_again);
        linkCreateAgain.setOnClickListener(this);
        // Both links show HTML-formatted string resources through Html.fromHtml.
        linkCreateAgain.setText(Html.fromHtml(getResources().getString(R.string.teamguide_createteam_again)));
        TextView linkInviteAgain = (TextView) this.findViewById(R.id.link_teamguide_invite_again);
        linkInviteAgain.setOnClickListener(this);
        linkInviteAgain.setText(Html.fromHtml(getResources().getString(R.string.teamguide_invite_again)));

    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Empty because this screen starts no HTTP requests. It exists only to satisfy
     * ICallBackService.
     */
    @Override
    public void returnReponse(Dialog dialog, String tag, Object jsonObject) throws Exception {

    }

    /**
     * Returns this instance typed as a plain Activity.
     */
    Activity getActivity() {
        return this;
    }
}
