/*
 * Measures the list with a very large AT_MOST height, so ListView lays out every row and reports
 * their total height, and an enclosing ScrollView does the scrolling.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部子项的高度显示，不自己滚动
 */
public class NestedListView extends ListView {

	public NestedListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The value is shifted right by 2 because a MeasureSpec uses its top two bits for the
		// mode.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
