/*
 * Moves the whole content by changing the header's top margin. At rest the margin is minus the
 * header height. Pulling down raises it toward 0, and pulling up lowers it below minus header plus
 * footer height to bring the footer into view. onInterceptTouchEvent takes a drag once
 * isRefreshViewScroll finds the content at its top or bottom and sets mPullState. onTouchEvent
 * then moves the margin and, on release, either starts a refresh or springs back. While
 * mHeaderState or mFooterState is REFRESHING, no new pull starts until the matching complete
 * method resets it.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 下拉刷新、上拉加载更多。包住一个列表（或 ScrollView）：列表在顶部时下拉出现头部，松开后调用
 * OnHeaderRefreshListener；在底部时上拉出现尾部，松开后调用 OnFooterRefreshListener（尾部隐藏时不能上拉）。
 * 刷新结束后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * State of the header and the footer each; separate from mPullState, which holds the direction
	 * of the current drag.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int NO_PULL = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 手指移动距离换算为头尾露出距离的比例 */
	private static final float PULL_RATIO = 0.5f;

	/**
	 * Distance in pixels a finger must move before a drag counts as a pull, so taps and small
	 * jitters still reach the list.
	 */
	private final int touchSlop;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	/**
	 * Measured once at inflation. Every margin threshold below is built from these two heights.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * Raw screen Y of the last handled event. Raw coordinates keep the deltas correct even though
	 * this view's content moves as the margin changes.
	 */
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = NO_PULL;
	/**
	 * Kept apart from the footer's visibility because hiddenFooterView may be called before
	 * onFinishInflate has created the footer.
	 */
	private boolean footerHidden = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with this as parent but not attached, so the layout params resolve; the view is
		// then added at index 0 with its own params.
		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_header_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_header_progress);
		// Measured with UNSPECIFIED specs before any layout, which gives the height the header
		// layout asks for with no limit.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部放在顶部之上，下拉时露出
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the XML children are inflated, so the footer comes after the content, while
		// the header added in init sits before it.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_footer_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_footer_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		// 尾部放在内容之下，上拉时露出
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		if (footerHidden) {
			mFooterView.setVisibility(View.GONE);
		}
		// Runs after both header and footer exist, so the search can skip them.
		findContentView(this);
	}

	private static int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/**
	 * 找到里面的列表或 ScrollView（可以套在别的布局里）
	 */
	private boolean findContentView(ViewGroup group) {
		// Depth-first search: the first AdapterView or ScrollView in child order is used, and
		// others are ignored.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				continue;
			}
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
				return true;
			}
			if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
				return true;
			}
			if (child instanceof ViewGroup && findContentView((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Taken only after the move passes the slop and the content cannot scroll further that
			// way. Returning true sends the rest of the gesture to onTouchEvent, and resetting
			// mLastMotionY makes the margin move from this point.
			if (Math.abs(deltaY) > touchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 是否该由本控件处理这次滑动：列表在顶部时下拉，或在底部时上拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while a refresh is running.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View child = mAdapterView.getChildAt(0);
				// The list is at its top when position 0 is the first visible row and its top is
				// not above the list's top padding. An empty list, with no child, counts as well.
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0 && !footerHidden) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				// The list is at its bottom when the last adapter item is visible and its bottom
				// is inside the list. An empty list counts as well.
				if (lastChild == null || (lastChild.getBottom() <= mAdapterView.getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1)) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		} else if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// The ScrollView is at its bottom when the content height is no more than the visible
			// height plus the scroll offset, for example 1500 <= 1000 + 500.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && !footerHidden && (child == null
					|| child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY())) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == NO_PULL) {
				// 直接按在本控件上（没有经过拦截）时在这里判断
				if (Math.abs(deltaY) <= touchSlop || !isRefreshViewScroll(deltaY)) {
					return true;
				}
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// The margin moves by the step since the previous event, so mLastMotionY advances on
			// every move.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// On release, a header fully in view (margin 0 or above) starts a refresh;
				// otherwise the header hides again.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// A footer refresh starts only once the margin is at least header plus footer
				// height below zero: with a 60px header and 50px footer, -110 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// ACTION_CANCEL goes through the same path as UP, so an interrupted pull still ends
			// either refreshing or at rest.
			mPullState = NO_PULL;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The text changes only when the state changes, so setText is not repeated on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_header_release);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_header_pull);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The footer asks for release once the content has risen past the full footer height, and
		// goes back to asking for a pull when it drops below that.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按手指移动改变头部的上边距（整个内容随之移动），返回新的上边距
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// PULL_RATIO halves the finger motion: a 40px drag moves the content 20px.
		float newTopMargin = params.topMargin + deltaY * PULL_RATIO;
		// 下拉时不越过尾部，上拉时不越过头部
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 holds the header fully in view while the listener works.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_header_refreshing);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content raised so the footer stays fully in view while the listener works.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 下拉刷新结束，收起头部（没有在刷新时也可调用）
	 */
	public void onHeaderRefreshComplete() {
		// Can also be called when no refresh is running; it always returns the margin to rest.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_header_pull);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载更多结束，收起尾部
	 */
	public void onFooterRefreshComplete() {
		// Setting the margin back to minus the header height lowers the content over the footer
		// again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 隐藏尾部，不能上拉加载更多
	 */
	public void hiddenFooterView() {
		footerHidden = true;
		// Before onFinishInflate there is no footer yet; the flag is applied when the footer is
		// created.
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示尾部，可以上拉加载更多
	 */
	public void displayFooterView() {
		footerHidden = false;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no listener the header still shows the refreshing state, but nothing is called.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
