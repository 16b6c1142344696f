/*
 * Gives Gson the full generic type ResultBean<TeamList> so a change-team list response is parsed
 * with its type argument kept.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamList;

final class ChangeTeamListTypeToken extends TypeToken<ResultBean<TeamList>> {
    ChangeTeamListTypeToken(TeamSettingChangeTeamActivity activity) {
    }
}
