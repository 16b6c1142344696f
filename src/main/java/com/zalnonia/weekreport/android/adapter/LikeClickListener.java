/*
 * Toggles a like on one feed entry. It first records the tapped counter view and item on the
 * adapter, which the response callback later updates. It then cancels the existing like when the
 * entry holds a liked id, or adds one otherwise.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.zalnonia.weekreport.android.bean.report.DynamicMsg;

final class LikeClickListener implements View.OnClickListener {
    private final DynamicMsgAdapter.ViewHolder holder;
    private final DynamicMsg msg;
    private DynamicMsgAdapter adapter;

    LikeClickListener(DynamicMsgAdapter adapter, DynamicMsgAdapter.ViewHolder holder, DynamicMsg item) {
        this.adapter = adapter;
        this.holder = holder;
        this.msg = item;
    }

    @Override
    public void onClick(View v) {
        adapter.likeView = holder.likeTxt;
        adapter.currentItem = msg;
        if (msg.getiLiked() != null
                && !"".equals(msg.getiLiked())) {
            adapter.cancelLike(msg.getiLiked());
        } else {
            adapter.addLike(msg.getItemId());
        }
    }
}
