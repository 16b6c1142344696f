/*
 * Expandable list that measures to its full content height, so every group and child shows inside
 * a scrolling parent.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 要用于不支持滚动的Listview 解决body过长无法显示全部子项的问题
 *
 */

public class CustomExpandableListView extends ExpandableListView {
	public CustomExpandableListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 fits the spec's size bits; AT_MOST lets rows set the height.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
