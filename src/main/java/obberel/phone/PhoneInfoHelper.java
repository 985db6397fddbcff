/*
 * Gathers device facts for callers: screen size, telephony ids, model, OS version and the active
 * network type. The two telephony getters catch every exception, such as a missing phone
 * permission, and also map a null id to an empty string. Callers therefore get either a value or
 * "" and never null.
 */
package obberel.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机信息
 */
public class PhoneInfoHelper {

	/**
	 * @return { width, height } in pixels
	 */
	public static int[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The pixel sizes follow the current orientation, so width and height swap when the screen
		// rotates.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * @return the device id, or "" when it may not be read
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return the subscriber id, or "" when it may not be read
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		// RELEASE is the user-visible version string; getOSVersionCode gives the API level.
		return Build.VERSION.RELEASE;
	}

	public static int getOSVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * @return the active network's type name (such as "WIFI" or "MOBILE"), or "" when offline
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
}
