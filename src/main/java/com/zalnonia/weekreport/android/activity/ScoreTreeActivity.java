/*
 * WebView screen that loads a tree page from the server for the user and team ids passed in the
 * intent, using the current token. It enables JavaScript, DOM storage and content access, turns
 * off zoom and the horizontal scrollbar, and attaches ScoreTreeWebViewClient. The back key
 * navigates within the page history before it leaves the screen.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.widget.CustomProgressDialog;

public class ScoreTreeActivity extends SuperActivity {
    public static String TAG = "Score WebView";
    private WebView webView;
    CustomProgressDialog progressDialog = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // 初始化ActivityHelper
        ActivityHelper.getInstance();
        ActivityHelper.addActivity(this);
        progressDialog = CustomProgressDialog.createDialog(this);
        webView = (WebView) findViewById(R.id.score_webview);

        // 获取webview的相关参数信息
        WebSettings webSettings = webView.getSettings();

        // 设置能够解析Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置webview中可以使用contentprovider
        webSettings.setAllowContentAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportMultipleWindows(false);

        // 设置不支持缩放
        webSettings.setSupportZoom(false);

        webSettings.setDomStorageEnabled(true);
        // Render priority is set only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        }

        // 显示竖直滚动条
        webView.setVerticalScrollBarEnabled(true);

        // 隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new ScoreTreeWebViewClient(this));

        Intent intent = getIntent();
        String userid = intent.getStringExtra("userId");
        String teamid = intent.getStringExtra("teamId");

        // 拼接URL
        StringBuffer urlAll = new StringBuffer(AppConstants.BASE_URL + "/static/html/tree.htm?");
        // For example, this gives BASE_URL +
        // "/static/html/tree.htm?tkid=<token>&im=0&uid=<userId>&tid=<teamId>". A missing extra is
        // appended as the text "null".
        urlAll.append("tkid=").append(AppConstants.currentName).append("&im=0").append("&uid=").append(userid)
                .append("&tid=").append(teamid);

        // 显示网页内容
        webView.loadUrl(urlAll.toString());
        initBackButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back one page while the WebView has history. Any other key, or back with no
        // history, falls through to the default handling.
        boolean result = true;
        // 点击了返回按钮，网页回退而不退出整个应用程序
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
