/*
 * Shows a week as a small calendar view, a short month name above a first-last day range, and can
 * capture that view as a bitmap for a menu item icon. The three strings come from create's
 * arguments or from setFirstAndLastDays, and onSaveInstanceState and onCreate carry them across
 * recreation. Text views are bound in onCreateView, so setFirstAndLastDays needs a created view,
 * and an icon needs one that has also been measured.
 */
package com.zalnonia.weekreport.android.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import org.joda.time.DateTime;

public class CalendarIconFragment extends Fragment {
	public static final String ARG_MONTH = "month";
	public static final String ARG_FIRST_DAY = "first_day";
	public static final String ARG_LAST_DAY = "last_day";
	private static final String TAG = CalendarIconFragment.class.getName();

	/**
	 * The month comes from lastDay, so a week that crosses months shows the later month.
	 */
	public static CalendarIconFragment create(DateTime firstDay,
			DateTime lastDay) {
		CalendarIconFragment fragment = new CalendarIconFragment();
		Bundle args = new Bundle();
		String monthText = lastDay.monthOfYear().getAsShortText();
		args.putString(ARG_MONTH, monthText);
		String firstDayText = firstDay.dayOfMonth().getAsText();
		args.putString(ARG_FIRST_DAY, firstDayText);
		String lastDayText = lastDay.dayOfMonth().getAsText();
		args.putString(ARG_LAST_DAY, lastDayText);
		fragment.setArguments(args);
		return fragment;
	}

	private View mContainerView;

	private String mFirstDay;

	private String mLastDay;
	private MenuItem mMenuItem;

	private String mMonth;

	private TextView mTextViewDay;

	private TextView mTextViewMonth;

	public CalendarIconFragment() {
	}

	/**
	 * Returns null while the view has no measured size, for example before layout; otherwise it
	 * draws the view onto a new ARGB_8888 bitmap.
	 */
	private BitmapDrawable getViewDrawable(View view) {
		Bitmap viewCapture = null;
		int viewWidth = view.getMeasuredWidth();
		int viewHeight = view.getMeasuredHeight();
		if (viewWidth > 0 && viewHeight > 0) {
			viewCapture = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(viewCapture);
			view.draw(canvas);
			return new BitmapDrawable(this.getResources(), viewCapture);
		}
		return null;
	}

	/**
	 * Depends on onCreateView having bound both text views; for days 30 and 6 the day line reads
	 * "30-6".
	 */
	private void setTexts() {
		mTextViewMonth.setText(mMonth);
		mTextViewDay.setText(String.format("%s-%s", mFirstDay, mLastDay));
	}

	public BitmapDrawable getCalendarIcon() {
		return getViewDrawable(this.mContainerView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the create arguments; a missing key keeps the field's
		// current value.
		if (savedInstanceState == null) {
			savedInstanceState = this.getArguments();
		}
		if (savedInstanceState != null) {
			savedInstanceState.getString("", "");
			this.mMonth = savedInstanceState.getString(ARG_MONTH, mMonth);
			this.mFirstDay = savedInstanceState.getString(ARG_FIRST_DAY,
					mFirstDay);
			this.mLastDay = savedInstanceState.getString(ARG_LAST_DAY,
					mLastDay);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup containerView = (ViewGroup) inflater.inflate(
				R.layout.fragment_calendar_icon, container, false);
		// Views are bound only while attached to an activity that isn't finishing; otherwise the
		// fields stay null and no text is set.
		if (this.isAdded() && this.getActivity() != null
				&& !this.getActivity().isFinishing()) {
			mTextViewMonth = (TextView) containerView
					.findViewById(R.id.textViewCalMonth);
			mTextViewDay = (TextView) containerView
					.findViewById(R.id.textViewCalDay);
			mContainerView = containerView
					.findViewById(R.id.calendar_icon_container);
			setTexts();
		}
		return containerView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ARG_MONTH, mMonth);
		outState.putString(ARG_FIRST_DAY, mFirstDay);
		outState.putString(ARG_LAST_DAY, mLastDay);
	}

	public void setFirstAndLastDays(DateTime firstWeekDay,
			DateTime lastWeekDay) {
		// Unlike create, this upper-cases the short month name.
		mMonth = lastWeekDay.monthOfYear().getAsShortText().toUpperCase();
		mFirstDay = firstWeekDay.dayOfMonth().getAsText();
		mLastDay = lastWeekDay.dayOfMonth().getAsText();
		setTexts();
	}

	public void setMenuItem(MenuItem mMenuItem) {
		this.mMenuItem = mMenuItem;
	}

	/**
	 * An unmeasured view gives a null drawable, so the item keeps its old icon but is still
	 * recorded.
	 */
	public void setMenuItemIcon(MenuItem menuItem) {
		if (menuItem != null) {
			BitmapDrawable dr = getCalendarIcon();
			if (dr != null)
				menuItem.setIcon(dr);
			mMenuItem = menuItem;
		}
	}

}
