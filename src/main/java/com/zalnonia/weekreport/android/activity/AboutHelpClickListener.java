/*
 * Click handler that opens the help list screen from the about screen and plays a
 * slide-in-from-right transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * 关于帮助文档跳转
 */
final class AboutHelpClickListener implements View.OnClickListener {

    private AboutActivity activity;

    AboutHelpClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getActivity(), HelpListActivity.class);
        activity.startActivity(intent);
        // The transition override comes right after startActivity so it applies to this launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
