/*
 * Shows a score tree page in a WebView inside a fragment. onCreateView inflates the layout and
 * configures the WebView, then attaches a page client and a key listener. It exposes an
 * AppInitializer to page scripts under the name scoreTree and loads the tree page for the current
 * user and team. The client shows the shared progress dialog when a page starts and dismisses it
 * when the page finishes or fails. The key listener turns the back key into WebView history
 * navigation while history remains.
 */
package com.zalnonia.weekreport.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.jsinterface.AppInitializer;
import com.zalnonia.weekreport.android.widget.CustomProgressDialog;

public class ScoreWebViewFragment extends Fragment {

    public static String TAG = "Score WebView Fragment";

    /**
     * Created in onCreateView and shared by the client callbacks below, which show it on page
     * start and dismiss it on finish or error.
     */
    CustomProgressDialog progressDialog = null;
    WebView scoreWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_score, container, false);

        progressDialog = CustomProgressDialog.createDialog(getActivity());

        scoreWebView = (WebView)view.findViewById(R.id.score_webview);

        // Setup WebView settings
        WebSettings settings = scoreWebView.getSettings();
        // JavaScript must be on for page scripts to reach the scoreTree object registered further
        // down, and DOM storage lets those scripts use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);

        // Render priority is deprecated from API 18 (Jelly Bean MR2) on, so it is set only on
        // older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        
        scoreWebView.setVerticalScrollBarEnabled(true);
        scoreWebView.setHorizontalScrollBarEnabled(false);
        
        // Override WebViewClient for native control behavior
        scoreWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own server's pages load in this view, which carries the scoreTree
                // interface; a link to another site opens in the browser.
                if (url.startsWith(AppConstants.getBaseUrl() + "/")) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true marks every URL as handled by this method, so the WebView never
                // runs its own default navigation for a link.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(TAG,
                        String.format("Loading page: %s", url));
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pairs with the show in onPageStarted, so the dialog is up only while a page is
                // loading.
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Without this dismiss, a failed load could leave the dialog covering the
                // fragment.
                progressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // This only logs the failing URL and leaves the proceed-or-cancel decision to the
                // default WebViewClient handling.
                Log.d(TAG,
                        String.format("SSL error on loading page: %s", error.getUrl()));
                super.onReceivedSslError(view, handler, error);
            }

        });
        scoreWebView.setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only when the WebView has history.
                // Otherwise, returning false lets the event reach the activity, which then handles
                // back as usual.
                boolean isOk = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (scoreWebView.canGoBack()) {
                            scoreWebView.goBack();
                            isOk = true;
                        }
                    }
                }
                return isOk;
            }

        });
        // This is registered before loadUrl, so the first page already sees the scoreTree object
        // through which its scripts call AppInitializer.
        scoreWebView.addJavascriptInterface(new AppInitializer(this.getActivity()), "scoreTree");
        
        // Builds BASE_URL/static/html/tree.htm?tkid=<currentName>&im=1&uid=<user id>&tid=<main
        // team id>. The values are appended without URL encoding, and currentUser must be set, or
        // the getUserId call throws.
        StringBuffer sbUrl = new StringBuffer(String.valueOf(AppConstants.BASE_URL));
        sbUrl.append("/static/html/tree.htm?");
        sbUrl.append("tkid=").append(AppConstants.currentName);
        sbUrl.append("&im=").append(1);
        sbUrl.append("&uid=").append(AppConstants.currentUser.getUserId());
        sbUrl.append("&tid=").append(AppConstants.currentUser.getMainTeamId());
        scoreWebView.loadUrl(sbUrl.toString());

        return view;
    }

}
