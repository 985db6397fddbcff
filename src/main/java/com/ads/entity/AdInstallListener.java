/*
 * Handles a package install by matching it to a stored download record. It tries the MD5 of the
 * installed APK first and falls back to package name plus exact versionCode. On a match it sets
 * the record's state to STATE_RUN in the DAO and in the loaded object, and broadcasts the change
 * through StateChangeReceiver. It then reports the install on a background thread to the endpoint
 * chosen by the record's from value. If neither match finds a record, nothing happens.
 */
package com.ads.entity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.a.helper.AdHelper;
import com.a.net.UrlParser;
import com.ad.database.AdDownloadDB;
import com.ad.receiver.StateChangeReceiver;

import obberel.app.AppInfoHelper;
import obberel.app.receiver.OnAppInstallListener;
import obberel.file.HashFile;
import obberel.net.UrlHelper;
import obberel.system.CustomPrint;

public class AdInstallListener implements OnAppInstallListener {
	@Override
	public void onInstall(final Context context, PackageInfo packageInfo) {
		// A null PackageInfo is ignored. When it is present, its applicationInfo is read without a
		// null check.
		if (packageInfo != null) {
			String path = packageInfo.applicationInfo.publicSourceDir;
			String packName = packageInfo.packageName;
			int version = packageInfo.versionCode;
			String md5 = HashFile.getHash(path, "MD5");
			DownloadFileDao dao = new DownloadFileDao(context);
			// A false result means a download record with this APK hash already exists.
			if (!dao.isNewFileByMd5(md5)) {
				// STATE_RUN is the value AdRemoveListener looks for and sets back to STATE_FINISH
				// when the package is removed.
				dao.updateStateByMd5(md5, DownloadFileDao.STATE_RUN);
				RalteTiaDownloadInfo ralteTiaInfo = dao
						.getRalteTiaDownloadInfoByMd5(md5);
				// The state is also set on the loaded object, so the broadcast carries STATE_RUN
				// whatever the read returned.
				ralteTiaInfo.state = DownloadFileDao.STATE_RUN;
				StateChangeReceiver.sendStateChange(context,
						ralteTiaInfo);
				String urlString;
				// A download from the wall, with or without ad removal, reports to aer_install.php.
				// Any other value reports to announce_install.php.
				if (ralteTiaInfo.from == AdDownloadDB.FROM_RALTETIA || ralteTiaInfo.from == AdDownloadDB.FROM_RALTETIA_REMOVE_AD) {
					final String[] initInfo = AppInfoHelper.getInitInfo(context);
					urlString = UrlParser.HOST + "aer_install.php?userid="
							+ AdHelper.getUserId(context) + "&product=" + initInfo[0]
							+ "&ad=" + ralteTiaInfo.id;
					// The report runs on a new thread. A reply of 1 logs success, and a
					// non-numeric reply is caught and printed.
					new Thread() {
						public void run() {
							try {
								int resultCode = Integer.parseInt(UrlHelper
										.getTextFromUrl(urlString));
								CustomPrint.d(getClass(), "raltetia install post："
										+ (resultCode == 1 ? "success" : "fail"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				} else {
					final String[] initInfo = AppInfoHelper.getInitInfo(context);
					urlString = UrlParser.HOST + "announce_install.php?"
							+ "userid=" + AdHelper.getUserId(context)
							+ "&product=" + initInfo[0] + "&ad=" + ralteTiaInfo.id;
					new Thread() {
						public void run() {
							try {
								int resultCode = Integer.parseInt(UrlHelper
										.getTextFromUrl(urlString));
								CustomPrint.d(getClass(), "notify install post："
										+ (resultCode == 1 ? "success" : "fail"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				CustomPrint.d(getClass(), "install by md5：" + packName);
			} else if (!dao.isNewFile(packName, version)) {
				dao.updateState(packName, version, DownloadFileDao.STATE_RUN);
				RalteTiaDownloadInfo ralteTiaInfo = dao.getRalteTiaDownloadInfo(
						packName, version);
				// As in the MD5 branch, the loaded object is updated before broadcasting so
				// listeners see STATE_RUN.
				ralteTiaInfo.state = DownloadFileDao.STATE_RUN;
				StateChangeReceiver.sendStateChange(
						context, ralteTiaInfo);
				String urlString;
				if (ralteTiaInfo.from == AdDownloadDB.FROM_RALTETIA || ralteTiaInfo.from == AdDownloadDB.FROM_RALTETIA_REMOVE_AD) {
					final String[] initInfo = AppInfoHelper.getInitInfo(context);
					urlString = UrlParser.HOST + "aer_install.php?userid="
							+ AdHelper.getUserId(context) + "&product=" + initInfo[0]
							+ "&ad=" + ralteTiaInfo.id;
					new Thread() {
						public void run() {
							try {
								int resultCode = Integer.parseInt(UrlHelper
										.getTextFromUrl(urlString));
								CustomPrint.d(getClass(), "raltetia install post："
										+ (resultCode == 1 ? "success" : "fail"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				} else {
					final String[] initInfo = AppInfoHelper.getInitInfo(context);
					urlString = UrlParser.HOST + "announce_install.php?"
							+ "userid=" + AdHelper.getUserId(context)
							+ "&product=" + initInfo[0] + "&ad=" + ralteTiaInfo.id;
					new Thread() {
						public void run() {
							try {
								int resultCode = Integer.parseInt(UrlHelper
										.getTextFromUrl(urlString));
								CustomPrint.d(getClass(), "notify install post："
										+ (resultCode == 1 ? "success" : "fail"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				CustomPrint.d(getClass(), "install by packName：" + packName);
			}
		}
	}
}
