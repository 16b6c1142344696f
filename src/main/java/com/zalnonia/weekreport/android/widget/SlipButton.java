/*
 * A two-state toggle view that sizes itself to a default pill shape, draws a rounded track with a
 * round knob, and turns touches into state changes. onTouchEvent tracks each gesture in downX and
 * dragX. A move past the touch slop drags the knob, and the release point decides the state. A
 * press without a drag goes through performClick and flips the state. Both paths end in
 * changeState, the only place the listener is called, while setCheck changes the state without
 * notifying.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点击或左右滑动切换，切换后通知 OnChangedListener。不可用时不响应触摸。
 */
public class SlipButton extends View {

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xd0, 0xd0, 0xd0);
	private static final int COLOR_KNOB = Color.WHITE;
	/** 默认大小（dp） */
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Touch slop in pixels for this display; a move must pass it before a press counts as a drag.
	 */
	private final int touchSlop;

	private boolean checked;
	private OnChangedListener onChangedListener;

	private float downX;
	/** 手指拖动中的滑块中心；不拖动时为 -1 */
	private float dragX = -1;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/**
	 * 设置开关状态，不通知监听器
	 */
	public void setCheck(boolean isChecked) {
		checked = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size rounded to the nearest pixel: at density 1.5 the width is 52*1.5+0.5 =
		// 78.5, cut to 78, and the height 45; resolveSize keeps it unless the parent's spec is
		// exact or smaller.
		setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		float knobRadius = radius - Math.max(2, height / 15);
		// The knob centre runs from radius to width - radius, so the circle stays inside the
		// rounded ends; a 156x90 px view gives radius 45, knob radius 39 and range 45..111.
		float minX = radius;
		float maxX = width - radius;
		float knobX;
		if (dragX >= 0) {
			knobX = Math.max(minX, Math.min(maxX, dragX));
		} else {
			knobX = checked ? maxX : minX;
		}
		// While dragging, the colour follows the knob's side, not checked: with width 156 the
		// track turns on once the knob passes x 78.
		boolean showOn = dragX >= 0 ? knobX > width / 2 : checked;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		// setColor also replaces alpha, so the half alpha for a disabled view must come after it,
		// and it does not carry into the next frame or the knob, whose setColor makes it opaque
		// again.
		if (!isEnabled()) {
			paint.setAlpha(0x80);
		}
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragX = -1;
			if (getParent() != null) {
				// 滑动开关时列表等父控件不要拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once a drag has begun it follows every move, even back inside the slop.
			if (dragX >= 0 || Math.abs(event.getX() - downX) > touchSlop) {
				dragX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// 拖动时按松手位置决定，点击时切换
			if (dragX >= 0) {
				// dragX is cleared before changeState redraws, so the knob snaps to the end for
				// the chosen state; with width 156 a release at x 100 gives checked.
				dragX = -1;
				changeState(event.getX() > getWidth() / 2);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the drag without changing state, so the knob returns to
			// its old end.
			dragX = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		changeState(!checked);
		return super.performClick();
	}

	private void changeState(boolean newState) {
		// Only a real change notifies: a drag released on the side of the current state redraws
		// but calls no listener.
		boolean changed = newState != checked;
		checked = newState;
		invalidate();
		if (changed && onChangedListener != null) {
			onChangedListener.OnChanged(checked);
		}
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
