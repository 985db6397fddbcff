/*
 * Starts system screens: the package installer on an apk, a package's launcher activity, or a
 * viewer for a url. All go through start, which adds FLAG_ACTIVITY_NEW_TASK so a non-activity
 * context may start them. start logs instead of throwing when the start fails, such as when no
 * activity handles the intent.
 */
package obberel.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 系统 Intent
 */
public class SystemIntent {

	/**
	 * Opens the package installer on the apk file.
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		start(context, intent);
	}

	/**
	 * Starts the package's launcher activity, if it has one.
	 */
	public static void runApplication(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			start(context, intent);
		}
	}

	public static void openUrl(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
