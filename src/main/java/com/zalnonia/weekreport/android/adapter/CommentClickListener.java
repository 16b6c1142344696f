/*
 * Opens the comment screen for one feed entry when its comment counter is tapped, and slides the
 * new screen in from the right.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.bean.report.DynamicMsg;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;

final class CommentClickListener implements View.OnClickListener {

    private final DynamicMsg msg;

    private DynamicMsgAdapter adapter;

    CommentClickListener(DynamicMsgAdapter adapter, DynamicMsg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                CommentsActivity.class);
        intent.putExtra("itemId", msg.getItemId());
        intent.putExtra("from", "buzz");
        // The role is handed over through a static setter rather than an extra, so it has to be
        // set before the screen is started.
        CommentsActivity.setRole(MyFormFragment.role);
        // Both this call and the transition after it use the adapter's context, which must be an
        // Activity for the cast to succeed.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
