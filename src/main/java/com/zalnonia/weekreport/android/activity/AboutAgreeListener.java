package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 关于页面对话框确认监听
 */
final class AboutAgreeListener implements DialogInterface.OnClickListener {

    private final boolean flag;

    AboutAgreeListener(AboutActivity activity, boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean flag = AboutAgreeListener.this.flag;
        // Confirming only closes the dialog.
        dialog.dismiss();
    }
}
