/*
 * createDialog must come before setMessage, because setMessage looks up the title view inside the
 * progressdialog layout, and that view exists only after setContentView. setMessage returns the
 * dialog so calls chain, e.g. createDialog(c).setMessage(text).show().
 */
package com.g365.accelerate.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.g365.accelerate.R;

/**
 * Borderless dialog with a spinner and one line of text (layout progressdialog).
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.ProgressDialog);
		dialog.setContentView(R.layout.progressdialog);
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.oaprogresstitle)).setText(message);
		return this;
	}
}
