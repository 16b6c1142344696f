/*
 * Shows a three-page month pager, tracks a selected day, and works out the week holding a date
 * from a configurable week start. The months list and currentMonth are shared by the adapter, the
 * page-change listener and setSelectedDay. When the pager settles on page 0 or 2, currentMonth
 * moves to that month, the list is rebuilt around it and the pager jumps back to page 1. Week
 * start day, hour and zone come from setWeekStart, which onCreate fills from saved state or the
 * newInstance arguments. setSelectedDay and setMonthToSelectedDate use the pager, so onCreateView
 * must have run first.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalnonia.weekreport.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CalendarFragment extends Fragment {
	/**
	 * Bundle keys written by newInstance and onSaveInstanceState and read back in onCreate.
	 */
	private static final String ARG_YEAR = "year";
	private static final String ARG_MONTH = "month";
	private static final String ARG_DAY = "day";
	private static final String ARG_WEEKSTART_DAY = "weekstart.day";
	private static final String ARG_WEEKSTART_HOUR = "weekstart.hour";
	private static final String ARG_WEEKSTART_TIMEZONE = "weekstart.timezone";
	private static final String TAG = CalendarFragment.class.getName();

	private ImageButton mButtonNextMonth;

	private ImageButton mButtonPrevMonth;

	private Button mButtonPrevWeek;

	private Button mButtonThisWeek;

	private OnFragmentInteractionListener mListener;
	ViewPager mPager;
	CalendarPagerAdapter mPagerAdapter;
	private DateTime endDate;

	private DateTime startDate;
	/**
	 * Midnight on the 1st of the month the middle page shows once the pager has settled.
	 */
	DateTime currentMonth;

	/**
	 * Days added to the Monday of a date's week to reach its first day, so 0 keeps Monday and 2
	 * gives Wednesday.
	 */
	private int weekStartDay;

	private int weekStartHour;

	private DateTimeZone weekStartTimeZone;

	/**
	 * Set before the constructor body runs, which is why the constructor can derive currentMonth
	 * from it.
	 */
	private DateTime selectedDay = DateTime.now();

	private SelectedDateListener selectedDateListener;

	ArrayList<DateTime> months = new ArrayList<DateTime>();

	public CalendarFragment() {
		weekStartTimeZone = null;
		// months holds currentMonth.minusMonths(1), currentMonth and currentMonth.plusMonths(1) at indexes 0, 1 and
		// 2, matching the pager positions.
		currentMonth = new DateTime(selectedDay.getYear(), selectedDay.getMonthOfYear(), 1, 0, 0);
		months.add(currentMonth.minusMonths(1));
		months.add(currentMonth);
		months.add(currentMonth.plusMonths(1));
	}

	/**
	 * The month name comes from the last date, so a week from the 30th to the 6th reads "30-6"
	 * followed by the later month's name.
	 */
	private String getWeekTextForDate(DateTime date) {
		DateTime firstDate = this.getFirstWeekDay(date);
		DateTime lastDate = firstDate.plusDays(6);
		return String.format("%s-%s %s", firstDate.getDayOfMonth(), lastDate.getDayOfMonth(),
				lastDate.monthOfYear().getAsText());
	}

	/**
	 * Only year, month and day of date are stored; onCreate applies them to the current time with
	 * withDate, so the time of day is dropped.
	 */
	public static CalendarFragment newInstance(DateTime date, int weekStartDay,
			int weekStartHour, String weekStartTimeZone) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_YEAR, date.getYear());
		args.putInt(ARG_MONTH, date.getMonthOfYear());
		args.putInt(ARG_DAY, date.getDayOfMonth());
		args.putInt(ARG_WEEKSTART_DAY, weekStartDay);
		args.putInt(ARG_WEEKSTART_HOUR, weekStartHour);
		args.putString(ARG_WEEKSTART_TIMEZONE, weekStartTimeZone);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Callers notify the adapter afterwards so all three pages are rebuilt for the new months.
	 */
	final void setMonthsToCurrentMonth() {
		months.set(0, currentMonth.minusMonths(1));
		months.set(1, currentMonth);
		months.set(2, currentMonth.plusMonths(1));
	}

	/**
	 * Reads the clock on each call, which is why onHiddenChanged calls it again when the fragment
	 * is shown.
	 */
	private void setPrevThisWeekButtonTexts() {
		DateTime dtToday = DateTime.now();
		DateTime dtLastWeek = dtToday.minusDays(7);
		mButtonThisWeek.setText(Html.fromHtml(String.format(
				"<large>%s</large><br/>%s", getString(R.string.this_week),
				getWeekTextForDate(dtToday))));
		mButtonPrevWeek.setText(Html.fromHtml(String.format(
				"<large>%s</large><br/>%s", getString(R.string.last_week),
				getWeekTextForDate(dtLastWeek))));
	}

	/**
	 * When date.getHourOfDay() is 0, the weekStartHour and weekStartTimeZone adjustments are applied. If the
	 * result isAfter(date), it is rebuilt from date.minusDays(7), at the start of that day but without the
	 * hour or the time zone.
	 */
	public DateTime getFirstWeekDay(DateTime date) {
		// withMinimumValue moves to the Monday of date's week and withMillisOfDay(0) to midnight.
		// With weekStartDay 2 and a Tuesday 10:00 date, this gives Wednesday 00:00, which is after
		// date, so the fallback below starts from the previous Tuesday and returns the previous
		// Wednesday.
		DateTime firstDayOfWeek = date.dayOfWeek().withMinimumValue()
				.plusDays(this.weekStartDay).withMillisOfDay(0);
		if (date.getHourOfDay() == 0) {
			if (this.weekStartHour > 0) {
				firstDayOfWeek = firstDayOfWeek.plusHours(this.weekStartHour);
			}
			if (this.weekStartTimeZone != null) {
				firstDayOfWeek = firstDayOfWeek.withZone(this.weekStartTimeZone);
			}
		}
		if (firstDayOfWeek.isAfter(date)) {
			firstDayOfWeek = date.minusDays(7).dayOfWeek().withMinimumValue()
					.plusDays(this.weekStartDay).withMillisOfDay(0);
		}
		return firstDayOfWeek;
	}

	/**
	 * The week spans seven entries: the first day plus plusDays(6).
	 */
	public DateTime getLastWeekDay(DateTime date) {
		return this.getFirstWeekDay(date).plusDays(6);
	}

	public DateTime getSelectedDay() {
		return this.selectedDay;
	}

	public DateTime getSelectedFirstWeekDay() {
		return this.getFirstWeekDay(this.selectedDay);
	}

	public DateTime getSelectedLastWeekDay() {
		return this.getLastWeekDay(this.selectedDay);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that doesn't implement the interface leaves mListener null instead of
		// failing the attach.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the newInstance arguments; with neither, the
		// constructor's defaults stay.
		if (savedInstanceState == null) {
			savedInstanceState = this.getArguments();
		}
		if (savedInstanceState != null) {
			int year = savedInstanceState.getInt(ARG_YEAR);
			int month = savedInstanceState.getInt(ARG_MONTH);
			int day = savedInstanceState.getInt(ARG_DAY);
			if (this.selectedDay == null) {
				this.selectedDay = DateTime.now();
			}
			// withDate keeps selectedDay's time of day, so the restored day carries the current
			// hour and minute.
			this.selectedDay = this.selectedDay.withDate(year, month, day);
			// Missing keys fall back to the field values, which are 0 on a new instance.
			int weekFirstDay = savedInstanceState.getInt(ARG_WEEKSTART_DAY,
					weekStartDay);
			int weekFirstHour = savedInstanceState.getInt(ARG_WEEKSTART_HOUR,
					weekStartHour);
			// The zone comes from the bundle (the field is still null here, see the constructor);
			// setWeekStart keeps the current zone when the bundle has none.
			String weekStartTZ = savedInstanceState.getString(ARG_WEEKSTART_TIMEZONE);
			this.setWeekStart(weekFirstDay, weekFirstHour, weekStartTZ);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar, container,
				false);
		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) view.findViewById(R.id.pager_calendar);
		mPagerAdapter = new CalendarPagerAdapter(this, this.getActivity()
				.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// ViewPager raises a limit below 1 to 1, so the neighbouring month pages stay built.
		mPager.setOffscreenPageLimit(0);
		// Page 1 is the centre of months; starting there without animation leaves a page to scroll
		// to on either side.
		mPager.setCurrentItem(1, false);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				Log.d("calendar page curindex",
						"" + mPager.getCurrentItem());
				// Acting only when scrolling has stopped avoids swapping the months while a swipe
				// is still running.
				if (state == ViewPager.SCROLL_STATE_IDLE
						&& mPager.getCurrentItem() != 1) {
					if (mPager.getCurrentItem() == 0) {
						// scroll to previous month
						currentMonth = months.get(0);

					}

					if (mPager.getCurrentItem() == 2) {
						// scroll to next month
						currentMonth = months.get(2);
					}
					setMonthsToCurrentMonth();
					// The non-animated jump back to the centre, plus the notify, makes the swap
					// look like a plain one-month step.
					mPager.setCurrentItem(1, false);
					mPagerAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onPageSelected(int position) {
				getActivity();
			}
		});

		mButtonPrevMonth = (ImageButton) view
				.findViewById(R.id.button_prev_month);
		mButtonPrevMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only moves one page; the scroll listener then recentres and moves currentMonth.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
		});

		mButtonNextMonth = (ImageButton) view
				.findViewById(R.id.button_next_month);
		mButtonNextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			}
		});

		mButtonPrevWeek = (Button) view.findViewById(R.id.button_prev_week);
		mButtonPrevWeek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the day exactly seven days before now, which setSelectedDay places in
				// the previous week.
				setSelectedDay(DateTime.now().minusDays(7));
			}
		});
		mButtonThisWeek = (Button) view.findViewById(R.id.button_this_week);
		mButtonThisWeek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedDay(DateTime.now());

			}
		});
		setPrevThisWeekButtonTexts();

		// Restored state can select a day outside the constructor's month, so the pager is
		// recentred once the adapter exists.
		this.setMonthToSelectedDate();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes the week ranges on the buttons, since the date may have changed while the
		// fragment was hidden.
		if (!hidden) {
			this.setPrevThisWeekButtonTexts();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_YEAR, selectedDay.getYear());
		outState.putInt(ARG_MONTH, selectedDay.getMonthOfYear());
		outState.putInt(ARG_DAY, selectedDay.getDayOfMonth());
		outState.putInt(ARG_WEEKSTART_DAY, weekStartDay);
		outState.putInt(ARG_WEEKSTART_HOUR, weekStartHour);
		// A null zone writes no key; on restore getString then returns null and setWeekStart keeps
		// the zone it already has.
		if (weekStartTimeZone != null)
			outState.putString(ARG_WEEKSTART_TIMEZONE, weekStartTimeZone.getID());
	}

	public void setMonthToSelectedDate() {
		// Only year and month are compared, so a new day in the same month leaves the pager alone.
		if (currentMonth.getMonthOfYear() != selectedDay.getMonthOfYear() || currentMonth.getYear() != selectedDay.getYear()) {
			currentMonth = selectedDay.withTimeAtStartOfDay().dayOfMonth().setCopy(1);
			setMonthsToCurrentMonth();
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	public void setOnSelectedDateChangedListener(
			SelectedDateListener selectedDateListener) {
		this.selectedDateListener = selectedDateListener;
	}

	public void setSelectedDay(DateTime selectedDay) {
		setSelectedDay(selectedDay, true);
	}

	/**
	 * Stores the day, moves the pager toward its month and reports the week to
	 * selectedDateListener. With updateMonthOnPager false, the list is recentred at once and the
	 * listener isn't called.
	 */
	public void setSelectedDay(DateTime selectedDay, boolean updateMonthOnPager) {
		DateTime today = DateTime.now();
		// today is cut to the whole hour, so only a day exactly on that hour's boundary matches
		// isEqual below.
		today = today.withTime(today.getHourOfDay(), 0, 0,
				0);
		int newMonthIndex = 1;
		if (selectedDay == null) {
			selectedDay = today;
		}
		// A day for which isEqual(today) holds is replaced by the last day of today's week. The call
		// returns with nothing changed unless day.isAfter() is true for that replacement.
		if (selectedDay.isEqual(today)) {
			DateTime day = selectedDay.withTime(selectedDay.getHourOfDay(), 0,
					0, 0);
			selectedDay = getLastWeekDay(today);
			if (!day.isAfter(selectedDay)) {
				return;
			}
		}
		this.selectedDay = selectedDay;
		// lastDay is the Monday on or before the 1st of currentMonth. For May 2024 the 1st is a
		// Wednesday (day 3), giving an index of 2 and a lastDay of 29 April.
		int lastDayIndex = this.currentMonth.dayOfMonth().setCopy(1).getDayOfWeek() - 1;
		DateTime lastDay = this.currentMonth.dayOfMonth().setCopy(1)
				.minusDays(lastDayIndex);
		DateTime firstWeekDay = this.getSelectedFirstWeekDay();
		// A selected week that starts before lastDay in lastDay's month snaps to lastDay: with
		// lastDay 29 April and firstWeekDay 22 April, selectedDay becomes 29 April and the
		// previous page is targeted.
		if (lastDay.getYear() == firstWeekDay.getYear()
				&& lastDay.getMonthOfYear() == firstWeekDay.getMonthOfYear()
				&& lastDay.getDayOfMonth() > firstWeekDay.getDayOfMonth()) {
			this.selectedDay = lastDay;
			newMonthIndex = 0;
		} else if (this.selectedDay.getYear() < this.currentMonth
				.getYear()
				|| (this.selectedDay.getYear() == this.currentMonth
						.getYear() && this.selectedDay.getMonthOfYear() < this.currentMonth
						.getMonthOfYear())) {
			// An earlier year, or an earlier month of the same year, targets the previous page.
			newMonthIndex = 0;
		} else if (this.selectedDay.getYear() > this.currentMonth
				.getYear()
				|| (this.selectedDay.getYear() == this.currentMonth
						.getYear() && this.selectedDay.getMonthOfYear() > this.currentMonth
						.getMonthOfYear())) {
			// A later month targets the next page; the same month keeps index 1.
			newMonthIndex = 2;
		}

		Log.d(TAG, String.format("Selected day set to %s",
				this.selectedDay.toString("yyyy-MM-dd")));

		// currentMonth follows the final selectedDay before the pager moves, so the recentring in
		// the scroll listener lands on this month.
		currentMonth = this.selectedDay.withTimeAtStartOfDay()
				.dayOfMonth().setCopy(1);
		Log.d(TAG, String.format("Current month set to %s",
				currentMonth.toString("yyyy-MM-dd")));

		if (newMonthIndex != 1) {
			// The animated move lets the scroll listener recenter on the page it lands on, which
			// shows the selected day's month. Without it, the list is rebuilt right away.
			if (updateMonthOnPager) {
				months.set(newMonthIndex, currentMonth);
				mPager.setCurrentItem(newMonthIndex);
			} else {
				setMonthsToCurrentMonth();
			}
		}
		this.mPagerAdapter.notifyDataSetChanged();

		// Listeners get the week bounds of the final selectedDay, which may be the snapped
		// lastDay.
		if (updateMonthOnPager && this.selectedDateListener != null) {
			this.selectedDateListener.OnSelectedDateChanged(this.selectedDay,
					this.getSelectedFirstWeekDay(),
					this.getSelectedLastWeekDay());
		}
	}

	public void setWeekRange(long start, long end) {
		// The millisecond values are read in the default time zone.
		this.startDate = new DateTime(start);
		this.endDate = new DateTime(end);
	}

	public void setWeekStart(int weekStartDay, int weekStartHour,
			String weekStartTimeZone) {
		// Day and hour are always replaced; the zone changes only for a non-empty ID.
		// DateTimeZone.forID throws IllegalArgumentException for an ID it doesn't recognise.
		this.weekStartDay = weekStartDay;
		this.weekStartHour = weekStartHour;
		if (!TextUtils.isEmpty(weekStartTimeZone)) {
			this.weekStartTimeZone = DateTimeZone
					.forID(weekStartTimeZone);
			// The adapter exists only after onCreateView, so earlier calls just store the values.
			if (mPagerAdapter != null) {
				mPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	class CalendarPagerAdapter extends FragmentStatePagerAdapter {

		public CalendarPagerAdapter(CalendarFragment calendarFragment,
				FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// months is filled once in the constructor and later only overwritten, so there are
			// always three pages.
			return months.size();
		}

		@Override
		public Fragment getItem(int position) {
			return CalendarPageFragment.create(position, months.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all three pages from
			// the current months.
			return POSITION_NONE;
		}

	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Receives the selected day with the first and last days of its week, as getFirstWeekDay and
	 * getLastWeekDay compute them.
	 */
	public interface SelectedDateListener {
		public void OnSelectedDateChanged(DateTime dt, DateTime dtFirstWeekDay,
				DateTime dtLastWeekDay);
	}

}
