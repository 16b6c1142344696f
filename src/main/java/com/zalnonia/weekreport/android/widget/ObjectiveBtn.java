/*
 * Compound button that inflates a layout with an icon, a main text and a progress text into
 * itself, and exposes setters for each. The two-argument constructor inflates and finds the child
 * views before reading XML attributes, because init applies them through the same setters. The
 * one-argument constructor inflates nothing and leaves the child views null, so its setters cannot
 * be used.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 带图标、进度和文字的按钮
 *
 * */

public class ObjectiveBtn extends RelativeLayout {

	private ImageView imgView;

	private TextView textView;

	private TextView progressTxt;

	public ObjectiveBtn(final Context context) {

		super(context, null);
	}

	public ObjectiveBtn(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Attaches the inflated children to this layout; it must run before the findViewById
		// calls.
		LayoutInflater.from(context).inflate(R.layout.objective_button, this, true);

		imgView = (ImageView) findViewById(R.id.imgview);
		textView = (TextView) findViewById(R.id.textview);
		progressTxt = (TextView) findViewById(R.id.textview_progress);
		this.setClickable(true);
		this.setFocusable(true);
		init(context, attrs);
	}

	private void init(final Context context, final AttributeSet attrs) {

		// Indices follow the order of R.styleable.ObjectiveBtn. Missing colours default to 0.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObjectiveBtn);

		// 图标
		this.setImgResource(a.getResourceId(R.styleable.ObjectiveBtn_objIcon, 0));

		// 进度文本
		this.setProgressTxt(a.getString(R.styleable.ObjectiveBtn_objProgressText));
		// 进度文本颜色
		this.setProgressColor(a.getColor(R.styleable.ObjectiveBtn_objProgressColor, 0));

		// 文本
		this.setText(a.getString(R.styleable.ObjectiveBtn_objText));
		// 文本颜色
		this.setTextColor(a.getColor(R.styleable.ObjectiveBtn_objTextColor, 0));

		// Releases the TypedArray once every attribute has been read.
		a.recycle();

	}

	/**
	 * 修改img的图标
	 *
	 * */
	public void setImgResource(final int resid) {
		imgView.setImageResource(resid);
	}

	public void setProgressColor(final int color) {
		progressTxt.setTextColor(color);
	}

	/**
	 * 修改只显示数字文本
	 *
	 * */
	public void setProgressTxt(final String text) {
		// Null or whitespace-only text clears the field; anything else is shown untrimmed with a
		// percent sign, e.g. "75" becomes "75%".
		if ((text == null) || (text.trim().length() <= 0)) {
			progressTxt.setText("");
		} else {
			progressTxt.setText(text + "%");
		}
	}

	/**
	 * 修改显示的文本内容
	 *
	 * */
	public void setText(final String text) {
		textView.setText(text);
	}

	/**
	 * 修改文本的颜色
	 *
	 * */
	public void setTextColor(final int color) {
		textView.setTextColor(color);
	}

	/**
	 * 修改文本的大小
	 *
	 * */
	public void setTextSize(final float size) {
		// TextView.setTextSize(float) takes scaled pixels (sp).
		textView.setTextSize(size);
	}
}
