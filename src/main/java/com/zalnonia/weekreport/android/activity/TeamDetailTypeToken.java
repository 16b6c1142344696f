/*
 * Gson type token for ResultBean<TeamDetail>, so a team detail response is parsed with its generic
 * payload type kept.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamDetail;

/**
 * 团队详情类型工具
 *
 */
final class TeamDetailTypeToken extends TypeToken<ResultBean<TeamDetail>> {

    TeamDetailTypeToken(TeamSettingDetailActivity activity) {
    }
}
