/*
 * Shows one team's details: name, number, visibility, a member grid, pending invitations and, for
 * managers only, pending join applications. The same screen sends the team actions: resend an
 * invitation, accept or reject an applicant, remove a member, dissolve the team and leave it.
 * onCreate reads teamId and binds the views, and onResume calls loadTeamDetail, so the team is
 * fetched again each time the page becomes visible. Every request carries a tag, and returnReponse
 * branches on it: the detail tag rebuilds every list and decides whether manager controls are
 * shown, while the action tags refresh the navigation menu and then either reload the detail or
 * close the screen. onActivityResult updates the name or visibility text when a child screen
 * returns with request code 1 or 2.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.InviteMemberAdapter;
import com.zalnonia.weekreport.android.adapter.TeamMemberAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.bean.teamsetting.ApplyMember;
import com.zalnonia.weekreport.android.bean.teamsetting.InviteMember;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;
import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamDetail;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.widget.CustomGridView;
import com.zalnonia.weekreport.android.widget.CustomListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 团队设置详情
 */
@NBSInstrumented
public class TeamSettingDetailActivity extends Activity implements ICallBackService {

    private ImageView backButton;// 返回按钮
    private TextView titleText; // 页面标题
    private View teamNameView;
    private TextView teamNameText;// 团队名称
    private View teamCodeView; // 团队编号
    private TextView teamCodeText;
    private View visibleView;
    private TextView visibleText;// 可见性文字
    /**
     * Visibility code from the detail reply or from a child screen;
     * AppConstants.getFormVisibleLabelRes turns it into the label shown.
     */
    int visible; // 团队可见性
    private View membersView;
    private CustomGridView memberGridView; // 成员
    private TeamMemberAdapter memberAdapter;
    private CustomListView inviteList; // 已邀请未验证
    private InviteMemberAdapter inviteAdapter;
    private CustomListView applyList; // 申请加入
    private InviteMemberAdapter applyAdapter;
    private Button exitButton; // 退出团队按钮
    private Button dissolveButton; // 解散团队按钮

    /**
     * Written only when a detail reply arrives, so it stays false until the first reply.
     */
    private boolean manager = false;

    public final boolean getManager() {
        return manager;
    }

    /**
     * The "" start values are replaced by the intent extra in onCreate and by the detail reply.
     */
    String teamId = "";
    String teamName = "";
    String teamNo = "";
    /**
     * Backs the member grid; each detail reply rebuilds it with the real users followed by one
     * "add" entry.
     */
    private List<Member> members = new ArrayList<Member>();

    List<MemberItem> inviteItems = new ArrayList<MemberItem>();
    List<MemberItem> applyItems = new ArrayList<MemberItem>();

    /**
     * Replaced as a whole by the parsed data of each detail reply.
     */
    TeamDetail teamDetail = new TeamDetail();

    /** 当前页面 */
    Activity context = this;

    Activity getActivity() {
        return this;
    }

    /** 重新发送邀请 */
    void resendInvite(String email) {
        // The token travels in the query string as tokenId, set to AppConstants.currentName, and
        // the values fill the placeholders in the order token, email, teamId.
        HttpServiceRequest request = HttpServiceRequest.createGetHttpRequestWithOutTokenId(String.format(
                "/rest/inviation/resendInvitation?tokenId=%s&email=%s&teamId=%s", AppConstants.currentName, email,
                teamId), this, this, true);
        request.setTag("tag_resentInvite");
        HttpServiceManager.getInstance().startService(request);
    }

    /** 处理加入团队的申请 */
    void agreeApplyUser(String userId, boolean agree) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teamId", teamId);
        params.put("userId", userId);
        // String.valueOf turns the boolean into "true" or "false" for the type field.
        params.put("type", String.valueOf(agree));
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
                "/rest/teamSetUp/querenTeamJoinUser", this, this, true, params);
        request.setTag("tag_agreeApplyUser");
        HttpServiceManager.getInstance().startService(request);
    }

    /** 将成员移出团队 */
    void delUserByTeam(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("teamId", teamId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/teamSetUp/delUserByTeam",
                this, this, true, params);
        request.setTag("tag_delUserByTeam");
        HttpServiceManager.getInstance().startService(request);
    }

    /** 解散团队 */
    void delTeam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teamId", teamId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/teamSetUp/delTeam", this,
                this, true, params);
        request.setTag("tag_delTeam");
        HttpServiceManager.getInstance().startService(request);
    }

    /** 退出团队 */
    public final void exitTeam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teamId", teamId);
        HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/teamSetUp/exitTeam", this, this,
                true, params);
        request.setTag("tag_exitTeam");
        HttpServiceManager.getInstance().startService(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, and request codes other than 1 and 2, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                String name = data.getStringExtra("teamName");
                teamNameText.setText(name);
                break;
            case 2:
                // If the child screen sent no "visibleInt", the value falls back to 2.
                visible = data.getIntExtra("visibleInt", 2);
                visibleText.setText(AppConstants.getFormVisibleLabelRes(visible));
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        // Every request built on this page sends this id, so it must be present before onResume
        // loads the detail.
        teamId = getIntent().getStringExtra("teamId");
        setContentView(R.layout.team_setting_team_detail);
        backButton = (ImageView) findViewById(R.id.button_title_bar_back);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        backButton.setOnClickListener(clickListener);
        teamNameView = findViewById(R.id.teamNameView);
        teamNameText = (TextView) findViewById(R.id.teamNameTxt);
        teamCodeView = findViewById(R.id.teamCodeView);
        teamCodeText = (TextView) findViewById(R.id.teamCodeTxt);
        visibleView = findViewById(R.id.visibleView);
        visibleText = (TextView) findViewById(R.id.teamVisibleTxt);
        membersView = findViewById(R.id.teamMembersView);
        memberGridView = (CustomGridView) findViewById(R.id.memeberGridView);
        inviteList = (CustomListView) findViewById(R.id.inviteUserList);
        applyList = (CustomListView) findViewById(R.id.appUserList);
        exitButton = (Button) findViewById(R.id.exitTeamBtn);
        dissolveButton = (Button) findViewById(R.id.dissoveTeamBtn);
        exitButton.setOnClickListener(clickListener);
        dissolveButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on other screens, such as renames or member
        // changes.
        loadTeamDetail();
    }

    private void loadTeamDetail() {
        HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(String
                .format("/rest/teamSetUp/getTeamInfo?teamId=%s&tokenId=%s", teamId, AppConstants.currentName), this,
                this, true);
        request.setTag("tag_get_teamDetail");
        HttpServiceManager.getInstance().startService(request);
    }

    /**
     * A field initializer runs during construction, before onCreate, so this listener already
     * exists when onCreate attaches it. The same listener serves the back, exit, dissolve,
     * team-code, name and visibility views.
     */
    private View.OnClickListener clickListener = new TeamDetailClickListener(this);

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
    public void returnReponse(Dialog dialog, String tag, Object result) throws Exception {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        if (tag != null && "tag_get_teamDetail".equals(tag)) {
            java.lang.reflect.Type type = new TeamDetailTypeToken(this)
                    .getType();
            ResultBean<TeamDetail> teamDetailBean = gson.fromJson(result.toString(), type);
            teamDetail = teamDetailBean.getData();
            teamName = teamDetail.getTeamName();
            teamNo = teamDetail.getTeamNo();
            visible = teamDetail.getVisible();
            // This local shadows the field. It becomes true only when the current user's id
            // matches a user marked as manager, and the loop stops at that match.
            boolean manager = false;
            if (teamDetail.getUsers() != null && teamDetail.getUsers().size() > 0) {
                for (Member user : teamDetail.getUsers()) {
                    if (AppConstants.currentUser.getUserId().equals(user.getId())) {
                        if (user.isManager()) {
                            manager = true;
                            break;
                        }
                    }
                }
            }
            // The field is set before the adapter and listeners below read the local, and
            // getManager exposes it to other code.
            this.manager = manager;
            titleText.setText(teamDetail.getTeamName());
            teamNameText.setText(teamDetail.getTeamName());
            teamCodeText.setText(teamDetail.getTeamNo());
            visibleText.setText(AppConstants.getFormVisibleLabelRes(visible));
            members.clear();
            if (teamDetail.getUsers() != null) {
                for (Member user : teamDetail.getUsers()) {
                    user.setType("member");
                    members.add(user);
                }
            }
            // An "add" entry always follows the real users, so two users give a three-item grid
            // ending in the add cell.
            Member addItem = new Member();
            addItem.setType("add");
            members.add(addItem);
            if (members != null && members.size() != 0)
                membersView.setVisibility(View.VISIBLE);
            else
                membersView.setVisibility(View.GONE);
            // A new adapter is built for each reply and receives the team id, name, number and
            // manager flag, so the grid follows the latest data.
            memberAdapter = new TeamMemberAdapter(this, members, false);
            memberAdapter.setTeamId(teamId);
            memberAdapter.setTeamName(teamName);
            memberAdapter.setTeamCode(teamNo);
            memberAdapter.setManager(manager);
            memberGridView.setAdapter(memberAdapter);

            inviteItems.clear();// 邀请未验证列表
            List<InviteMember> invites = teamDetail.getInvJoinUser();
            // A "describe" header row is added only when invitations exist; two invitations give
            // three rows, the header and then two "invite" rows.
            if (invites != null && invites.size() > 0) {
                MemberItem di = new MemberItem();
                di.setType("describe");
                di.setEmail(getResources().getString(R.string.team_setting_describe_invite));
                inviteItems.add(di);
                for (InviteMember invite : invites) {
                    MemberItem info = new MemberItem();
                    info.setType("invite");
                    info.setId(invite.getId());
                    info.setEmail(invite.getEmail());
                    info.setTime(invite.getTime());
                    info.setInvalid(invite.isInvalid());
                    inviteItems.add(info);
                }
            }
            inviteAdapter = new InviteMemberAdapter(this, inviteItems);
            inviteList.setAdapter(inviteAdapter);
            // The click listener is set again on each reply together with the new adapter.
            inviteList.setOnItemClickListener(new MemberItemClickListener(this));
            applyItems.clear();// 申请待验证列表
            List<ApplyMember> applys = teamDetail.getAppJoinUser();
            // Applications are listed only for managers; for anyone else applyItems stays empty
            // and the list shows nothing.
            if (manager && applys != null && applys.size() > 0) {
                MemberItem di = new MemberItem();
                di.setType("describe");
                di.setEmail(getResources().getString(R.string.team_setting_describe_apply));
                applyItems.add(di);
                for (ApplyMember apply : applys) {
                    MemberItem info = new MemberItem();
                    info.setType("apply");
                    info.setId(apply.getId());
                    info.setTime(apply.getTime());
                    info.setEmail(apply.getEmail());
                    info.setImageId(apply.getImageId());
                    info.setName(apply.getName());
                    applyItems.add(info);
                }
            }
            applyAdapter = new InviteMemberAdapter(this, applyItems);
            applyList.setAdapter(applyAdapter);
            applyList.setOnItemClickListener(new ApplyItemClickListener(this));
            // The team-code row responds to clicks for everyone, while the name and visibility
            // rows respond only for managers.
            teamCodeView.setOnClickListener(clickListener);
            if (manager) {
                teamNameView.setOnClickListener(clickListener);
                visibleView.setOnClickListener(clickListener);
            } else {
                // For non-managers the row drawables are removed, the dissolve button is hidden,
                // and the name and visibility rows get no click listener.
                teamNameText.setCompoundDrawables(null, null, null, null);
                visibleText.setCompoundDrawables(null, null, null, null);
                dissolveButton.setVisibility(View.GONE);
                teamNameView.setOnClickListener(null);
                visibleView.setOnClickListener(null);
            }
            if (dialog != null)
                dialog.dismiss();
        } else if ("tag_exitTeam".equals(tag)) {
            // For an exit reply, result is read as a JSONObject whose "data" object holds
            // isDissolutionTeam and haveTeams; the detail branch instead parses result.toString().
            NavigationDrawerFragment.refreshMenu();
            JSONObject data = ((JSONObject) result).getJSONObject("data");
            // When isDissolutionTeam is false, a confirm/cancel alert opens and its confirm
            // listener decides the next step. When it is true, the exit succeeded: a success
            // message shows, and if the user has no teams left, a warning shows and the team guide
            // starts with USER_STATE_NO_TEAMS before this screen closes.
            if (!data.getBoolean("isDissolutionTeam")) {
                UiHelper
                        .createAlert(this, 1,
                                getResources().getString(R.string.team_setting_exitTeam_warn),
                                R.string.dialog_confirm, new TeamDeleteConfirmListener(this), R.string.dialog_cancel,
                                new DismissDialogListener3(this)).show();
            } else {
                boolean haveTeams = data.getBoolean("haveTeams");
                IosAlertDialog.showMessage(this, getLayoutInflater(),
                        getResources().getString(R.string.team_setting_exitTeam_success),
                        IosAlertDialog.TYPE_SUCCESS).show();
                if(!haveTeams){
                    IosAlertDialog.showMessage(this, getLayoutInflater(),
                            getResources().getString(R.string.team_setting_noTeams_warn),
                            IosAlertDialog.TYPE_SUCCESS).show();
                    Intent intent = new Intent(this, TeamGuideActivity.class);
                    intent.putExtra("userState", User.USER_STATE_NO_TEAMS);
                    startActivity(intent);
                }
                ActivityHelper.getInstance();
                ActivityHelper.finishActivity(this);
            }

            if (dialog != null)
                dialog.dismiss();
        } else if ("tag_agreeApplyUser".equals(tag)) {
            // After accepting or rejecting an applicant, the menu is refreshed and the detail
            // reloaded so the application and member lists show the outcome.
            NavigationDrawerFragment.refreshMenu();
            loadTeamDetail();
            if (dialog != null)
                dialog.dismiss();
        } else if ("tag_delUserByTeam".equals(tag)) {
            // Removing a member follows the same pattern: refresh the menu, then reload the
            // detail.
            NavigationDrawerFragment.refreshMenu();
            loadTeamDetail();
            if (dialog != null)
                dialog.dismiss();
        } else if ("tag_delTeam".equals(tag)) {
            NavigationDrawerFragment.refreshMenu();
            IosAlertDialog.showMessage(this, getLayoutInflater(),
                    getResources().getString(R.string.team_setting_delTeam_success),
                    IosAlertDialog.TYPE_SUCCESS);
            // haveTeams picks the path: with teams left the screen just closes; with none, a
            // warning shows, the screen closes and the team guide starts with USER_STATE_NO_TEAMS.
            boolean haveTeam = ((JSONObject) result).getJSONObject("data").getBoolean("haveTeams");
            if (haveTeam) {
                ActivityHelper.getInstance();
                ActivityHelper.finishActivity(this);
            } else {
                IosAlertDialog.showMessage(this, getLayoutInflater(),
                        getResources().getString(R.string.team_setting_noTeams_warn),
                        IosAlertDialog.TYPE_SUCCESS).show();
                ActivityHelper.getInstance();
                ActivityHelper.finishActivity(this);
                Intent intent = new Intent(this, TeamGuideActivity.class);
                intent.putExtra("userState", User.USER_STATE_NO_TEAMS);
                startActivity(intent);
            }
            if (dialog != null)
                dialog.dismiss();
        } else if ("tag_resentInvite".equals(tag)) {

            // A resent invitation changes no list here, so the page does not reload; the menu is
            // refreshed, the dialog dismissed and a confirmation message shown.
            NavigationDrawerFragment.refreshMenu();
            if (dialog != null)
                dialog.dismiss();
            IosAlertDialog.showMessage(this, getLayoutInflater(),
                    getResources().getString(R.string.inivte_ok),
                    IosAlertDialog.TYPE_SUCCESS);
        }
    }
}
