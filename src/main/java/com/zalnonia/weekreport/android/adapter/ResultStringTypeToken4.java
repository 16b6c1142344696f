/*
 * A TypeToken subclass that records ResultBean<String>, letting Gson see the String type argument.
 */
package com.zalnonia.weekreport.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;

final class ResultStringTypeToken4 extends TypeToken<ResultBean<String>> {
    ResultStringTypeToken4(FormItemAdapter formItemAdapter) {
    }
}
