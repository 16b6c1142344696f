/*
 * Popup window that lists menu items vertically and is anchored to a view. The constructor
 * inflates the root layout and finds the track container and the arrow view. addActionItem
 * replaces the items and inflates one clickable row per item into the track. A click reports the
 * row position and key id to the listener and, unless the item is sticky, dismisses the popup.
 * show measures the content, places it above the anchor or below it when there is too little room,
 * keeps it within the screen width, and shows it. onDismiss forwards to the user's listener only
 * when the dismissal did not come from such a click.
 */
package com.zalnonia.weekreport.android.widget.popupmenu.vertical;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import java.util.ArrayList;
import java.util.List;

public class VpopupAction extends VpopupWindows implements
		PopupWindow.OnDismissListener {
	public static final int ANIM_AUTO = 4;

	public static final int ANIM_GROW_FROM_CENTER = 3;

	public static final int ANIM_GROW_FROM_LEFT = 1;

	public static final int ANIM_GROW_FROM_RIGHT = 2;
	/**
	 * Index i here is the same item as the row at track index i + 1.
	 */
	private List<VmenuItem> mActionItemList = new ArrayList<VmenuItem>();
	private ScrollView mArrowUp;
	/**
	 * Counts the rows added; they sit at track indices 1 to mChildPos, after the track's first
	 * child.
	 */
	private int mChildPos;
	private ViewGroup mTrack;

	/**
	 * Set by a non-sticky item click just before the dismiss, and cleared again in show.
	 */
	boolean mDidAction;
	private OnDismissListener mDismissListener;
	private boolean mAnimateTrack;
	private int mAnimStyle;
	OnActionItemClickListener mItemClickListener;
	private LayoutInflater inflater;
	private Context context;

	public VpopupAction(Context context) {
		super(context);
		this.context = context;
		// setRootViewId uses inflater, so it must be assigned first.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.popup_menu_vertical);
		mAnimStyle = ANIM_AUTO;
		mAnimateTrack = true;
		mChildPos = 0;
	}

	/**
	 * Makes the arrow view visible and sets its right margin.
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final int arrowWidth = this.mArrowUp.getMeasuredWidth();
		mArrowUp.setVisibility(View.VISIBLE);

		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrowUp
				.getLayoutParams();

		param.rightMargin = 1;

	}

	public void addActionItem(List<VmenuItem> actionItemList) {

		mActionItemList.clear();
		mActionItemList.addAll(actionItemList);
		// The rows of an earlier call go with their items.
		mTrack.removeViews(1, mChildPos);
		mChildPos = 0;
		for (int i = 0; i < actionItemList.size(); i++) {
			// Reads from mActionItemList, which was just filled from the same list, so index i
			// refers to the same item.
			final VmenuItem action = getActionItem(i);
			final String title = action.getTitle();
			final int icon = action.getIcon();

			View container = inflater.inflate(
					R.layout.popup_menu_item_vertical, null);
			TextView titleView = (TextView) container.findViewById(R.id.tv_title);
			ImageView bounderImg = (ImageView) container.findViewById(R.id.bounderImg);
			// the last item has no separator
			if(i == (actionItemList.size()-1)){
				bounderImg.setVisibility(View.GONE);
			}else{
				bounderImg.setVisibility(View.VISIBLE);
			}
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			// An icon of 0 means no icon. The bounds are set to the drawable's minimum size
			// because setCompoundDrawables draws only with bounds set.
			if (icon != 0) {
				Drawable img = context.getResources().getDrawable(icon);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				titleView.setCompoundDrawables(img, null, null, null);
			}
			// Captures this row's position for the listener while the field keeps counting; the
			// third item captures 2.
			final int mChildPos = this.mChildPos;
			final int actionId = action.getKeyId();

			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(VpopupAction.this,
								mChildPos, actionId);
					}

					if (!getActionItem(mChildPos).isSticky()) {
						mDidAction = true;

						// Posted so the dismiss runs after the click handling has finished.
						v.post(new Runnable() {
							public void run() {
								dismiss();
							}
						});
					}
				}
			});

			container.setFocusable(true);
			container.setClickable(true);

			// The +1 keeps the track's first child ahead of all rows.
			mTrack.addView(container, this.mChildPos + 1);
			this.mChildPos++;
		}
	}

	public VmenuItem getActionItem(int index) {
		return mActionItemList.get(index);
	}

	public void mAnimateTrack(boolean animateTrack) {
		mAnimateTrack = animateTrack;
	}

	@Override
	public void onDismiss() {
		// After a non-sticky item click mDidAction is true, so the user's listener is not told
		// about that dismissal.
		if ((!mDidAction) && (this.mDismissListener != null)) {
			this.mDismissListener.onDismiss();
		}
	}

	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void setOnActionItemClickListener(
			OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(
			OnDismissListener listener) {
		// Passes this object, as a PopupWindow.OnDismissListener, to the other
		// setOnDismissListener overload, so dismissals reach onDismiss.
		setOnDismissListener(this);
		mDismissListener = listener;
	}

	public void setRootViewId(int id) {
		mRootView = inflater.inflate(id, null);
		// mTrack and mArrowUp are replaced whenever the root view is inflated again, so rows added
		// before this call are not in the new track.
		mTrack = ((ViewGroup) mRootView.findViewById(R.id.tracks));

		mArrowUp = ((ScrollView) mRootView.findViewById(R.id.arrow_up));

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
	}

	public void show(View button) {
		preShow();

		int[] location = new int[2];

		mDidAction = false;

		button.getLocationOnScreen(location);
		Log.e("Button Location", (location[0] + "---" + location[1] + "--"));

		Rect rect = new Rect(location[0], location[1], location[0]
				+ button.getWidth(), location[1] + button.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		// Starts half the anchor's width to the left of its left edge: an anchor at x 100 with
		// width 60 gives 70.
		int xPos = location[0] - button.getWidth() / 2;
		int yPos = rect.top - rootHeight;

		// The anchor's top on screen, the space above it. A popup taller than this goes below the
		// anchor.
		int dyBottom = rect.top;

		// popup taller than the space above the anchor: show it below
		if (rootHeight > dyBottom) {
			yPos = rect.bottom;
		}

		// With screen width 1080 and popup width 400, an xPos of 900 moves to 670; a negative
		// result then becomes 0.
		if (xPos + rootWidth > screenWidth)
			xPos = screenWidth - rootWidth - 10;
		if (xPos < 0)
			xPos = 0;

		showArrow(R.id.arrow_up, rect.centerX());

		mWindow.showAtLocation(button, Gravity.NO_GRAVITY, xPos, yPos + 17);
	}

	/**
	 * pos is the row's index in the item list, and actionId is the item's keyId, which is -1 when
	 * no key id was given.
	 */
	public static abstract interface OnActionItemClickListener {
		public abstract void onItemClick(VpopupAction source,
				int pos, int actionId);
	}

	public static abstract interface OnDismissListener {
		public abstract void onDismiss();
	}
}
