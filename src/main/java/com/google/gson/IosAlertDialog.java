package com.google.gson;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.weekreport.R;

/**
 * iOS-style notice: a short message in a dark box in the middle of the screen, with an icon for
 * its kind, gone by itself after a moment. Being a toast it outlives the activity that shows it,
 * which often finishes right after a success notice, and a second show() of the returned notice
 * while it is up does not show it twice.
 */
public class IosAlertDialog {

	/** Kinds passed by the callers: a notice, a warning (missing input), a success. */
	public static final int TYPE_NOTICE = 1;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_SUCCESS = 4;

	/**
	 * Shows message at once and returns the notice. type picks the icon: 1 notice, 2 warning,
	 * 4 success; any other value shows the text alone.
	 */
	public static Toast showMessage(Activity activity, LayoutInflater inflater, String message, int type) {
		View view = inflater.inflate(R.layout.ios_alert_dialog, null);
		((TextView) view.findViewById(R.id.ios_alert_message)).setText(message);
		ImageView icon = (ImageView) view.findViewById(R.id.ios_alert_icon);
		switch (type) {
		case TYPE_NOTICE:
			icon.setImageResource(android.R.drawable.ic_dialog_info);
			break;
		case TYPE_WARNING:
			icon.setImageResource(android.R.drawable.ic_dialog_alert);
			break;
		case TYPE_SUCCESS:
			icon.setImageResource(android.R.drawable.checkbox_on_background);
			break;
		default:
			icon.setVisibility(View.GONE);
			break;
		}
		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}
