/*
 * Handles a dialog button: it closes the dialog, then asks the held PersonalSettingActivity to
 * start choosing a photo from the gallery.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 类描述：注销监听事件<br>
 */
final class PersonalSettingDialogListener implements
    DialogInterface.OnClickListener
{
    private PersonalSettingActivity personalSettingActivity;

    /**
     * The Constructor of {@link PersonalSettingDialogListener}.
     * @param activity
     */
    PersonalSettingDialogListener(final PersonalSettingActivity activity) {
        this.personalSettingActivity = activity;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The photo-source dialog's gallery button.
        dialog.dismiss();
        // The dialog is dismissed first, so it is already gone when the gallery flow starts.
        personalSettingActivity.choosePhotoFromGallery();
    }
}
