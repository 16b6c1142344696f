/*
 * Dialog button handler that only dismisses the dialog it belongs to; the activity passed in is
 * not kept.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框监听
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {

    DismissDialogListener3(TeamSettingDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
