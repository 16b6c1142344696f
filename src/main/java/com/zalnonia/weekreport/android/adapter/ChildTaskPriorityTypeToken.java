/*
 * Captures the generic type ResultBean<Integer> so that Gson can decode priority replies.
 */
package com.zalnonia.weekreport.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;

final class ChildTaskPriorityTypeToken extends TypeToken<ResultBean<Integer>> {
	
}
