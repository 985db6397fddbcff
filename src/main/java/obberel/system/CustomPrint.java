/*
 * Wraps debug logging and short toasts with either text or a custom view.
 */
package obberel.system;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 日志与提示
 */
public class CustomPrint {

	/**
	 * Debug log, tagged with the class's simple name.
	 */
	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), msg);
	}

	/**
	 * Short toast; call it on a thread with a Looper.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Short toast showing the view; call it on a thread with a Looper.
	 */
	public static void show(Context context, View view) {
		// A toast built this way has no default layout, so the given view is all it shows.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
