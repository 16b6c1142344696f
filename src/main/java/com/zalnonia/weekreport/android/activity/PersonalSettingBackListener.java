/*
 * Handles the back control on the personal settings screen. It finishes the held
 * PersonalSettingActivity, then plays a slide-in-from-left, slide-out-to-right transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * 类描述： 设置页返回<br>
 */
final class PersonalSettingBackListener implements View.OnClickListener
{
    private PersonalSettingActivity personalSettingActivity;

    /**
     * The Constructor of {@link PersonalSettingBackListener}.
     *
     * @param activity {@link PersonalSettingActivity}
     */
    PersonalSettingBackListener(final PersonalSettingActivity activity) {
        personalSettingActivity = activity;
    }
    
    
    
    @Override
    public final void onClick(final View view)
    {
        PersonalSettingActivity.getActivity(personalSettingActivity).finish();
        // This runs right after finish, so the reverse slide replaces the default closing
        // animation.
        personalSettingActivity.overridePendingTransition(
            R.anim.in_from_left, R.anim.out_from_right);
    }
}
