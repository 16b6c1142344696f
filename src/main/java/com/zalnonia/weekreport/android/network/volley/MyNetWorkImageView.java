/*
 * Shows a downloaded picture as the view's background, so the foreground image the caller sets
 * stays on top as a mask. Volley passes the loaded bitmap in through setImageBitmap, which routes
 * it to showPhoto. Setting a default image id clears both the URL and the old photo, as a recycled
 * list row needs.
 */
package com.zalnonia.weekreport.android.network.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络头像：下载到的图片作为背景，调用方用 setImageResource 设置的遮罩图留在前面。
 */
public class MyNetWorkImageView extends NetworkImageView {

	/** 当前作为背景显示的网络图片 */
	private Drawable photo;

	public MyNetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (url != null) {
			// 默认图表示“没有头像”；有地址时加载期间保留遮罩
			super.setDefaultImageResId(0);
		}
		super.setImageUrl(url, imageLoader);
	}

	@Override
	public void setDefaultImageResId(int defaultImage) {
		super.setDefaultImageResId(defaultImage);
		// 复用的列表行没有头像时，去掉上一行的地址和图片
		super.setImageUrl(null, null);
		// This removes the background only if it is still the photo this view set, leaving any
		// other background in place.
		showPhoto(null);
	}

	/**
	 * Volley 把下载到的图片交到这里
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		showPhoto(bm == null ? null : new BitmapDrawable(getResources(), bm));
	}

	@SuppressWarnings("deprecation")
	private void showPhoto(Drawable drawable) {
		// A non-null drawable always becomes the background. Null replaces the background only
		// when the current background is the last photo.
		if (drawable != null || (photo != null && getBackground() == photo)) {
			setBackgroundDrawable(drawable);
		}
		photo = drawable;
	}
}
