/*
 * Gson type token for ResultBean<CommentEntity>, so a JSON response is parsed with its generic
 * payload type kept.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.report.CommentEntity;

/**
 * 评论类型工具
 */
final class CommentTypeToken extends TypeToken<ResultBean<CommentEntity>> {

    CommentTypeToken(CommentsActivity activity) {
    }
}
