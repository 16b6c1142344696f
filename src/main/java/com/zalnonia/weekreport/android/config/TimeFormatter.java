/*
 * Formats millisecond timestamps either as relative Chinese phrases or with a caller-given
 * SimpleDateFormat pattern.
 */
package com.zalnonia.weekreport.android.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * 时间格式化工具类
 *
 */
public final class TimeFormatter {
	
	private static PrettyTime prettyTime = new PrettyTime(Locale.CHINA);
	
	/**
	 *  格式化为相对时间(去掉空格)
	 */
	public static String formatRelative(long timeMillis) {
		// Every space is removed from the PrettyTime phrase.
		return prettyTime.format(new Date(timeMillis)).replace(" ", "");
	}

	/**
	 *  按照给定的格式将时间格式化为字符串
	 */
	public static String formatDate(long timeMillis, String pattern) {
		// A new SimpleDateFormat per call, so no formatter instance is shared between callers.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(timeMillis));
	}
}
