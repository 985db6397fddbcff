/*
 * Schedules and picks notification ads. setAdTime reads the last push time from the shared ad
 * preferences. If a push already happened today, it schedules the next random time in the 19 to 23
 * hour window; otherwise it schedules a time still available. Both alarms fire a broadcast whose
 * action is read from preferences. getRandomShowAd fetches the ad list for this user and product
 * from announce.php, filters it through getShowAds, and returns one entry at random or null.
 */
package com.a.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ads.entity.AdNotifyInfo;
import com.a.net.UrlParser;

import common.R.ResInit;

import obberel.app.AppInfoHelper;
import obberel.file.HashFile;
import obberel.net.UrlHelper;
import obberel.phone.PhoneInfoHelper;
import obberel.system.CustomNotification;
import obberel.system.CustomPreferences;
import obberel.system.CustomPrint;
import obberel.system.MathHelper;
import obberel.system.SystemHelper;
import obberel.time.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 类说明： 推送管理
 * 
 */
class AdNotifyHelper {
	public static final String ACTION_AD_NOTIFICATION_CLICK = "COM_AIXIU_ACTION_AD_NOTIFICATION_CLICK";
	public static final int MSG_WHAT_NO_AD = 1;
	public static final int MSG_WHAT_SHOW_AD = 2;
	public static final String DATA_KEY_AD_INFO = "adinfo";
	/**
	 * When content.ourself equals this value and the package is installed at or above the ad's
	 * versioncode, getShowAds drops the ad.
	 */
	private static final int OURSELF = 1;
	protected static boolean AD_NOTIFY_ON = true;
	protected static final String PREFERENCES_KEY_INFORM_ACTION = "inform_action";
	protected static CustomNotification notification;
	private static final int AD_BEGIN_HOUR = 19;
	private static final int AD_END_HOUR = 23;
	/**
	 * Every schedule builds its PendingIntent with this same request code and the same
	 * preference-stored action.
	 */
	private static final int ALARM_MANAGER_AD_ID = 1;

	protected static final String PREFERENCES_AD_KEY_LAST_TIME = "lastpushtime";
	protected static final String PREFERENCES_AD_KEY_USER_ID = "userid";
	protected CustomPreferences adPreferences;
	private Context context;

	/**
	 * ResInit.initAdRes runs before anything else. The preferences object uses the same file as
	 * the banner and install code.
	 */
	protected  AdNotifyHelper(Context context) {
		ResInit.initAdRes();
		
		this.context = context;
		adPreferences = new CustomPreferences(this.context, AdHelper.PREFERENCES_AD_FILE_NAME);
	}

	/****************** 封装 *****************/
	protected void setAdTime() {
		// hasTodayNotify chooses between the two TimeHelper schedulers, and both use the same
		// PendingIntent from getAdTimePendingIntent.
		if (hasTodayNotify()) {
			setNextAdTime();
		} else {
			setAvailableAdTime();
		}
	}

	protected AdNotifyInfo getRandomShowAd() {
		AdNotifyInfo showAd = null;
		String[] initInfo = AppInfoHelper.getInitInfo(context);
		// The product value is the first element of AppInfoHelper.getInitInfo, and the user id
		// comes from AdHelper.getUserId.
		String urlString = UrlParser.HOST + "announce.php?userid=" + AdHelper.getUserId(context)
				+ "&product=";
		urlString += initInfo[0];
		ArrayList<AdNotifyInfo> allAds = UrlParser.parseAdNotifyList(UrlHelper
				.getInputStreamFromUrl(urlString));
		ArrayList<AdNotifyInfo> showAds = getShowAds(allAds);
		// An empty filtered list returns null, so callers must check for null. The log then prints
		// id 0.
		if (showAds.size() > 0) {
			// The random value is used directly as a list index, so it must fall in 0 to size-1.
			int index = MathHelper.getRandomInt(0, showAds.size());
			showAd = showAds.get(index);
		}
		CustomPrint.d(getClass(),
				"getRandomShowAd:adId--->" + (showAd == null ? 0 : showAd.id));
		return showAd;
	}

	/**
	 * Keeps an ad only when four checks pass. The device OS version must be at least
	 * content.sdkcode. A package marked ourself must not already be installed at a version at or
	 * above versioncode. The installed APK must not match both the exact versioncode and the MD5.
	 * In that last case the install is reported to announce_install.php instead. For example, an
	 * ad with sdkcode 21 on a device with version code 19 is dropped.
	 */
	private ArrayList<AdNotifyInfo> getShowAds(ArrayList<AdNotifyInfo> allAds) {
		ArrayList<AdNotifyInfo> showAds = new ArrayList<AdNotifyInfo>();
		for (final AdNotifyInfo ad : allAds) {
			if (ad.content.sdkcode <= PhoneInfoHelper.getOSVersionCode()) {
				PackageInfo info = AppInfoHelper.getPackageInfo(context,
						ad.content.packagename);
				// The empty branch drops the ad: no report is sent and the ad is not kept.
				if (ad.content.ourself == OURSELF && info != null
						&& info.versionCode >= ad.content.versioncode) {

				} else {
					// Hashes the installed APK file at publicSourceDir and compares it with the
					// ad's md5. The version must also match exactly.
					if (info != null && info.applicationInfo != null
							&& info.versionCode == ad.content.versioncode
							&& HashFile.getHash(info.applicationInfo.publicSourceDir, "MD5")
									.equals(ad.content.md5)) {
						final String[] initInfo = AppInfoHelper.getInitInfo(context);
						final String urlString = UrlParser.HOST + "announce_install.php?"
								+ "userid=" + AdHelper.getUserId(context) + "&product=" + initInfo[0] + "&ad="
								+ ad.id;
						// The report runs on a new thread so the filter loop does not wait on the
						// network. A reply of 1 logs success, and a non-numeric reply is caught
						// and printed.
						new Thread() {
							public void run() {
								try {
									int resultCode = Integer.parseInt(UrlHelper
											.getTextFromUrl(urlString));
									CustomPrint.d(getClass(),
											"notify install post："
													+ (resultCode == 1 ? "success"
															: "fail"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						showAds.add(ad);
					}
					
				}
			}
		}
		return showAds;
	}

	/**
	 * The window runs from 00:00:01 to 23:59:59 today. A stored time of 0, the default, or one at
	 * exactly midnight counts as no push today.
	 */
	protected boolean hasTodayNotify() {
		boolean hasTodayNotify = false;
		long lastTime = getLastTime();
		long todayBTime = TimeHelper.getTodayTimeAt(0, 0, 1).getTimeInMillis();
		long todayETime = TimeHelper.getTodayTimeAt(23, 59, 59)
				.getTimeInMillis();
		if (lastTime >= todayBTime && lastTime <= todayETime) {
			hasTodayNotify = true;
		}
		CustomPrint.d(getClass(), "hasTodayNotify："
				+ hasTodayNotify);
		return hasTodayNotify;
	}

	private long getLastTime() {
		return adPreferences.readLong(PREFERENCES_AD_KEY_LAST_TIME, 0);
	}

	/**
	 * If no action was stored, the default empty string gives an Intent with an empty action.
	 */
	private PendingIntent getAdTimePendingIntent() {
		String action = adPreferences.readString(
				PREFERENCES_KEY_INFORM_ACTION, "");
		Intent intent = new Intent(action);
		return SystemHelper.getPendingIntent(context,
				ALARM_MANAGER_AD_ID,
				SystemHelper.TYPE_BROADCAST,
				intent);
	}

	private void setNextAdTime() {
		Calendar calendar = TimeHelper.getNextRandomTimeBetween(AD_BEGIN_HOUR,
				AD_END_HOUR);
		TimeHelper.setAlarmTime(context, calendar, getAdTimePendingIntent());
		CustomPrint.d(
				getClass(),
				"setNextAdTime："
						+ (calendar == null ? "null"
								: TimeHelper.getTimeString(calendar,
										"yyyy年MM月dd日 HH:mm:ss")));
	}

	private void setAvailableAdTime() {
		Calendar calendar = TimeHelper.getAvailableRandomTimeBetween(
				AD_BEGIN_HOUR, AD_END_HOUR);
		TimeHelper.setAlarmTime(context, calendar, getAdTimePendingIntent());
		CustomPrint.d(
				getClass(),
				"setAvailableAdTime："
						+ (calendar == null ? "null"
								: TimeHelper.getTimeString(calendar,
										"yyyy年MM月dd日 HH:mm:ss")));
	}
}
