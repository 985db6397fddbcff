/*
 * Stretches a dialog's window to match the screen in both directions; a dialog without a window is
 * left unchanged.
 */
package obberel.system;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

/**
 * 对话框工具
 */
public class CustomAlertDialog {

	/**
	 * Makes the dialog's window fill the screen; call it after setContentView.
	 */
	public static void setDialogFullScreen(Context context, Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
}
