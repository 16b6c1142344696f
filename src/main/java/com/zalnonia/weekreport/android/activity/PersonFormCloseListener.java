/*
 * Click handler for the close button of PersonFormActivity. It hides the soft keyboard, finishes
 * the activity and then plays a slide-out animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * 监听用按钮
 */
final class PersonFormCloseListener implements android.view.View.OnClickListener {

    PersonFormCloseListener(PersonFormActivity personformactivity) {
        activity = personformactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideSoftKeyboard();
        activity.finish();
        // This must come right after finish() so that the exit animation replaces the default
        // transition.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    private PersonFormActivity activity;
}
