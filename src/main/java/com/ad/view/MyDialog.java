/*
 * Dialog that tells an optional OnExitDialogListener after it has been shown and after it has been
 * dismissed. The listener can be set or replaced at any time before those calls.
 */
package com.ad.view;

import android.app.Dialog;
import android.content.Context;

import com.a.helper.AdHelper.OnExitDialogListener;

/**
 * 退出对话框，显示和消失时通知OnExitDialogListener
 */
public class MyDialog extends Dialog {
	
	private OnExitDialogListener onExitDialogListener;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setOnExitDialogListener(OnExitDialogListener onExitDialogListener) {
		this.onExitDialogListener = onExitDialogListener;
	}
	
	@Override
	public void show() {
		// The listener runs after the base call, so it sees the dialog already on screen.
		super.show();
		if (onExitDialogListener != null) {
			onExitDialogListener.onDialogShow();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (onExitDialogListener != null) {
			onExitDialogListener.onDialogDismiss();
		}
	}
}
