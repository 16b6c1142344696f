/*
 * A Gson TypeToken subclass that captures the full ResultBean<User> type so Gson can deserialize
 * into it.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;

final class SplashUserTypeToken extends TypeToken<ResultBean<User>> {
	SplashUserTypeToken(SplashActivity activity) {
	}
}
