/*
 * Dialog button handler that only dismisses its dialog; neither the activity nor the stored
 * force-update flag affects the click.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 关于页面对话框确认监听
 */
final class AboutAgreeListener implements DialogInterface.OnClickListener {

    private final boolean forceUpdate;

    AboutAgreeListener(AboutActivity activity, boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
