package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.bean.report.Notification;

final class NotificationItemClickListener implements View.OnClickListener {
    private NotificationActivity.NotificationAdapter holder;
    private final int position;

    NotificationItemClickListener(NotificationActivity.NotificationAdapter holder, int pos) {
        this.holder = holder;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        if ((Boolean) this.holder.activity.checkedStates.get(this.position)) {
            this.holder.activity.checkedStates.put(this.position, false);
            this.holder.activity.setCheckedStates(this.holder.activity.checkedStates);
            this.holder.activity.selectedIds.remove(((Notification) this.holder.activity.notifications.get(this.position)).getId());
        } else {
            this.holder.activity.checkedStates.put(this.position, true);
            this.holder.activity.setCheckedStates(this.holder.activity.checkedStates);
            this.holder.activity.selectedIds.add(((Notification) this.holder.activity.notifications.get(this.position)).getId());
        }
        this.holder.activity.countText.setText("已选择" + this.holder.activity.selectedIds.size() + "项");
    }
}
