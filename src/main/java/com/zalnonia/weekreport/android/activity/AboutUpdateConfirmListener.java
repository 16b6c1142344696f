/*
 * Confirm handler for an update dialog: it closes the dialog, then starts the APK download with
 * the base address, file name and version code captured when the dialog was built.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.config.ApkUpdater;

/**
 * 关于更新确认
 */
final class AboutUpdateConfirmListener implements DialogInterface.OnClickListener {

    private AboutActivity activity;
    private final String  baseUrl;
    private final String  fileName;
    private final int     versionCode;

    AboutUpdateConfirmListener(AboutActivity activity, String baseUrl, String fileName, int versionCode) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.versionCode = versionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The shared static flag is cleared before downloadApk runs, so the download sees it as
        // false.
        ApkUpdater.redirectToLoginOnError = false;
        ApkUpdater.downloadApk(activity.getActivity(), baseUrl, fileName, versionCode);
    }
}
