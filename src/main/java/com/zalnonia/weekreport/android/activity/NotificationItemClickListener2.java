/*
 * Handles a tap on a notification's content. Only types 1, 2 and 4 with a non-empty target id
 * react: they open CommentsActivity with that id as "itemId" and "notification" as "from", copy
 * MyFormFragment's role into CommentsActivity first, and play a slide transition on the hosting
 * activity. Taps on any other notification do nothing.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;

/**
 * 消息内容点击监听，打开对应的评论页面.
 */
final class NotificationItemClickListener2 implements View.OnClickListener {
    /**
     * The adapter supplies both the context used to start the activity and the activity used for
     * the transition.
     */
    private NotificationActivity.NotificationAdapter adapter;
    private final Notification notification;

    NotificationItemClickListener2(NotificationActivity.NotificationAdapter adapter,
                                   Notification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }
    @Override
    public final void onClick(View v) {
        if((notification.getType() == 1
                || notification.getType() == 2
                ||notification.getType()==4)
                &&
        notification.getTargetId()!=null&&!"".equals(notification.getTargetId())
        ){
            Intent intent;
            intent = new Intent(adapter.context, CommentsActivity.class);
            intent.putExtra("itemId", notification.getTargetId());
            intent.putExtra("from", "notification");
            // The role is set on CommentsActivity statically before it starts, so it is already in
            // place when the new screen is created.
            CommentsActivity.setRole(MyFormFragment.role);
            adapter.context.startActivity(intent);
            adapter.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        }

    }
}
