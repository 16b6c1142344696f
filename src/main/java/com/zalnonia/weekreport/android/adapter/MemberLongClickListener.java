/*
 * Long-pressing a member avatar flips the adapter's edit mode, which redraws the grid with delete
 * badges shown or hidden.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

final class MemberLongClickListener implements View.OnLongClickListener {
    private TeamMemberAdapter adapter;

    MemberLongClickListener(TeamMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.setEditMode(!adapter.isEditMode());
        return false;
    }
}
