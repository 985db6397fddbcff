/*
 * Downloads the APK named by an ad notification on a background thread and shows progress in a
 * status-bar notification. The constructor prepares the resources and the notification. run builds
 * a FileDownloader whose progress listener redraws that notification on every callback. When the
 * download ends, the listener cancels the notification, opens the installer for the file, records
 * it as finished in DownloadFileDao and reports the download to the server. The listener reads
 * apkPath, so run must set it before the download starts.
 */
package com.ads.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ad.database.AdDownloadDB;
import com.ads.entity.AdNotifyInfo;
import com.ads.entity.DownloadFileDao;
import com.a.helper.AdHelper;
import com.a.net.UrlParser;

import common.R.ResInit;

import obberel.app.AppInfoHelper;
import obberel.bytes.ByteHelper;
import obberel.file.download.DefaultStateHandler;
import obberel.file.download.FileDownloader;
import obberel.file.download.interfaces.DownloadProgressListener;
import obberel.net.UrlHelper;
import obberel.system.CustomNotification;
import obberel.system.CustomPrint;
import obberel.system.SystemIntent;

/**
 * apk文件下载子线程
 */
public class DownloadApkThread extends Thread {
	
	private Context context;
	private AdNotifyInfo adNotifyInfo;
	private CustomNotification notification;
	//下载apk的绝对路径
	private String apkPath;
	
	public DownloadApkThread(Context context, AdNotifyInfo adNotifyInfo) {
		this.context = context;
		this.adNotifyInfo = adNotifyInfo;
		
		// The layout and view ids used later by onDownload's RemoteViews come from ResInit, so
		// they are set up before any notification work begins.
		ResInit.initNotificationDownloadRes();
		//通知栏显示下载状态
		notification = new CustomNotification(this.context,
				adNotifyInfo.id,
				android.R.drawable.stat_sys_download,
				adNotifyInfo.content.name,
				// 下载时与用户无关，用户无法关闭通知栏信息
				Notification.FLAG_ONGOING_EVENT, new Intent());
	}

	@Override
	public void run() {
		FileDownloader fileDownloader = new FileDownloader(context,
				adNotifyInfo.content.url, adNotifyInfo.content.md5,
				new DefaultStateHandler(context), new DownloadProgressListener() {

					@Override
					public void onDownload(int downSize, int fileSize,
							int speed, boolean isInterrupted) {
						// 汇报下载板块信息
						int current = 0;
						if (fileSize != 0) {
							// Widening to long keeps downSize * 100 from overflowing int for files
							// larger than about 21 MB. For example, 3,000,000 of 12,000,000 bytes
							// gives 300,000,000 / 12,000,000 = 25. The zero check avoids dividing
							// by zero.
							current = (int) ((long) downSize * 100 / fileSize);
						}
						RemoteViews updateViews = new RemoteViews(
								context.getPackageName(),
								ResInit.r_layout_common_notification_download);
						updateViews.setTextViewText(
								ResInit.r_id_notification_download_tv_title,
								adNotifyInfo.content.name);
						updateViews.setTextViewText(
								ResInit.r_id_notification_download_tv_progress,
								current + "%");
						updateViews.setTextViewText(
								ResInit.r_id_notification_download_tv_speed,
								ByteHelper.formatFileSize(speed) + "/s");
						updateViews
								.setProgressBar(
										ResInit.r_id_notification_download_pb_progressbar,
										100, current, false);
						// Each callback builds a whole new RemoteViews with title, percent, speed
						// and bar, rather than patching the previous one.
						notification.updateRemoteViews(updateViews,0);
						
						//下载失败时
						if (isInterrupted) {
							notification.cancel();
						}

						// 下载完成后的操作
						else if (downSize >= fileSize) {
							// 关闭下载任务的通知栏
							notification.cancel();

							// 弹出安装引导
							SystemIntent.installApk(context, apkPath);

							// 保存下载文件信息
							DownloadFileDao downloadFileDao = new DownloadFileDao(context);
							// A package and versioncode pair not seen before gets a new record;
							// otherwise the existing record is overwritten. Either way it ends
							// marked STATE_FINISH with source FROM_NOTIFY.
							if (downloadFileDao.isNewFile(
									adNotifyInfo.content.packagename,
									adNotifyInfo.content.versioncode)) {
								downloadFileDao.addNewFile(adNotifyInfo.content.url,
										adNotifyInfo.content.md5,
										adNotifyInfo.content.packagename,
										adNotifyInfo.content.versioncode,
										adNotifyInfo.id,
										AdDownloadDB.FROM_NOTIFY, 0, false,
										DownloadFileDao.STATE_FINISH);
							} else {
								downloadFileDao.updateFile(adNotifyInfo.content.url,
										adNotifyInfo.content.md5,
										adNotifyInfo.content.packagename,
										adNotifyInfo.content.versioncode,
										adNotifyInfo.id,
										AdDownloadDB.FROM_NOTIFY, 0, false,
										DownloadFileDao.STATE_FINISH);
							}
							// 发送用户ID数据包通知
							try {
								String[] initInfo = AppInfoHelper
										.getInitInfo(context);
								String downloadPostUrl = UrlParser.HOST
										+ "announce_download.php?userid="
										+ AdHelper.getUserId(context)
										+ "&product=" + initInfo[0] + "&ad="
										+ adNotifyInfo.id;
								// The server reply must parse as an integer, and only 1 is logged
								// as success. A non-numeric reply or a network error throws, is
								// caught below and only printed, so the install prompt and the
								// saved record above are unaffected.
								int downloadStatus = Integer
										.parseInt(UrlHelper
												.getTextFromUrl(downloadPostUrl));
								CustomPrint
										.d(getClass(),
												"notify download post："
														+ (downloadStatus == 1 ? "success"
																: "fail"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		// This must come before startDownload, because the listener hands apkPath to the installer
		// as soon as the download completes.
		apkPath = fileDownloader.getFilePath();
		fileDownloader.startDownload();
	}

}
