package com.zalnonia.weekreport.android.receiver;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.report.Notification;

/**
 * 通知消息内容类型
 */
final class NotificationTypeToken extends TypeToken<Notification>{
	
}
