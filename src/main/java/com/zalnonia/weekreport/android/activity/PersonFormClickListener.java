/*
 * Opens a string picker when one of three label views on the personal form is tapped. Each of them
 * loads its own string-array resource and shows a StringPickerDialog over the activity's
 * addReviewEdit field; clicks on any other view id are ignored.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.dialog.StringPickerDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 个人表单页面的点击监听
 */
final class PersonFormClickListener implements View.OnClickListener {

    /**
     * The listener reads resources and the addReviewEdit target from this activity each time it is
     * clicked.
     */
    private PersonFormActivity activity;

    PersonFormClickListener(PersonFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.askTxt: {
                // Arrays.asList returns a fixed-size list backed by the resource array.
                List<String> data = Arrays.asList(activity.getResources().getStringArray(R.array.ask_array));
                new StringPickerDialog(activity, data, activity.addReviewEdit).show();
                break;
            }
            case R.id.praiseTxt: {
                List<String> data = Arrays.asList(activity.getResources().getStringArray(R.array.praise_array));
                new StringPickerDialog(activity, data, activity.addReviewEdit).show();
                break;
            }
            case R.id.hopeTxt: {
                List<String> data = Arrays.asList(activity.getResources().getStringArray(R.array.hope_array));
                new StringPickerDialog(activity, data, activity.addReviewEdit).show();
                break;
            }
            default:
                break;
        }
    }
}
