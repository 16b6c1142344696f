/*
 * Gson type token for ResultBean<User>, keeping the User payload type when a response is parsed.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;

/**
 * 用户信息类型工具
 */
final class UserTypeToken extends TypeToken<ResultBean<User>> {

    UserTypeToken(LockActivity activity) {
    }
}
