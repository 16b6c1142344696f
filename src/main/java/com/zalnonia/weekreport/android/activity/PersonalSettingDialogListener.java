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
        // `which` is not checked, so any button on this dialog dismisses it and then logs out.
        dialog.dismiss();
        PersonalSettingActivity.logout(personalSettingActivity);
    }
}
