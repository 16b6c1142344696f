package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;

/**
 * Keeps ResultBean<String> at runtime so Gson reads data (the new review id) as a String.
 */
final class StringResultBeanToken extends TypeToken<ResultBean<String>> {

    StringResultBeanToken(PersonFormActivity personformactivity) {
    }
}
