/*
 * Opens the person detail screen for one user row, passing the user and team ids as intent extras.
 * The team adapter, the team row index and this user's row index are not put in the intent. They
 * are handed over through static setters on PersonFormActivity, called just before the activity
 * starts.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.android.activity.PersonFormActivity;
import com.zalnonia.weekreport.android.bean.report.UserReward;

final class UserRewardClickListener implements View.OnClickListener {

    private final UserReward reward;
    private final int position;
    private UserRewardAdapter adapter;

    UserRewardClickListener(UserRewardAdapter adapter, UserReward reward, int position) {
        this.adapter = adapter;
        this.reward = reward;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.context, PersonFormActivity.class);

        intent.putExtra(PersonFormActivity.USER_ID_EXTRA, reward.getUserId());
        intent.putExtra(PersonFormActivity.TEAM_ID_EXTRA, adapter.getTeamId());
        /**设置数据*/
        PersonFormActivity.setReportFilter(adapter.getTeamAdapter());
        /*传递给详细视图的数据*/
        PersonFormActivity.setDisplayMode(adapter.getPosition());
        PersonFormActivity.setDisplayStyle(position);
        adapter.context.startActivity(intent);
    }

}
