/*
 * Dialog button handler that only dismisses its dialog; the member detail activity passed in is
 * neither stored nor used.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 关闭成员确认对话框监听
 */
final class MemberDismissDialogListener implements DialogInterface.OnClickListener {

    MemberDismissDialogListener(TeamSettingMemberDetailActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
