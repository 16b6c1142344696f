/*
 * Sets who may view a team's reports. The screen opens with teamId and the current formVisible
 * value from the intent, marks one of two options, and passes taps on the options to
 * TeamVisibleAllTabListener and TeamVisibleMyTabListener. modifyFormVisible posts selectedVisible
 * as teamVisible. On the tagged reply, returnReponse returns selectedVisible as visibleInt with
 * RESULT_OK and closes the screen. selectedVisible must therefore hold the choice before
 * modifyFormVisible runs.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * 类描述：报告查看权限<br>
 */
@NBSInstrumented
public class TeamSettingReportVisibleActivity extends Activity implements ICallBackService
{
    private ImageView backButton;
    
    private TextView titleText;
    
    private View allVisibleOption;
    
    private View managerVisibleOption;
    
    TextView allVisibleText;
    
    TextView managerVisibleText;
    
    ImageView allVisibleCheck;
    
    ImageView managerVisibleCheck;
    
    String teamId;
    
    /**
     * Read from the intent and used only in onCreate to draw the initial marking: 2 marks the
     * first option, 3 the second.
     */
    int formVisible;
    
    /**
     * The value to save: it is sent as teamVisible and returned as visibleInt. onCreate does not
     * set it, so as an int field it starts at 0.
     */
    int selectedVisible;
    
    static Activity getActivity(TeamSettingReportVisibleActivity activity)
    {
        return activity;
    }
    
    /** 当前页面 */
    Activity context = this;
    
    /**
     * Uses this activity as both context and callback, so the reply comes back to returnReponse
     * under modify_formVisible.
     */
    static void modifyFormVisible(TeamSettingReportVisibleActivity activity)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("teamId", activity.teamId);
        paramsMap.put("teamVisible", String.valueOf(activity.selectedVisible));
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
            "/rest/teamSetUp/modifyTeamSet", activity, activity, true, paramsMap);
        request.setTag("modify_formVisible");
        HttpServiceManager.getInstance().startService(request);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        setContentView(R.layout.team_setting_report_visible);
        // Defaults to 2, so a launch without formVisible shows the first option as selected.
        formVisible = this.getIntent().getIntExtra("formVisible", 2);
        teamId = this.getIntent().getStringExtra("teamId");
        backButton = (ImageView)this.findViewById(R.id.button_title_bar_back);
        titleText = (TextView)this.findViewById(R.id.title_bar_title);
        titleText.setText(this.getResources().getString(
            R.string.team_setting_formVisible_title));
        backButton.setOnClickListener(new TeamVisibleCloseListener(this));
        allVisibleOption = this.findViewById(R.id.view1);
        managerVisibleOption = this.findViewById(R.id.view2);
        allVisibleText = (TextView)this.findViewById(R.id.allVisibleTxt);
        managerVisibleText = (TextView)this.findViewById(R.id.managerVisibleTxt);
        allVisibleCheck = (ImageView)this.findViewById(R.id.selectImg1);
        managerVisibleCheck = (ImageView)this.findViewById(R.id.selectImg2);
        // 初始化报告查看权限
        if (2 == formVisible) {
            // For 2, the first option's text takes the on color and its check mark shows; 3
            // mirrors this for the second option. Any other value leaves both texts and check
            // marks as the layout defines them.
            allVisibleText.setTextColor(this.getResources().getColorStateList(
                R.color.teamsetting_teamsetting_visible_line1_textColor_on));
            managerVisibleText.setTextColor(this.getResources().getColorStateList(
                R.color.teamsetting_teamsetting_visible_line1_textColor_normal));
            allVisibleCheck.setVisibility(View.VISIBLE);
            managerVisibleCheck.setVisibility(View.GONE);
        } else if (3 == formVisible) {
            allVisibleText.setTextColor(this.getResources().getColorStateList(
                R.color.teamsetting_teamsetting_visible_line1_textColor_normal));
            managerVisibleText.setTextColor(this.getResources().getColorStateList(
                R.color.teamsetting_teamsetting_visible_line1_textColor_on));
            managerVisibleCheck.setVisibility(View.VISIBLE);
            allVisibleCheck.setVisibility(View.GONE);
        }
        // Both option rows are clickable whatever the current value is.
        allVisibleOption.setOnClickListener(new TeamVisibleAllTabListener(this));
        managerVisibleOption.setOnClickListener(new TeamVisibleMyTabListener(this));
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
        if (tag != null && "modify_formVisible".equals(tag)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Intent intent = new Intent();
            // The caller gets the value that was sent, under visibleInt, rather than one parsed
            // from the reply.
            intent.putExtra("visibleInt", selectedVisible);
            setResult(RESULT_OK, intent);
            this.finish();
            // This is called after finish, so the closing screen slides out to the right.
            this.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_from_right);
        }
    }
}
