/*
 * Handles a calendar date-range change. When both ends are given, it stores them in MainActivity's
 * static dates and refreshes the calendar icon. The picker text refreshes only while the calendar
 * fragment is visible, and content reloads only after MainActivity is initialized. A missing end
 * is only logged.
 */
package com.zalnonia.weekreport.android.activity;

import android.util.Log;

import com.zalnonia.weekreport.android.fragment.CalendarFragment;

import org.joda.time.DateTime;

final class MainCalendarDateListener implements CalendarFragment.SelectedDateListener {

    private MainActivity activity;
    MainCalendarDateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnSelectedDateChanged(DateTime current,
            DateTime start, DateTime end) {
        if (start != null && end != null) {
            MainActivity.setStartDate(start);
            MainActivity.setEndDate(end);

            activity.updateCalendarIcon();
            if (activity.calendarFragment.isVisible()) {
            	activity.updateDatePickerText();
            }

            // Skipping the reload before initialization avoids loading content for a range set
            // during setup.
            if (activity.initialized) {
                activity.reloadCurrentContent();
            }
        } else
        {
            Log.d(MainActivity.class.getName(), String.format("No date given for calendar dates %s-%s", start, end));
        }
    }
}
