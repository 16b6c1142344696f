/*
 * Edits a team's name. The screen opens with teamId and the current teamName from the intent and
 * shows the name in an edit box; back and save go to TeamNameBackListener and
 * TeamNameSaveListener. modifyTeamName posts teamId and editedTeamName, and on the tagged reply
 * returnReponse returns editedTeamName to the caller with RESULT_OK, then closes with a slide-back
 * animation. editedTeamName is read for both the request and the result, so it must hold the new
 * name before modifyTeamName runs.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：团队名称编辑<br>
 */
@NBSInstrumented
public class TeamSettingNameActivity extends Activity implements ICallBackService
{
    private ImageView backButton;
    
    private TextView titleText;
    
    private Button saveButton;
    
    EditText teamNameInput;
    
    String teamId;
    
    String teamName;
    
    /**
     * Holds the name being saved, while teamName keeps the value that came with the intent.
     */
    String editedTeamName;
    
    static Activity getActivity(TeamSettingNameActivity activity)
    {
        return activity;
    }
    
    Activity getActivity()
    {
        return this;
    }
    
    /**
     * Uses this activity as both context and callback, so the reply returns to returnReponse under
     * tag_teamSetting_modifyTeamName.
     */
    static void modifyTeamName(TeamSettingNameActivity activity)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("teamId", activity.teamId);
        paramsMap.put("teamName", activity.editedTeamName);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
            "/rest/teamSetUp/modifyTeamName", activity, activity, true, paramsMap);
        request.setTag("tag_teamSetting_modifyTeamName");
        HttpServiceManager.getInstance().startService(request);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        teamId = getIntent().getStringExtra("teamId");
        teamName = getIntent().getStringExtra("teamName");
        setContentView(R.layout.team_setting_update_team_name);
        backButton = (ImageView)this.findViewById(R.id.button_title_bar_back);
        titleText = (TextView)this.findViewById(R.id.title_bar_title);
        saveButton = (Button)this.findViewById(R.id.title_bar_right);
        teamNameInput = (EditText)this.findViewById(R.id.teamNameEdit);
        titleText.setText(this.getResources().getString(
            R.string.team_setting_modifyTeamName_title));
        saveButton.setText(this.getResources().getString(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        // The edit box starts with the name from the intent.
        teamNameInput.setText(teamName);
        backButton.setOnClickListener(new TeamNameBackListener(this));
        saveButton.setOnClickListener(new TeamNameSaveListener(this));
    }
    
    /**
     * Start and stop are reported to the NetworkBench state monitor after the framework callbacks
     * run.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
    
    @Override
    public void returnReponse(Dialog dialog, String tag, Object reponse)
        throws Exception
    {
        // Only the modify reply is handled; any other tag is ignored.
        if (tag != null
            && "tag_teamSetting_modifyTeamName".equals(tag)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Intent intent = new Intent();
            // The caller receives the name that was sent, under teamName, rather than a value read
            // back from the reply.
            intent.putExtra("teamName", editedTeamName);
            setResult(RESULT_OK, intent);
            this.finish();
            // This is called after finish, so the closing screen slides out to the right.
            this.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_from_right);
        }
    }
}
