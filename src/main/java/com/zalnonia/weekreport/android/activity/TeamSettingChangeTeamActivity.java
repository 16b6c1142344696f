/*
 * Shows the user's teams in a list and marks the currently selected team with a check image.
 * onCreate reads the selected team id from the intent, attaches the adapter and the click
 * listeners, and sends a GET request tagged "tag_get_teamList". The reply comes back through
 * returnReponse, which parses it with Gson, refills the static teamEntities list with managers
 * first and then members, and tells the adapter to redraw. The adapter reads teamEntities and
 * selectedTeamId directly, so both are in place before rows are drawn.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamEntity;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamList;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 变更团队
 */
@NBSInstrumented
public class TeamSettingChangeTeamActivity extends Activity implements ICallBackService {
    /**
     * Comes from the intent extra "selectedTeamId"; if the extra is absent it is null,
     * equals(null) is false, and no row shows the check image.
     */
    String selectedTeamId;
    private ListView teamListView;
    /**
     * Static, so every instance of this activity shares it and it keeps its contents between
     * instances; returnReponse clears it before refilling.
     */
    public static List<TeamEntity> teamEntities = new ArrayList<TeamEntity>();
    private TeamListAdapter adapter = new TeamListAdapter();
    /** 当前页面 */
    Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        super.onCreate(savedInstanceState);
        selectedTeamId = getIntent().getStringExtra("selectedTeamId");
        setContentView(R.layout.team_setting);
        ImageView backImg = (ImageView) findViewById(R.id.button_title_bar_back);
        TextView titleTxt = (TextView) findViewById(R.id.title_bar_title);
        backImg.setOnClickListener(new ChangeTeamBackListener(this));
        titleTxt.setText(getResources().getString(R.string.team_setting_changeTeam));
        teamListView = (ListView) findViewById(R.id.teamList);
        teamListView.setAdapter(adapter);
        teamListView.setOnItemClickListener(new ChangeTeamItemClickListener(this));
        // The reply arrives in returnReponse with the tag set on the next line, and that tag is
        // how the callback recognises this request.
        HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest("/rest/teamSetUp/getTeamList", this, this, true);
        request.setTag("tag_get_teamList");
        HttpServiceManager.getInstance().startService(request);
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

    final class TeamListAdapter extends BaseAdapter {
        TeamSettingChangeTeamActivity owner = TeamSettingChangeTeamActivity.this;

        public TeamListAdapter() {
            super();
        }

        @Override
        public final int getCount() {
            // A null list counts as zero rows rather than failing.
            return teamEntities == null ? 0 : teamEntities.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // position indexes teamEntities in the order returnReponse built it, managers first
            // and then members.
            final TeamEntity teamEntity = teamEntities.get(position);
            convertView = getLayoutInflater().inflate(R.layout.team_setting_changeteam_item, null);
            ((TextView) convertView.findViewById(R.id.teamName)).setText(teamEntity.getTeamName());
            ImageView selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            // Only rows whose team id equals selectedTeamId show the check; with selectedTeamId
            // "7" and rows "3" and "7", only the second row shows it.
            if (teamEntity.getTeamId().equals(selectedTeamId)) {
                selectImg.setVisibility(View.VISIBLE);
            } else {
                selectImg.setVisibility(View.GONE);
            }
            // The listener goes on the whole row and carries this row's entity, so a tap anywhere
            // on the row selects that team.
            convertView.setOnClickListener(new ChangeTeamSelectListener(this, teamEntity));
            return convertView;
        }
    }

    @Override
    public void returnReponse(Dialog dialog, String tag, Object result) throws Exception {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Only the team-list tag is handled; any other tag is ignored.
        if (tag != null && "tag_get_teamList".equals(tag)) {
            // The type token gives Gson the full generic type ResultBean<TeamList>, which a plain
            // class literal cannot express because of erasure.
            java.lang.reflect.Type type = new ChangeTeamListTypeToken(this)
                    .getType();
            ResultBean<TeamList> teamListBean = gson.fromJson(result.toString(), type);
            TeamList teamList = teamListBean.getData();
            // A reply with null data leaves the list and adapter unchanged, but the dialog is
            // still dismissed below.
            if (teamList != null) {
                List<TeamEntity> managers = teamList.getManagersList();
                List<TeamEntity> members = teamList.getMembersList();
                // Clearing first means a repeated reply replaces the rows instead of appending
                // duplicates.
                teamEntities.clear();
                if (managers != null && managers.size() > 0) {
                    for (TeamEntity manager : managers) {
                        teamEntities.add(manager);
                    }
                }
                if (members != null && members.size() > 0) {
                    for (TeamEntity member : members) {
                        teamEntities.add(member);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (dialog != null)
                dialog.dismiss();
        }

    }

}
