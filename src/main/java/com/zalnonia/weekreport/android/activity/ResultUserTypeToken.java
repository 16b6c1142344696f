package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;

/**
 * 登录返回结果的类型
 * 
 * @see TypeToken
 * @see ResultBean
 */
final class ResultUserTypeToken extends TypeToken<ResultBean<User>> {

	/**
	 * 构造函数
	 * 
	 * @param loginActivity
	 */
	ResultUserTypeToken(final LoginActivity loginActivity) {
	}
}
