package com.zalnonia.weekreport.android.adapter;

import com.zalnonia.weekreport.android.bean.ResultBean;

/**
 * Empty subclass carrying only the type argument ResultBean<String>; the adapter argument is
 * ignored.
 */
final class ResultStringTypeToken3 extends com.google.gson.c.a_2<ResultBean<String>> {
    ResultStringTypeToken3(FormItemAdapter formItemAdapter) {
    }
}
