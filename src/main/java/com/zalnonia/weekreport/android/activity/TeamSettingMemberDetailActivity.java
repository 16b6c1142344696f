/*
 * Shows one team member's photo, name, email and manager flag, taken from the Member passed in the
 * launch intent. When the screen was opened with manage rights, it lets the user toggle that flag
 * or remove the member from the team. The static helpers build tagged POST requests that use this
 * activity as both context and callback. HttpServiceManager runs them, and returnReponse branches
 * on the tag when the reply arrives. Removing yourself becomes an exit-team request, whose reply
 * leads either to a confirm alert or to another screen.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;
import com.zalnonia.weekreport.android.widget.SlipButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述： 团队成员详情<br>
 */
@NBSInstrumented
public class TeamSettingMemberDetailActivity extends Activity implements ICallBackService
{
    private ImageView backButton;
    
    private TextView titleText;
    
    private MyNetWorkImageView userImage;
    
    private TextView userNameText;
    
    private TextView emailText;
    
    private SlipButton leaderSwitch;
    
    private TextView moveFromTeamButton;
    
    private boolean manageTeam;
    
    String teamId = "";
    
    Member member;
    
    /**
     * Both getActivity forms return the instance unchanged, typed as Activity.
     */
    static Activity getActivity(TeamSettingMemberDetailActivity activity)
    {
        return activity;
    }
    
    Activity getActivity()
    {
        return this;
    }
    
    /**
     * Chooses the request by comparing userId with the logged-in user's id. The same id leaves the
     * team (exitTeam, sending only teamId); any other id removes that member (delUserByTeam,
     * sending userId and teamId). Each request has its own tag, so its reply reaches its own
     * branch in returnReponse.
     */
    static void deleteMember(TeamSettingMemberDetailActivity activity, String userId)
    {
        // AppConstants.currentUser must already be set here, because its id is read before any
        // request is built.
        if (AppConstants.currentUser.getUserId().equals(userId)) {
            // 移除的是当前用户自己时，退出团队
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("teamId", activity.teamId);
            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
                "/rest/teamSetUp/exitTeam", activity, activity, true, paramsMap);
            request.setTag("tag_exitTeam");
            HttpServiceManager.getInstance().startService(request);
        } else {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userId", userId);
            paramsMap.put("teamId", activity.teamId);
            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
                "/rest/teamSetUp/delUserByTeam", activity, activity, true, paramsMap);
            request.setTag("tag_delUserByTeam");
            HttpServiceManager.getInstance().startService(request);
        }
    }
    
    /**
     * Sends the new manager flag for the displayed member as "Y" or "N". For example, isManager
     * true posts isManager=Y along with the member's id and teamId. Nothing is sent when no Member
     * came with the intent.
     */
    static void modifyManager(TeamSettingMemberDetailActivity activity, boolean isManager)
    {
        if (activity.member != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userId", activity.member.getId());
            paramsMap.put("isManager", isManager ? "Y" : "N");
            paramsMap.put("teamId", activity.teamId);
            HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
                "/rest/teamSetUp/modifyUserIsManager", activity, activity, true, paramsMap);
            request.setTag("tag_modifyManager");
            HttpServiceManager.getInstance().startService(request);
        }
    }
    
    /**
     * Asks the server to delete the whole team identified by teamId; the reply is handled under
     * tag_delTeam.
     */
    static void deleteTeam(TeamSettingMemberDetailActivity activity)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("teamId", activity.teamId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
            "/rest/teamSetUp/delTeam", activity, activity, true, paramsMap);
        request.setTag("tag_delTeam");
        HttpServiceManager.getInstance().startService(request);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The memberEntity, teamId and isManageTeam extras drive the whole screen. A missing
        // isManageTeam extra means false, so the screen is read-only.
        member = (Member)getIntent().getSerializableExtra("memberEntity");
        teamId = getIntent().getStringExtra("teamId");
        manageTeam = getIntent().getBooleanExtra("isManageTeam", false);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        setContentView(R.layout.team_setting_member_detail);
        backButton = (ImageView)this.findViewById(R.id.button_title_bar_back);
        titleText = (TextView)this.findViewById(R.id.title_bar_title);
        titleText.setText(this.getResources().getString(
            R.string.team_setting_memberDetail_title));
        backButton.setOnClickListener(new MemberDetailBackListener(this));
        userImage = (MyNetWorkImageView)this.findViewById(R.id.userImg);
        userNameText = (TextView)this.findViewById(R.id.userNameTxt);
        emailText = (TextView)this.findViewById(R.id.emailTxt);
        leaderSwitch = (SlipButton)this.findViewById(R.id.leaderSplip);
        moveFromTeamButton = (TextView)this.findViewById(R.id.moveFromTeamBtn);
        // Without a Member, the views keep their layout defaults and neither the switch nor the
        // remove button gets a listener.
        if (member != null) {
            // 用户头像  
            if ((member.getImageId() != null) && (!"".equals(member.getImageId()))) {
                // The URL is the base URL plus the getPic path carrying the member's imageId; for
                // example, imageId abc gives base + /rest/login/getPic?imageId=abc.
                String urlData = String.format("/rest/login/getPic?imageId=%s",
                        member.getImageId());
                userImage.setImageUrl(AppConstants.getBaseUrl() + urlData,
                        VolleySingleton.getInstance().getImageLoader());
                // A mask resource is set on the view after the URL is given. A null or empty
                // imageId skips the request and only sets the default portrait resource id.
                userImage.setImageResource(R.drawable.user_head_mask_white);
            } else {
                userImage.setDefaultImageResId(R.drawable.pic_portrait_default);
            }
            userNameText.setText(member.getName());
            emailText.setText(member.getEmail());
            // 初始化Switch控件状态
            leaderSwitch.setCheck(member.isManager());
            // The switch is enabled and the remove button shown only for a manager view; other
            // users see the flag read-only.
            if (manageTeam) {
                leaderSwitch.setEnabled(true);
                moveFromTeamButton.setVisibility(View.VISIBLE);
            } else {
                leaderSwitch.setEnabled(false);
                moveFromTeamButton.setVisibility(View.GONE);
            }
            // Listeners are attached even when the switch is disabled and the button hidden.
            leaderSwitch.SetOnChangedListener(new MemberNotifySwitchListener(this));
            moveFromTeamButton.setOnClickListener(new MemberDeleteClickListener(this));
        }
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
    
    /**
     * Handles the replies to the four requests above by tag; an unknown tag is ignored. Every
     * branch first refreshes the navigation drawer menu. The reply is cast to a JSONObject, and a
     * missing data key or flag throws JSONException out of this method.
     */
    @Override
    public void returnReponse(Dialog dialog, String tag, Object reponse)
        throws Exception
    {
        if ("tag_modifyManager".equals(tag)) {
            // 在运行时刷新主页团队信息
            NavigationDrawerFragment.refreshMenu();
            // The data object carries isCanModify. When it is false, a notice tells the user the
            // manager setting could not be changed.
            JSONObject modifyJSONObject = (JSONObject)reponse;
            JSONObject dataJSONObject = modifyJSONObject.getJSONObject("data");
            // isCanModify: 是否可以修改管理员    <br />
            // Ture:可以修改, false:不能修改         <br /> 
            boolean isCanModify = dataJSONObject.getBoolean("isCanModify");
            if (!isCanModify) {
                IosAlertDialog.showMessage(
                    this,
                    this.getLayoutInflater(),
                    this.getResources().getString(
                        R.string.team_setting_modifyManager_warn), IosAlertDialog.TYPE_NOTICE).show();
            }
            // The dialog handed in with the reply may be null, so it is dismissed only when
            // present.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if ("tag_delUserByTeam".equals(tag)) {
            // 在运行时刷新主页团队信息
            NavigationDrawerFragment.refreshMenu();
            // After removing another member, this screen closes right away and the dialog is
            // dismissed afterward.
            this.finish();
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if ("tag_exitTeam".equals(tag)) {
            NavigationDrawerFragment.refreshMenu();
            JSONObject exitTeamJSONObject = (JSONObject)reponse;
            JSONObject dataJSONObject = exitTeamJSONObject.getJSONObject("data");
            // isDissolutionTeam chooses the flow. False shows a confirm/cancel alert; true closes
            // the team detail screens, shows the exit-success message and moves the user on.
            boolean isDissolutionTeam = dataJSONObject.getBoolean("isDissolutionTeam");
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!isDissolutionTeam) {
                // Confirm and cancel each get their own listener object built on this activity.
                Dialog alertDialog = UiHelper.createAlert(
                    this,
                    1,
                    this.getResources().getString(
                        R.string.team_setting_exitTeam_warn),
                    R.string.dialog_confirm,
                    new MemberDeleteConfirmListener(this),
                    R.string.dialog_cancel,
                    new MemberDismissDialogListener(this));
                alertDialog.show();
            } else {
                // ActivityHelper is asked to finish TeamSettingDetailActivity screens before the
                // next screen opens.
                ActivityHelper.getInstance().finishAllOf(
                    TeamSettingDetailActivity.class);
                // haveTeams is read only in this branch; if the key is missing, this throws before
                // any message or screen change.
                boolean haveTeams = dataJSONObject.getBoolean("haveTeams");
                IosAlertDialog.showMessage(
                    this,
                    this.getLayoutInflater(),
                    this.getResources().getString(
                        R.string.team_setting_exitTeam_success),
                    IosAlertDialog.TYPE_SUCCESS).show();
                // With no teams left, the user goes to TeamGuideActivity with userState 3.
                // Otherwise TeamSettingActivity opens. Either way this screen finishes.
                if (!haveTeams) {
                    // 没有团队信息,跳转到组队页面
                    IosAlertDialog.showMessage(
                        this,
                        this.getLayoutInflater(),
                        this.getResources().getString(
                            R.string.team_setting_noTeams_warn),
                        IosAlertDialog.TYPE_SUCCESS).show();
                    Intent intent = new Intent(this, TeamGuideActivity.class);
                    intent.putExtra("userState", User.USER_STATE_NO_TEAMS);
                    startActivity(intent);
                    this.finish();
                } else {
                    Intent intent = new Intent(this, TeamSettingActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            }
        } else if ("tag_delTeam".equals(tag)) {
            // A deleted team follows the same pattern as the exit-team path: the dialog is
            // dismissed, a success message is shown, and haveTeams picks TeamSettingActivity, or
            // TeamGuideActivity with the no-teams user state.
            NavigationDrawerFragment.refreshMenu();
            if (dialog != null) {
                dialog.dismiss();
            }
            IosAlertDialog.showMessage(
                this,
                this.getLayoutInflater(),
                this.getResources().getString(
                    R.string.team_setting_delTeam_success),
                IosAlertDialog.TYPE_SUCCESS).show();
            JSONObject delTeamJSONObject = (JSONObject)reponse;
            JSONObject dataJSONObject = delTeamJSONObject.getJSONObject("data");
            boolean haveTeams = dataJSONObject.getBoolean("haveTeams");
            ActivityHelper.getInstance().finishAllOf(
                TeamSettingDetailActivity.class);
            // Here finish comes before startActivity, the reverse of the exit-team branch, yet the
            // new screen is still started from this activity's context.
            if (haveTeams) {
                this.finish();
                Intent intent = new Intent(this, TeamSettingActivity.class);
                this.startActivity(intent);
            } else {
                IosAlertDialog.showMessage(
                    this,
                    this.getLayoutInflater(),
                    this.getResources().getString(
                        R.string.team_setting_noTeams_warn), IosAlertDialog.TYPE_SUCCESS)
                    .show();
                this.finish();
                Intent intent = new Intent(this, TeamGuideActivity.class);
                intent.putExtra("userState", User.USER_STATE_NO_TEAMS);
                startActivity(intent);
                this.finish();
            }
        }
    }
}
