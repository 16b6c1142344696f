/*
 * Gives Gson the full generic type ResultBean<MyForm>. The constructor's activity argument is
 * unused.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.report.MyForm;

final class MyFormTypeToken extends TypeToken<ResultBean<MyForm>> {

    MyFormTypeToken(PersonFormActivity personformactivity) {
    }
}
