/*
 * A Runnable that, when run, logs the login failure message under the tag EMChat and does nothing
 * else.
 */
package com.zalnonia.weekreport.android.config;

import android.util.Log;

/**
 * 登录环信IM失败
 */
final class ImLoginFailureTask implements Runnable {
    
    private final String message;
    
    public ImLoginFailureTask(final String inMessage){
        message = inMessage;
    }
    
    public void run(){
        Log.d("EMChat", "登录失败: " + message);
    }
}
