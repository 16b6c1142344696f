/*
 * Opens the score tree screen for one user's reward row, passing the user id and the adapter's
 * current team id as extras, then plays a slide-in-from-right transition. The adapter's context is
 * cast to Activity for that transition, so the adapter must be built with an Activity context.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.ScoreTreeActivity;
import com.zalnonia.weekreport.android.bean.report.UserReward;

final class ScoreTreeClickListener implements View.OnClickListener {

    private final UserReward reward;
    private UserRewardAdapter adapter;

    ScoreTreeClickListener(UserRewardAdapter adapter, UserReward reward) {
        this.adapter = adapter;
        this.reward = reward;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ScoreTreeActivity.class);
        intent.putExtra("userId", reward.getUserId());
        intent.putExtra("teamId", adapter.teamId);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
