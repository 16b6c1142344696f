/*
 * Builds a message dialog with two buttons. Builder collects the text and listeners, and
 * createCommand inflates custom_dialog into a CustomDialog with the CustomDialog style, then wires
 * each button through bindButton. A button with no listener just dismisses the dialog. A button
 * with a listener hands it the dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package com.zalnonia.weekreport.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 一段提示文字加两个按钮的对话框，由 Builder 创建。按钮把对话框和按钮编号交给监听器，由监听器关闭对话框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the builder so calls can be chained. Nothing is built until createCommand,
	 * and each call to it makes a new dialog from the values set so far.
	 */
	public static class Builder {
		private final Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog createCommand() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			// The layout must be set before the findViewById calls below, because the views exist
			// only once it is inflated into the dialog.
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			bindButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * 没有文字的按钮不显示
		 */
		private static void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is captured per button, so one listener given to both buttons can
						// tell them apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
