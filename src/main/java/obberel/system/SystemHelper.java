/*
 * Builds a PendingIntent of the kind a type code names, with no flags.
 */
package obberel.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 系统工具
 */
public class SystemHelper {
	public static final int TYPE_ACTIVITY = 0;
	public static final int TYPE_SERVICE = 1;
	public static final int TYPE_BROADCAST = 2;

	/**
	 * @param type TYPE_ACTIVITY, TYPE_SERVICE or TYPE_BROADCAST
	 */
	public static PendingIntent getPendingIntent(Context context, int requestCode, int type, Intent intent) {
		switch (type) {
		case TYPE_ACTIVITY:
			// With flags 0, an existing PendingIntent for the same request code and a matching
			// intent is returned instead of a new one.
			return PendingIntent.getActivity(context, requestCode, intent, 0);
		case TYPE_SERVICE:
			return PendingIntent.getService(context, requestCode, intent, 0);
		// Every type other than 0 and 1 falls back to a broadcast.
		default:
			return PendingIntent.getBroadcast(context, requestCode, intent, 0);
		}
	}
}
