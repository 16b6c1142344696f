package com.zalnonia.weekreport.android.activity;

import android.util.Log;

import com.zalnonia.weekreport.android.fragment.CalendarFragment;

final class MainCalendarDateListener implements CalendarFragment.SelectedDateListener {

    private MainActivity activity;
    MainCalendarDateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnSelectedDateChanged(org.a.a.b_2 current,
            org.a.a.b_2 start, org.a.a.b_2 end) {
        if (start != null && end != null) {
            MainActivity.setStartDate(start);
            MainActivity.setEndDate(end);

            activity.updateCalendarIcon();
            if (activity.calendarFragment.isVisible()) {
            	activity.updateDatePickerText();
            }

            if (activity.initialized) {
                activity.reloadCurrentContent();
            }
        } else
        {
            Log.d(MainActivity.class.getName(), String.format("No date given for calendar dates %s-%s", start, end));
        }
    }
}
