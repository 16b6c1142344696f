package com.zalnonia.weekreport;

/**
 * R.styleable 的别名（res/values/attrs.xml）。数组中属性的顺序就是 CircleImageView 和 ObjectiveBtn
 * 读取时使用的下标。
 */
public final class a_2 {

	/** 0 半径, 1 环宽, 2 环默认颜色, 3 环高亮颜色, 4 文字颜色, 5 文字大小, 6 文字, 7 多环, 8 图标 */
	public static final int[] CircleImageView = R.styleable.CircleImageView;

	/** 0 图标, 1 进度文字颜色, 2 进度文字, 3 文字, 4 文字颜色 */
	public static final int[] ObjectiveBtn = R.styleable.ObjectiveBtn;

	private a_2() {
	}
}
