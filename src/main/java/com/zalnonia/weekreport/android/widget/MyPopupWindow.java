/*
 * Shows a web page in a popup with a title and a close button. The constructor inflates
 * my_popup_window, sets the WebView height, starts loading the page at once and builds a focusable
 * PopupWindow. showPopupWindow only places it on screen.
 */
package com.zalnonia.weekreport.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.AppConstants;

/**
 * 带标题的网页弹窗。url 相对 BASE_URL。mode 0 显示在 anchor 下方，其他值显示在屏幕中间。点击外部关闭。
 */
public class MyPopupWindow {

	/** 网页区域高度（dp） */
	private static final int CONTENT_HEIGHT_DP = 300;

	private final View anchor;
	private final int mode;
	private final PopupWindow popupWindow;

	public MyPopupWindow(View anchor, Activity activity, String title, String url, int mode) {
		this.anchor = anchor;
		this.mode = mode;
		View view = LayoutInflater.from(activity).inflate(R.layout.my_popup_window, null);
		((TextView) view.findViewById(R.id.my_popup_window_title)).setText(title);
		WebView webView = (WebView) view.findViewById(R.id.my_popup_window_web);
		// Converts dp to pixels with rounding: 300dp at density 3.0 is 900px.
		webView.getLayoutParams().height = (int) (CONTENT_HEIGHT_DP
				* activity.getResources().getDisplayMetrics().density + 0.5f);
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConstants.getBaseUrl() + url);
		view.findViewById(R.id.my_popup_window_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is assigned further down the constructor. A click can only happen
				// once the popup is shown, and by then the field is set.
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void showPopupWindow() {
		if (mode == 0) {
			popupWindow.showAsDropDown(anchor);
		} else {
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}
}
