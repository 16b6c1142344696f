/*
 * Backs the team member grid, where each member gets an avatar tile and an entry of type "add"
 * becomes the add-member tile. The adapter holds the state its click listeners read and write.
 * That state covers the team id, name and code, the manager flag, the edit mode that shows delete
 * badges, and the position of the member whose removal is pending. Listeners toggle edit mode,
 * open detail or add screens, or start a removal request. returnReponse then drops the saved
 * position from the list and refreshes both the grid and the navigation menu.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import java.util.List;

/**
 * 团队成员
 */
public final class TeamMemberAdapter extends BaseAdapter implements ICallBackService{

    /**
     * Package-visible so the delete and detail listeners read it directly; it must be set through
     * setTeamId before a member is removed.
     */
    String teamId;

    /**
     * Decides whether avatars get the long-press handler; only set by setManager.
     */
    private boolean manager;
    private String teamName;
    private String teamCode;

    /**
     * True while delete badges are visible; changed through setEditMode, which redraws the grid.
     */
    private boolean editMode = false;

    private List<Member> members;// 团队成员
    Context context;
    /**
     * Row index of the member whose removal request is in flight, written by DeleteConfirmListener
     * and consumed in returnReponse.
     */
    int position;

    public TeamMemberAdapter(Context context,
                             List<Member> members, boolean isManager) {
        this.context = context;
        this.members = members;
        // Edit mode starts off; the team id, name and code are supplied through the setters after
        // construction.
        this.editMode = false;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setEditMode(boolean editMode) {
        // Every change calls notifyDataSetChanged so getView runs again and shows or hides the
        // delete badges.
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (this.members == null) ? 0 : this.members.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new tile instead of reusing the recycled view, so listeners and
        // visibility never carry over from another member.
        View convertView = LayoutInflater.from(this.context).inflate(
                R.layout.team_setting_team_members_item, null);
        MyNetWorkImageView imageView = (MyNetWorkImageView) convertView
                .findViewById(R.id.img_person);
        ImageView delImg = (ImageView) convertView.findViewById(R.id.delImg);
        ImageView managerImg = (ImageView) convertView
                .findViewById(R.id.managerImg);
        TextView userNameTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
        final Member item = members.get(position);
        // The add tile gets only the add icon and its click listener, with no name, manager badge
        // or long-press handler.
        if ("add".equals(item.getType())) {
            imageView.setDefaultImageResId(R.drawable.pic_portrait_add);
            // 单击添加成员
            imageView.setOnClickListener(new AddMemberClickListener(this));
        }else {
            // A non-empty image id loads the avatar from the server through the shared Volley
            // loader; otherwise the default portrait is shown.
            if (item.getImageId() != null && !"".equals(item.getImageId())) {

                String resource = String.format("/rest/login/getPic?imageId=%s", item.getImageId());
                imageView.setImageUrl(AppConstants.getBaseUrl() + resource, VolleySingleton.getInstance().getImageLoader());
                imageView.setImageResource(R.drawable.user_head_mask_white);
            } else {
                imageView.setDefaultImageResId(R.drawable.pic_portrait_default);
            }
            // A long press toggles edit mode only when the manager flag is set.
            if (this.manager) {
                // 长单击出现删除按钮
                imageView
                        .setOnLongClickListener(new MemberLongClickListener(this));
            }
            if (item.isManager()) {
                // 管理员显示标识
                managerImg.setVisibility(View.VISIBLE);
            } else {
                managerImg.setVisibility(View.GONE);
            }

            // 成员详情
            imageView.setOnClickListener(new MemberClickListener(this, item));
            // In edit mode every non-add tile shows its delete badge, including the current
            // user's, which leads to the leave-team path on confirm.
            if (this.editMode) {
                delImg.setVisibility(View.VISIBLE);
            } else {
                delImg.setVisibility(View.GONE);
            }
            // 删除前弹出确认框
            delImg.setOnClickListener(new DeleteMemberClickListener(this, item, position));
            userNameTxt.setText(item.getName());
        }
        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public void returnReponse(Dialog progressDialog, String actionTag, Object response) throws Exception {
        // Only the removal response is handled. It drops the entry at the saved position, redraws
        // the grid and refreshes the navigation menu. The saved position must still be inside the
        // list, since List.remove(int) throws when it is out of range.
        if ("tag_delUserByTeam".equals(actionTag)) {
            members.remove(position);
            this.notifyDataSetChanged();
            NavigationDrawerFragment.refreshMenu();//重新刷新

            if (progressDialog != null) progressDialog.dismiss();
        }
    }
}
