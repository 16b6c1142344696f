package com.zalnonia.weekreport.android.bean;

/**
 * The envelope of every server reply: {"status": "success" or another value, "errorMsg": ...,
 * "data": ...}. Gson fills it from the field names; T is the type of data.
 */
public class ResultBean<T> {
    private String status;
    private String errorMsg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
