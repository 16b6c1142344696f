/*
 * Expandable list where a horizontal swipe scrolls a row sideways to reveal a right-hand area
 * mRightViewWidth pixels wide, while vertical drags go to the list. onInterceptTouchEvent records
 * the down point and makes the row under it current, keeping the previous current row.
 * onTouchEvent decides the drag direction once per gesture, tracks the finger while moving and, on
 * release, opens or closes the row. Opening and closing are animated by MoveHandler, which scrolls
 * the row in timed steps. Like the non-scrolling lists, it measures to its full content height.
 */
package com.zalnonia.weekreport.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 可侧滑的Listview
 *
 */

public class MyExpandableListView extends ExpandableListView {
	/**
	 * 当前选中的控件
	 */
	private View mCurrentItemView;
	/**
	 * 触摸时的坐标
	 */
	private float mFirstX;
	/**
	 * mFirstX and mFirstY are set only on ACTION_DOWN in onInterceptTouchEvent, and onTouchEvent
	 * measures every offset and the header and footer checks from them.
	 */
	private float mFirstY;

	/**
	 * 是否水平滑动，null表示尚未判断
	 */
	private Boolean mIsHorizontal;
	/**
	 * 现时的状态是不是显示着delete
	 */
	private boolean mIsShown;
	/**
	 * 上一个状态
	 */
	private View mPreItemView;
	/**
	 * 右边按钮的宽度
	 */
	private int mRightViewWidth = 600;
	/**
	 * Step size is distance * 10 / 100, so opening from 0 to 600 moves 60 px per message, 10 ms
	 * apart, until the position passes 600 and is clamped there.
	 */
	private final int mDuration = 100;
	private final int mDurationStep = 10;

	/**
	 * When true, rows in the footer or header area may also be swiped; both default to false.
	 */
	private boolean mIsFooterCanSwipe = false;
	private boolean mIsHeaderCanSwipe = false;

	public MyExpandableListView(final Context context) {
		super(context);
	}

	public MyExpandableListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandableListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the pressed highlight on the row and on the list so a swipe does not leave the row
	 * looking tapped.
	 */
	private void clearPressedState() {
		if (mCurrentItemView != null) {
			mCurrentItemView.setPressed(false);
			setPressed(false);
			refreshDrawableState();
		}
	}

	/**
	 * 隐藏按钮
	 */
	private void hiddenRight(final View view) {
		// Animates the row's scroll from its current x back to 0; mIsShown turns false at once,
		// before the animation finishes.
		if (view != null) {
			final Handler handler = new MoveHandler();
			final Message msg = handler.obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			mIsShown = false;
		}
	}

	/**
	 * True when x is left of the revealed area, e.g. width 1080 with a 600 px area means x < 480.
	 */
	private boolean isHitCurItemLeft(final float x) {
		return x < (this.getWidth() - mRightViewWidth);
	}

	/**
	 * 判断是不是footerView
	 *
	 */
	private boolean judgeFooterView(final float x, final float y) {
		// pointToPosition returns -1 off any row, which passes; with 12 items and 2 footers,
		// positions 0 to 9 pass.
		if (mIsFooterCanSwipe) {
			return true;
		} else {
			int pos = pointToPosition((int) x, (int) y);
			int count = getCount();
			int footerCount = getFooterViewsCount();
			int footPos = count - footerCount;
			if (pos < footPos) {
				return true;
			}

		}

		return false;
	}

	/**
	 * 判断是不是headerView
	 *
	 */
	private boolean judgeHeaderView(final float x, final float y) {
		// Passes when no row is under the point (-1) or the row is at or after the last header.
		if (mIsHeaderCanSwipe) {
			return true;
		} else {
			int pos = pointToPosition((int) x, (int) y);
			int headerCount = getHeaderViewsCount();
			if (pos < 0 || pos >= headerCount) {
				return true;
			}

		}

		return false;
	}

	/**
	 * 判断是否要响应滑动
	 *
	 */
	private boolean judgeScrollDirection(final float xOffset, final float yOffset) {
		// An axis wins only past 30 px and when it is more than twice the other, e.g. dx 40, dy 15
		// is horizontal, but dx 40, dy 25 stays undecided and mIsHorizontal stays null.
		boolean canJudge = true;

		if (Math.abs(xOffset) > 30.0f && Math.abs(xOffset) > Math.abs(yOffset) * 2) {
			mIsHorizontal = true; // 水平滑动
		} else if (Math.abs(yOffset) > 30.0f && Math.abs(yOffset) > Math.abs(xOffset) * 2) {
			mIsHorizontal = false;// 垂直滑动
		} else {
			canJudge = false;
		}

		return canJudge;
	}

	/**
	 * 显示按钮
	 */
	private void showRight(final View view) {
		// Animates the row's scroll to mRightViewWidth and marks it shown at once.
		if (view != null) {
			final Handler handler = new MoveHandler();
			final Message msg = handler.obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = mRightViewWidth;
			msg.sendToTarget();
			mIsShown = true;
		}
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Cleared on every down so each gesture decides its direction again.
			mIsHorizontal = null;
			mFirstX = x;
			mFirstY = y;

			final int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);

			if (motionPosition >= 0) {
				// pointToPosition gives an adapter position, while child indices count from the
				// first visible row, e.g. position 7 with first visible 5 is child 2.
				final View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
				// 判断有没有右边布局
				if (((ViewGroup) currentItemView).getChildCount() > 0
						&& ((ViewGroup) currentItemView).getChildAt(0) instanceof TextView) {
					// Returning early keeps the previous current row, so rows that start with a
					// TextView never become swipeable; the cast assumes every row is a ViewGroup.
					return super.onInterceptTouchEvent(ev);
				}
				final View view = currentItemView.findViewById(R.id.rightLay);
				if (view != null) {
					final int visibility = view.getVisibility();
					if (visibility == View.GONE) {
						// Rows whose right area is GONE are also left out of swiping.
						return super.onInterceptTouchEvent(ev);
					}
				}

				// The previous row is kept so a later release can close it.
				mPreItemView = mCurrentItemView;
				mCurrentItemView = currentItemView;

			}
			break;

		// 两个方向的移动都超过阈值时拦截事件
		case MotionEvent.ACTION_MOVE:
			final float dy = y - mFirstY;
			final float dx = x - mFirstX;
			// Intercepts once the finger has moved at least 5 px on both axes, so the remaining
			// moves reach onTouchEvent; a move of dx 8, dy 2 is not intercepted.
			if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_UP:
			// While a row is open, lifting the finger closes the previously current row.
			if (mIsShown) { // 如果右边隐藏按钮已经显示

				// 把已显示的右边按钮隐藏
				if ((mPreItemView == mCurrentItemView) || (mPreItemView != mCurrentItemView) || isHitCurItemLeft(x)) {
					System.out.println("1---> hiddenRight");
					hiddenRight(mPreItemView);

				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean result = false;
		final float x = ev.getX();
		final float y = ev.getY();

		// Swipe handling runs only when the down point passed both header and footer checks;
		// otherwise the list handles the event as usual.
		if (judgeFooterView(mFirstX, mFirstY) && judgeHeaderView(mFirstX, mFirstY)) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:

			case MotionEvent.ACTION_UP:
			{

				clearPressedState();
				if (mIsShown) { // 如果右边隐藏按钮已经显示

					hiddenRight(mPreItemView);

				}

				// The null check comes before unboxing; null means the gesture never settled on a
				// direction.
				if ((mIsHorizontal) != null && (mIsHorizontal)) {

					// mFirstX - x is the leftward drag; with a 600 px area, dragging 350 px left
					// opens the row and 200 px closes it.
					if (mFirstX - x > (mRightViewWidth / 2)) {
						showRight(mCurrentItemView);
						result = true;
						break;
					} else {

						hiddenRight(mCurrentItemView);
						result = true;
						break;
					}
				}
				result = super.onTouchEvent(ev);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				final float xOffset = x - mFirstX;
				final float yOffset = y - mFirstY;
				// Once a direction is set, it is not judged again; an undecided move falls through
				// to the list.
				if (mIsHorizontal != null || judgeScrollDirection(xOffset, yOffset)) {

					// Unboxing is possible here because mIsHorizontal was either already set or
					// just set by judgeScrollDirection.
					if (mIsHorizontal) { // 水平滑动了，不能让listView处理
						// 当前是已显示状态
						if (mIsShown && (mPreItemView != mCurrentItemView)) {
							hiddenRight(mPreItemView);
						}

						// 如果向左滑动
						float dx = xOffset;
						// An already open row starts from its open position, so with a 600 px area
						// a 100 px drag right gives dx -500 and scrolls to 500.
						if (mIsShown && (mPreItemView == mCurrentItemView)) {
							dx -= mRightViewWidth;
						}

						// 滑动条在right区
						if (dx < 0 && dx > -mRightViewWidth && mCurrentItemView != null) {
							// The row moves only while dx lies strictly between -mRightViewWidth
							// and 0, so it never goes right of rest or past fully open; a positive
							// scroll x shifts the content left.
							mCurrentItemView.scrollTo((int) -dx, 0);
						}
						// Consumes horizontal moves so the list does not scroll vertically at the
						// same time.
						result = true;
						break;
					} else { // 垂直方向 把移动的事件传递给listView

						if (mIsShown) { // 当前是已经显示right区。
							hiddenRight(mPreItemView);
						}
					}
				}

				result = super.onTouchEvent(ev);
				break;
			}

			default: {
				result = super.onTouchEvent(ev);
				break;
			}

			}

		} else {
			result = super.onTouchEvent(ev);
		}

		return result;

	}

	/**
	 * 设置footer和header是否可以滑动
	 *
	 * @param footerCanSwipe
	 *            footerView是否可以滑动
	 * @param headerCanSwipe
	 *            headerView是否可以滑动
	 */
	public void setFooterAndHeaderCanSwipe(final boolean footerCanSwipe, final boolean headerCanSwipe) {

		mIsHeaderCanSwipe = headerCanSwipe;

		mIsFooterCanSwipe = footerCanSwipe;

	}

	/**
	 * 设置footerView是否可以滑动
	 *
	 * @param footerCanSwipe
	 *            footerView是否可以滑动
	 */
	public void setFooterViewCanSwipe(final boolean footerCanSwipe) {

		mIsFooterCanSwipe = footerCanSwipe;
	}

	/**
	 * 设置headerView是否可以滑动
	 *
	 * @param headerCanSwipe
	 *            headerView是否可以滑动
	 */
	public void setHeaderViewCanSwipe(final boolean headerCanSwipe) {
		mIsHeaderCanSwipe = headerCanSwipe;

	}

	public void setRightViewWidth(final int rightViewWidth) {
		mRightViewWidth = rightViewWidth;
	}

	/**
	 * Needs a current row; setting the scroll to the full width first makes the distance to
	 * animate 0, so MoveHandler jumps straight there and the row opens without animation while
	 * mIsShown turns true.
	 */
	public void showRight() {
		mCurrentItemView.setScrollX(getRightViewWidth());
		showRight(mCurrentItemView);
	}

	/**
	 * Each showRight and hiddenRight call creates its own instance, so these fields belong to one
	 * animation of one row.
	 */
	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler {

		View view;

		int stepX = 0;

		// 移动view的x坐标
		int fromX;
		int toX;

		private boolean mIsInAnimation = false;

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			
			// 在一次动作里没完成之前不给下一次执行
			if (stepX == 0) {
				if (mIsInAnimation) {
					return;
				}
				mIsInAnimation = true;
				view = (View) msg.obj;
				fromX = msg.arg1;
				toX = msg.arg2;
				// Truncated to a tenth of the distance, e.g. from 600 to 0 gives -60; any distance
				// of 10 px or more gives a step of at least 1 px.
				stepX = (int) ((toX - fromX) * mDurationStep * 1.0 / mDuration);
				if (stepX < 0 && stepX >= 0) {
					stepX = -1;
				} else if (stepX > 0 && stepX <= 0) {
					stepX = 1;
				}

				// 要移动间距太小，直接移动到目标位置
				if (Math.abs(toX - fromX) < mDurationStep) {
					// Below 10 px the step would truncate to 0 and never reach toX, so the row
					// jumps straight there.
					view.scrollTo(toX, 0);
					animatioOver();
					return;
				}
			}

			fromX += stepX;
			// A step that passes toX ends the animation; landing exactly on toX takes one more
			// message, which overshoots and is clamped back.
			boolean isLastStep = (stepX > 0 && fromX > toX) || (stepX < 0 && fromX < toX);
			if (isLastStep) {
				fromX = toX;
			}
			view.scrollTo(fromX, 0);
			// Redraws the enclosing list so the scrolled row shows.
			invalidate();

			if (!isLastStep) {
				// Follow-up messages carry no view or positions, so they rely on the fields saved
				// from the first message.
				this.sendEmptyMessageDelayed(0, mDurationStep);
			} else {
				animatioOver();
			}
		}

		/**
		 * Resetting stepX to 0 makes the next message run the setup again.
		 */
		private void animatioOver() {
			mIsInAnimation = false;
			stepX = 0;
		}
	}

}
