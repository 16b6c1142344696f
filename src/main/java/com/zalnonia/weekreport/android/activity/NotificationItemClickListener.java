/*
 * Toggles one notification row's selection, keyed by its adapter position. It flips that
 * position's flag in checkedStates and hands the map back through setCheckedStates. It then adds
 * or removes the notification id in selectedIds and updates the count label with the set's size.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class NotificationItemClickListener implements View.OnClickListener {
    private NotificationActivity.NotificationAdapter adapter;
    private final int position;

    NotificationItemClickListener(NotificationActivity.NotificationAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        // Get returns a Boolean, so a position missing from checkedStates would fail on unboxing.
        // The flag and the id must change together to keep the count right.
        if (this.adapter.activity.checkedStates.get(this.position)) {
            this.adapter.activity.checkedStates.put(this.position, false);
            this.adapter.activity.setCheckedStates(this.adapter.activity.checkedStates);
            this.adapter.activity.selectedIds.remove(this.adapter.activity.notifications.get(this.position).getId());
        } else {
            this.adapter.activity.checkedStates.put(this.position, true);
            this.adapter.activity.setCheckedStates(this.adapter.activity.checkedStates);
            this.adapter.activity.selectedIds.add(this.adapter.activity.notifications.get(this.position).getId());
        }
        this.adapter.activity.countText.setText("已选择" + this.adapter.activity.selectedIds.size() + "项");
    }
}
