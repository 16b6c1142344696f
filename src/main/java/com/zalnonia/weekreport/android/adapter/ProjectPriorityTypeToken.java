/*
 * Keeps ResultBean<Integer> at runtime so that Gson can decode project priority replies.
 */
package com.zalnonia.weekreport.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;

final class ProjectPriorityTypeToken extends TypeToken<ResultBean<Integer>> {
	
}
