/*
 * Posted by ImLoginCallback on success: sets AppConstants.imLoggedIn, logs, then calls
 * SystemConversation.getInstance().
 */
package com.zalnonia.weekreport.android.config;

import android.util.Log;

import com.zalnonia.weekreport.android.bean.notification.SystemConversation;

/**
 * 登录环信IM成功
 */
final class ImLoginSuccessTask implements Runnable{
    public void run(){
        AppConstants.imLoggedIn = true;
        Log.d("EMChat", "IM 登录成功");
        SystemConversation.getInstance();
    }
}
