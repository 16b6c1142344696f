/*
 * Gives Gson the generic type ResultBean<TeamList> for parsing the team settings list response.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamList;

final class TeamListTypeToken extends TypeToken<ResultBean<TeamList>> {
    TeamListTypeToken(TeamSettingActivity teamsettingactivity) {
    }
}
