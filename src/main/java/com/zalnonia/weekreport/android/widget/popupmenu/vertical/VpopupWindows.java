/*
 * Wraps a PopupWindow together with the WindowManager from the context. A caller stores the
 * content with setContentView, and preShow then configures the window around it before it is
 * shown. dismiss and the dismiss listener pass straight through to the PopupWindow.
 */
package com.zalnonia.weekreport.android.widget.popupmenu.vertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出菜单的窗口：内容自适应大小，点击外部或返回键关闭。
 */
public class VpopupWindows {

	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public VpopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 显示前设置窗口：内容、大小、透明背景，可点击外部关闭
	 */
	protected void preShow() {
		// Fails fast with IllegalStateException when setContentView has not stored a view.
		if (mRootView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	/**
	 * The root is kept for preShow as well as handed to the window at once.
	 */
	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
