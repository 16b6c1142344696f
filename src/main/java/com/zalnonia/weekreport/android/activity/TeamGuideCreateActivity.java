/*
 * Lets the user name and create a team, or jump to the QR scanner to join one instead. onCreate
 * reads the "from" extra to choose a header: "teamSetting" or "main" gives the regular title bar
 * with a back button and hides the join-other-team section, and anything else, including null,
 * gives the guide header. Creating posts the trimmed name to /rest/teamSetUp/createTeam tagged
 * "createTeam", and the reply arrives in returnReponse through ICallBackService. On that reply the
 * screen stores the team as the user's main team if none is set, opens TeamGuideInviteActivity
 * with the team's id, number and name plus the same "from", and finishes itself.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.scan.CaptureActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class TeamGuideCreateActivity extends Activity implements OnClickListener, ICallBackService {

    /**
     * Bound in onCreate. onClick reads the typed team name from it.
     */
    private EditText teamNameInput;

    // Screen that opened this one, e.g. "teamSetting" or "main"
    private String from = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_createteam:
                // Whitespace-only input counts as empty. For example, "   " trims to length 0 and
                // shows the notice instead of sending a request.
                if (teamNameInput.getText().toString() != null && teamNameInput.getText().toString().trim().length() > 0) {
                    String teamName = teamNameInput.getText().toString().trim();
                    //新建组
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("teamName", teamName);
                    // The reply is delivered to returnReponse of this activity, which implements
                    // ICallBackService.
                    HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/teamSetUp/createTeam", this, this, true, param);
                    // This tag must match the "createTeam" check in returnReponse, or the reply is
                    // ignored.
                    request.setTag("createTeam");
                    HttpServiceManager.getInstance().startService(request);
                }
                else {
                    IosAlertDialog.showMessage(this, this.getLayoutInflater(), getResources().getString(R.string.teamguide_teamname_null), IosAlertDialog.TYPE_NOTICE);
                }
                break;
            case R.id.link_teamguide_jointeam:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("scanfromguide", true);
                startActivity(intent);
                TeamGuideCreateActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamguide_create);

        ActivityHelper.getInstance().addActivity(TeamGuideCreateActivity.this);

        // This is null when the caller sets no extra. The equals checks below are written
        // constant-first, so null falls through to the guide header.
        from = this.getIntent().getStringExtra("from");

        ViewStub viewStub = (ViewStub) findViewById(R.id.headView);
        if ("teamSetting".equals(from) || "main".equals(from)) {
            viewStub.setLayoutResource(R.layout.head);
        }
        else {
            viewStub.setLayoutResource(R.layout.activity_teamguide_create_head);
        }
        // The stub must be inflated before title_bar_title and button_title_bar_back are looked
        // up, because those views only exist in the inflated header.
        viewStub.inflate();
        if ("teamSetting".equals(from) || "main".equals(from)) {
            //设置主标题
            TextView title = (TextView) this.findViewById(R.id.title_bar_title);
            title.setText(getResources().getString(R.string.teamguide_createteam_new));
            // 标题栏返回按钮
            ImageView button_title_bar_back = (ImageView) this.findViewById(R.id.button_title_bar_back);
            button_title_bar_back.setOnClickListener(new TeamGuideCreateBackListener(this));
            // The join-other-team section is hidden only in the title-bar case. In the guide case
            // it stays visible next to the scan link.
            findViewById(R.id.joinOtherTeamLay).setVisibility(View.GONE);
        }

        teamNameInput = (EditText) this.findViewById(R.id.teamname);
        Button buttonCreate = (Button) this.findViewById(R.id.btn_createteam);
        buttonCreate.setOnClickListener(this);

        TextView linkScanTeam = (TextView) this.findViewById(R.id.link_teamguide_jointeam);
        linkScanTeam.setOnClickListener(this);
        // The link text is HTML markup stored in a string resource and rendered through
        // Html.fromHtml.
        linkScanTeam.setText(Html.fromHtml(getResources().getString(R.string.teamguide_jointeam_u)));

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

    @Override
    public void returnReponse(Dialog dialog, String tag, Object jsonObject) throws Exception {
        // The cast expects a JSONObject. getJSONObject and getString throw JSONException if "data"
        // or its "id", "teamNo" or "name" keys are missing, and the throws clause passes that up
        // to the caller.
        JSONObject json = (JSONObject) jsonObject;
        if ("createTeam".equals(tag)) {

            // The dialog may be null or already closed, so it is dismissed only while it is
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            NavigationDrawerFragment.refreshMenu();

            // 保存创建的Team相关信息
            JSONObject data = json.getJSONObject("data");
            String teamId = data.getString("id");
            String teamNum = data.getString("teamNo");
            String teamName = data.getString("name");
            // The main team is filled only when none is set (null or ""). A user who already has a
            // main team keeps it after creating another one.
            if (AppConstants.currentUser.getMainTeamId() == null || "".equals(AppConstants.currentUser.getMainTeamId())) {
                AppConstants.currentUser.setMainTeamId(teamId);
                AppConstants.currentUser.setMainteamName(teamName);
                AppConstants.currentUser.setMainTeamNo(teamNum);
            }
            Intent intentInvite = new Intent(TeamGuideCreateActivity.this, TeamGuideInviteActivity.class);
            intentInvite.putExtra("teamId", teamId);
            intentInvite.putExtra("teamNum", teamNum);
            intentInvite.putExtra("teamName", teamName);
            // Passing "from" on lets the invite screen, and the success screen after it, pick the
            // same header and exit target.
            intentInvite.putExtra("from", from);
            startActivity(intentInvite);
            TeamGuideCreateActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            // Finishing after startActivity removes the create form from the stack, so pressing
            // back on the invite screen does not return to it.
            ActivityHelper.getInstance().finishActivity(TeamGuideCreateActivity.this);
        }
    }

    /**
     * Returns this instance typed as a plain Activity.
     */
    Activity getActivity() {
        return this;
    }
}
