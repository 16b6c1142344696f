/*
 * Copies screen density into static fields when an instance is constructed and exposes it through
 * static methods. Until then density stays 0, so getDensity and toScaledPixels both return 0.
 */
package com.zalnonia.weekreport.android.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 获取当前屏幕密度
 */
public class DisplayHelper {
	private static final String TAG = DisplayHelper.class.getSimpleName();// 获取当前对象的名称
	private static DisplayMetrics displayMetrics;// 获取分辨率的对象
	private static float densityDpi = 0;// 获取当前分辨率
	private static float density = 0;// 分辨率密度

	public DisplayHelper(Context ctx) {
		displayMetrics = new DisplayMetrics();
		displayMetrics = ctx.getApplicationContext().getResources()
				.getDisplayMetrics(); // 分辨率获取和判断手机的尺寸大小
		densityDpi = displayMetrics.densityDpi;//densityDpi获取当前分辨率
		// DENSITY_DEFAULT is 160, so 480 dpi gives 3.0.
		density = densityDpi / DisplayMetrics.DENSITY_DEFAULT; // 分辨率密度
		Log.d(TAG, toString());
	}

	/**
	 * dp 转像素，四舍五入
	 */
	public static int toScaledPixels(float size) {
		// Adding 0.5 before truncating rounds: 7 × 1.5 = 10.5 → 11.
		return (int) (size * density + 0.5F);
	}

	@Override
	public String toString() {
		return " dmDensityDpi:" + densityDpi;
	}

	public static float getDensity() {
		return density;
	}

}
