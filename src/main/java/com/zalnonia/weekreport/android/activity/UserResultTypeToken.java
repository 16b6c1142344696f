/*
 * Subclassing TypeToken keeps the ResultBean<User> type argument at runtime, which Gson needs to
 * build the nested User object.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;

/***
 * 
 * 注册返回结果的解析类型
 */
final class UserResultTypeToken extends TypeToken<ResultBean<User>> {
	UserResultTypeToken(RegisterActivity registeractivity) {
	}
}
