/*
 * A ListView whose rows can be dragged left to reveal mRightViewWidth pixels on their right, by
 * scrolling each row's content. Touch-down records the start point, the current row and the row
 * that was current before. Moves decide once per gesture whether it is horizontal, then either
 * scroll the row or let the list scroll. On release the row opens if dragged past half the width
 * and closes otherwise, animated by MoveHandler, with mIsShown recording whether a row is open.
 */
package com.zalnonia.weekreport.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
	/**
	 * Pixels a row scrolls when fully open, and also the width of the right-hand area where a tap
	 * keeps an open row open.
	 */
	private int mRightViewWidth = 600;
	private final int mDuration = 100;
	private final int mDurationStep = 10;
	private float mFirstX;
	private float mFirstY;
	/**
	 * Null until the current gesture's direction is decided, then true for horizontal or false for
	 * vertical.
	 */
	private Boolean mIsHorizontal;
	private boolean mIsShown;
	private View mPreItemView;
	private View mCurrentItemView;
	private boolean mIsFooterCanSwipe = false;
	private boolean mIsHeaderCanSwipe = false;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getRightViewWidth() {
		return this.mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.mIsHorizontal = null;
			this.mFirstX = x;
			this.mFirstY = y;
			// pointToPosition returns an adapter position, and subtracting the first visible
			// position gives the child index that getChildAt expects. A touch between rows gives a
			// negative position and leaves both row fields as they were.
			int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
			if (motionPosition >= 0) {
				View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
				this.mPreItemView = this.mCurrentItemView;
				this.mCurrentItemView = currentItemView;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = x - mFirstX;
			float dy = y - mFirstY;
			// Moves are taken from the children only when x and y have each moved at least 5 px
			// from the start.
			if (Math.abs(dx) >= 5.0F && Math.abs(dy) >= 5.0F) {
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An open row closes when the new gesture is on another row, or on the same row but
			// left of its revealed area.
			if (mIsShown && (mPreItemView != mCurrentItemView || isHitCurItemLeft(x))) {
				System.out.println("1---> hiddenRight");
				hiddenRight(mPreItemView);
			}
			break;
		}
		return super.onInterceptTouchEvent(motionEvent);
	}

	// 高度按内容完全展开
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean result = true;
		float x = motionEvent.getX();
		float y = motionEvent.getY();

		// Both checks use where the gesture started: header and footer rows go straight to
		// ListView unless swiping them was enabled.
		if (judgeFooterView(mFirstX, mFirstY) && judgeHeaderView(this.mFirstX, this.mFirstY)) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float dx = x - mFirstX;
				float dy = y - mFirstY;
				if ((mIsHorizontal != null) || judgeScrollDirection(dx, dy)) {
					if (this.mIsHorizontal) {
						if ((this.mIsShown) && (this.mPreItemView != this.mCurrentItemView)) {
							hiddenRight(this.mPreItemView);
						}
						if ((this.mIsShown) && (this.mPreItemView == this.mCurrentItemView)) {
							// For an already open row the offset counts from its open position:
							// with width 600, dragging right by 100 gives dx = -500 and scrolls
							// the row to 500.
							dx -= mRightViewWidth;
						}
						if ((dx < 0.0F) && (dx > -mRightViewWidth)) {
							this.mCurrentItemView.scrollTo((int)-dx, 0);
						}
						return result;
					} else if (this.mIsShown) {
						hiddenRight(this.mPreItemView);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				clearPressedState();
				if (this.mIsShown) {
					hiddenRight(this.mPreItemView);
				}
				if (mIsHorizontal != null && this.mIsHorizontal) {
					// With width 600 the row opens only if the finger ends more than 300 px left
					// of where it started; otherwise it scrolls back to 0.
					if ((this.mFirstX - x) > (this.mRightViewWidth / 2)) {
						showRight(this.mCurrentItemView);
					} else {
						hiddenRight(this.mCurrentItemView);
					}
					return result;
				}
				break;
			default:
				break;
			}
			result = super.onTouchEvent(motionEvent);
		} else {
			result = super.onTouchEvent(motionEvent);
		}
		return result;
	}

	private void clearPressedState() {
		if (this.mCurrentItemView != null) {
			this.mCurrentItemView.setPressed(false);
			setPressed(false);
			refreshDrawableState();
		}
	}

	private boolean judgeFooterView(float x, float y) {
		boolean result = true;
		if (!this.mIsFooterCanSwipe) {
			int position = pointToPosition((int) x, (int) y);
			if (position >= getCount() - getFooterViewsCount()) {
				result = false;
			}
		}
		return result;
	}

	private boolean judgeHeaderView(float x, float y) {
		boolean result = true;
		if (!this.mIsHeaderCanSwipe) {
			int position = pointToPosition((int) x, (int) y);
			if ((position >= 0) && (position < getHeaderViewsCount())) {
				result = false;
			}
		}
		return result;
	}

	private boolean judgeScrollDirection(float dx, float dy) {
		boolean result = true;
		// A direction is fixed only after more than 30 px along one axis and more than twice the
		// travel on the other; until then it returns false and mIsHorizontal stays null.
		if ((Math.abs(dx) > 30.0F) && (Math.abs(dx) > Math.abs(dy) * 2.0F)) {
			this.mIsHorizontal = true;
		} else if ((Math.abs(dy) > 30.0F) && (Math.abs(dy) > Math.abs(dx) * 2.0F)) {
			this.mIsHorizontal = false;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Takes an x position, not a distance: in a list 1080 wide with a width of 600, any x below
	 * 480 lies left of the revealed area.
	 */
	private boolean isHitCurItemLeft(float dx) {
		return dx < getWidth() - this.mRightViewWidth;
	}

	private void hiddenRight(View view) {
		// Animates view's scroll from where it is back to 0 and marks no row as open.
		if (this.mCurrentItemView != null) {
			MoveHandler mh = new MoveHandler();
			Message msg = mh.obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			this.mIsShown = false;
		}
	}

	private void showRight(View view) {
		MoveHandler mh = new MoveHandler();
		Message msg = mh.obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = this.mRightViewWidth;
		msg.sendToTarget();
		this.mIsShown = true;
	}

	public void setFooterAndHeaderCanSwipe(boolean isFooterCanSwipe, boolean isHeaderCanSwipe) {
		this.mIsHeaderCanSwipe = isHeaderCanSwipe;
		this.mIsFooterCanSwipe = isFooterCanSwipe;
	}

	public void setFooterViewCanSwipe(boolean isFooterCanSwipe) {
		this.mIsFooterCanSwipe = isFooterCanSwipe;
	}

	public void setHeaderViewCanSwipe(boolean isHeaderCanSwipe) {
		this.mIsHeaderCanSwipe = isHeaderCanSwipe;
	}

	public void setRightViewWidth(int mRightViewWidth) {
		this.mRightViewWidth = mRightViewWidth;
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	class MoveHandler extends Handler {
		int fromX;
		View view;
		int toX;
		private boolean mIsInAnimation = false;
		int stepX = 0;

		MoveHandler() {
		}

		private void animatioOver() {
			this.mIsInAnimation = false;
			this.stepX = 0;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.stepX == 0) {
				if (this.mIsInAnimation) {
					return;
				}
				this.mIsInAnimation = true;
				this.view = ((View) msg.obj);
				this.fromX = msg.arg1;
				this.toX = msg.arg2;
				// Each step is a tenth of the distance, every 10 ms. From 0 to 600, stepX is 60
				// and ten steps reach 600, then an eleventh goes to 660, is clamped to 600 and
				// ends the animation. Moves under 10 px jump straight to the target.
				this.stepX = ((int) (10 * (this.toX - this.fromX) / 100.0D));
				if ((this.stepX < 0) && (this.stepX >= 0)) {
					this.stepX = -1;
				} else if ((this.stepX > 0) && (this.stepX <= 0)) {
					this.stepX = 1;
				}
				if (Math.abs(this.toX - this.fromX) < 10) {
					this.view.scrollTo(this.toX, 0);
					animatioOver();
					return;
				}
			}
			this.fromX += this.stepX;
			boolean isLastStep = (this.stepX > 0) && (this.fromX > this.toX) || ((this.stepX < 0) && (this.fromX < this.toX));
			if (isLastStep) {
				this.fromX = this.toX;
			}
			this.view.scrollTo(this.fromX, 0);
			// This is the list's own invalidate, which redraws it after the row scrolls.
			invalidate();
			if (!isLastStep) {
				sendEmptyMessageDelayed(0, 10L);
			} else {
				animatioOver();
			}
		}
	}
}
