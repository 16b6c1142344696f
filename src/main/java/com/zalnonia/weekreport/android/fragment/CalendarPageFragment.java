/*
 * Draws one month of a calendar as a fixed grid of six rows of seven day buttons, Monday first,
 * padded with the last days of the previous month and the first days of the next. create stores
 * the page number, year and month as arguments. onCreate turns them into the first day of that
 * month. onCreateView inflates the layout and calls init, which reads the selected week range and
 * the end of today's week from the activity's CalendarFragment to style each button. Tapping a
 * button hands its date back to that same CalendarFragment.
 */
package com.zalnonia.weekreport.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import org.joda.time.DateTime;

public class CalendarPageFragment extends Fragment {

	/**
	 * Argument keys written by create and read back in onCreate. The framework keeps a fragment's
	 * arguments bundle when it re-creates the fragment, so the page survives a restore.
	 */
	public final static String ARG_PAGE = "page";

	public final static String ARG_YEAR = "year";

	public final static String ARG_MONTH = "month";

	private static final String TAG = CalendarPageFragment.class.getName();

	/**
	 * First day of the shown month, still carrying the time of day at which onCreate ran; init
	 * strips that time before using it.
	 */
	private DateTime mMonth;

	private int mPageNumber;

	/**
	 * The activity's calendar fragment, looked up in init. It supplies the selected week bounds
	 * and the week end for today, and it receives the tapped day.
	 */
	CalendarFragment mCalendarFragment;

	private TextView mTextMonth;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public static CalendarPageFragment create(int pageNumber,DateTime date) {
		CalendarPageFragment fragment = new CalendarPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		// Only year and month are kept, so any date within a month produces the same page.
		args.putInt(ARG_YEAR, date.getYear());
		args.putInt(ARG_MONTH, date.getMonthOfYear());
		fragment.setArguments(args);
		return fragment;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	/**
	 * Builds the rows into rootView below the weekday header. The hosting activity must hold a
	 * CalendarFragment under R.id.calendarFragment, because its selected first and last days are
	 * used without a null check. Button styles are computed only when this runs.
	 */
	public void init(ViewGroup rootView){
		DateTime dateMonth = mMonth.withTimeAtStartOfDay();
		mCalendarFragment =
				(CalendarFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.calendarFragment);
		mTextMonth = (TextView)rootView.findViewById(R.id.text_month);
		mTextMonth.setText(dateMonth.monthOfYear().getAsText() + " " + dateMonth.year().getAsText());
		LinearLayout weekdayNames = (LinearLayout) rootView.findViewById(R.id.layout_weekdays);
		
		DateTime prevMonth = dateMonth.minusMonths(1);
		DateTime nextMonth = dateMonth.plusMonths(1);

		LinearLayout layout;

		// Joda numbers weekdays from 1 for Monday to 7 for Sunday, so this is the count of leading
		// cells before day 1; a month starting on a Wednesday gives 2.
		int weekdayOfFirstDay = dateMonth.dayOfMonth().setCopy(1).getDayOfWeek() - 1;
		int daysThisMonth = dateMonth.dayOfMonth().getMaximumValue();
		int daysPrevMonth = prevMonth.dayOfMonth().getMaximumValue();

		// Always display 6 weeks

		DateTime selectedFirstDay = mCalendarFragment.getSelectedFirstWeekDay();
		DateTime selectedLastDay = mCalendarFragment.getSelectedLastWeekDay();
		// Today truncated to the current hour and passed to getLastWeekDay; day buttons later than
		// the returned day are disabled further down.
		DateTime today = DateTime.now().withTime(DateTime.now().getHourOfDay(), 0, 0, 0);
		DateTime lastDay = this.mCalendarFragment.getLastWeekDay(today);

		// Every button gets the same weight, so the seven share the row width equally; only the
		// weights relative to each other matter.
		LinearLayout.LayoutParams wrapAndFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.1666667f);

		// Six rows make 42 cells, which covers any month: the largest need is 6 leading cells plus
		// 31 days, or 37 cells.
		for (int whichWeek = 0; whichWeek < 6; whichWeek++) {
			// Cell index of today when this page shows the current month, else -1, which matches
			// no cell. With today the 15th and two leading cells the index is 16, which is row 2,
			// column 2.
			int todayIndex = -1;
			if (today.getMonthOfYear() == dateMonth.getMonthOfYear() && today.getYear() == dateMonth.getYear()) {
				todayIndex = today.getDayOfMonth() + weekdayOfFirstDay - 1;
			}
			
			layout = new LinearLayout(getActivity());
			layout.setTag(String.format("week_%d", whichWeek));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Each row reuses the weekday header's layout params, so the rows are sized like the
			// header.
			rootView.addView(layout, weekdayNames.getLayoutParams());

			for (int whichDay = 0; whichDay < 7; whichDay++) {
				// Zero-based cell index across the whole grid, compared against the leading cell
				// count and against todayIndex.
				int day = whichDay + whichWeek * 7;

				Button dayButton = new Button(getActivity());
				dayButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
				dayButton.setGravity(Gravity.CENTER);
				int dayNumber;
				DateTime buttonDay;
				// Leading cell from the previous month. With 2 leading cells and a 31-day previous
				// month, columns 0 and 1 become 30 and 31.
				if (day < weekdayOfFirstDay) {
					// If so, use it to pad the beginning of the month
					dayNumber = (whichDay + 1) + (daysPrevMonth - weekdayOfFirstDay);
					buttonDay = prevMonth.dayOfMonth().setCopy(dayNumber);
					dayButton.setTextColor(this.getResources().getColorStateList(R.color.text_cal_day_other));
				} else {
					// Cells after the leading ones count up from 1; in the same example, cell 2 is
					// day 1.
					dayNumber = day - weekdayOfFirstDay + 1;
					if (dayNumber <= daysThisMonth) {
						// If not, put it in the daysThisMonth
						buttonDay = dateMonth.dayOfMonth().setCopy(dayNumber);
						dayButton.setTextColor(this.getResources().getColorStateList(R.color.text_cal_day));
					} else {
						// day is past the end of the month, so use it to
						// pad the end of the month
						dayNumber = day - weekdayOfFirstDay + 1 - daysThisMonth;
						// Trailing cell from the next month. For a 30-day month with 2 leading
						// cells, cell 32 gives 31, minus 30, which is day 1 of the next month.
						buttonDay = nextMonth.dayOfMonth().setCopy(dayNumber);
						dayButton.setTextColor(this.getResources().getColorStateList(R.color.text_cal_day_other));
					}
				}

				// set the weekday names
				if (whichWeek == 0) {
					// Header labels are taken from the first row's real dates, so they show the
					// locale's short weekday names in Monday-first order. The header layout must
					// have seven TextView children.
					TextView weekdayName = (TextView) weekdayNames.getChildAt(whichDay);
					weekdayName.setText(buttonDay.dayOfWeek().getAsShortText());
				}

				String buttonText = String.format("%d", dayNumber);
				// The tag carries the cell's start-of-day date so the click handler can read it
				// back from the view.
				dayButton.setTag(buttonDay);
				dayButton.setText(buttonText);
				dayButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View view) {
						DateTime date = (DateTime) view.getTag();
						mCalendarFragment .setSelectedDay(date);
					}
				});

				boolean enabled = true;
				
				// True when the cell's day is after lastDay; such buttons are disabled below.
				boolean pastWeek = buttonDay.isAfter(lastDay);
				// True when the day lies in the selected range, from the start of the first
				// selected day through selectedLastDay inclusive.
				boolean beforeDate = !buttonDay.isBefore(selectedFirstDay.withTimeAtStartOfDay()) && !buttonDay.isAfter(selectedLastDay);
				
				//上周以及以前
				if(pastWeek){
					enabled = false;
				}
				
				dayButton.setEnabled(enabled);
				// Background precedence: the default first, then one of the two selected styles,
				// and the today style set last overrides both.
				dayButton.setBackgroundResource(R.drawable.button_cal_day);

				//选中
				if(beforeDate && pastWeek){
					//只读状态
					dayButton.setBackgroundResource(R.drawable.button_cal_day_selected_readonly);
				}
				
				if(beforeDate && !pastWeek){
					dayButton.setBackgroundResource(R.drawable.button_cal_day_selected);
				}
				// Today's cell keeps its enabled state but gets the today background and the
				// selected text color, replacing the color chosen above.
				if (day == todayIndex) {
					dayButton.setBackgroundResource(R.drawable.button_cal_day_today);
					dayButton.setTextColor(this.getResources().getColorStateList(R.color.text_cal_day_selected));
				}

				layout.addView(dayButton, wrapAndFill);
			}
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
		int year = getArguments().getInt(ARG_YEAR);
		int month = getArguments().getInt(ARG_MONTH);
		// withDate keeps the current time of day and changes only the date, which becomes the
		// first of the requested month.
		mMonth = DateTime.now().withDate(year, month, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_page, container, false);
		// init runs only while the fragment is attached to an activity that is not finishing,
		// because it needs that activity for views, resources and the CalendarFragment lookup.
		// Otherwise the bare layout is returned.
		if(isAdded() && getActivity()!=null && !getActivity().isFinishing()){
			init(rootView);
		}
		return rootView;
	}
}
