package com.daltaren.shortcut;

import android.content.Context;

/**
 * STAND-IN for the shortcut ad service (its user registration, shortcut data fetch and the
 * open/download/install counts). No address of that service is in this program, so these calls
 * do nothing: there is no user id (0), no data comes, nothing is counted.
 */
class ShortcutService {

	private ShortcutService() {
	}

	static long getUserId(Context context) {
		return 0;
	}

	static void addGetDataTask(Context context) {
	}

	static void sendGetData(Context context) {
	}

	static void openCount(Context context, ShortcutData data) {
	}

	static void downloadCount(Context context, ShortcutData data) {
	}

	static void installCount(Context context, ShortcutData data) {
	}
}
