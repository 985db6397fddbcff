/*
 * Reports a download's progress in notification 58 and, once the file is on disk, opens the system
 * package installer for it. onStartDownload posts the first notification and onDownloaded redraws
 * it at most every half second. onDownloadComplete cancels it and launches the install screen.
 * Because callbacks arrive on the download thread, all the notification work happens there.
 */
package com.daltaren.shortcut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class MyDownloadListener extends DownloadListener {
	
	private Context mContext;
	private ShortcutData data;
	private String file;
	/**
	 * Time of the last redraw. It starts at zero, so the first progress call always draws.
	 */
	long last;
	private Notification notification;
	
	MyDownloadListener(Context context, ShortcutData d) {
		this.mContext = context;
		this.data = d;
		// The last path segment of the URL becomes the notification title and ticker.
		this.file = new File(d.url).getName();
	}
	
	@Override
	void onStartDownload() {
		super.onStartDownload();
		showDownloadApkNotification("开始下载!");
	}
	
	@Override
	boolean onDownloaded(Object... object) {
		long now = System.currentTimeMillis();
		if (now - last > 500) {
			// object[0] is bytes done and object[1] the total, and both must be Long. For example,
			// 1,048,576 of 4,194,304 gives 0.25, which rounds to 25%.
			float downloaded = ((Long) object[0]).longValue();
			float total = ((Long) object[1]).longValue();
			int percent = Math.round((downloaded / total) * 100);
			updateDownloadApkNotfication(
					Utils.formatFileSize(((Long) object[0]).longValue()),
					percent + "%",
					Utils.formatFileSize(((Long) object[1]).longValue()));
			last = now;
		}
		return false;
	}
	
	@Override
	void onDownloadComplete(Object... objects) {
		super.onDownloadComplete();
		((NotificationManager) mContext.getSystemService(
				Context.NOTIFICATION_SERVICE)).cancel(58);
		File f = Utils.getShortcutApkFile(mContext, data.url);
		if (f.exists() && f.length() > 0) {
			// objects[0], when present, must be a Boolean. True also reports the download through
			// Utils.downloadCount before the installer opens.
			if (objects != null && (Boolean) objects[0]) {
				Utils.downloadCount(mContext, data);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required to start an activity from a context that may not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 显示通知栏消息
	 * 
	 * @param title
	 */
	private void showDownloadApkNotification(String title) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		// This call replaces notification with a builder-made one and posts it. The lines below
		// then set the ticker and time on that new object and post it again under the same id.
		updateDownloadApkNotfication("0", "0%", "0");
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = title;
		notification.when = System.currentTimeMillis();

		// 点击通知后自动消除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 点击通知消息触发意图
		int notificationClickCode = 2;
		Intent intent = new Intent("CMD_SHOW_DOWNLOAD");
		// Request code 2 with FLAG_UPDATE_CURRENT keeps one pending broadcast that is reused
		// across all updates.
		notification.contentIntent = PendingIntent.getBroadcast(mContext,
				notificationClickCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(58, notification);
	}
	
	/**
	 * 更新下载字样
	 * 
	 * @param size
	 * @param percent
	 */
	@SuppressWarnings("deprecation")
	private void updateDownloadApkNotfication(String size, String percent, String max) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(mContext).setContentTitle(file)
				.setContentText(max + " / " + size + "   " + percent)
				.setSmallIcon(android.R.drawable.stat_sys_download).build();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = file;
		notification.when = System.currentTimeMillis();

		// 点击通知后自动消除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 点击通知消息触发意图
		int notificationClickCode = 2;
		Intent intent = new Intent("CMD_SHOW_DOWNLOAD");
		notification.contentIntent = PendingIntent.getBroadcast(mContext,
				notificationClickCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Posting under id 58 replaces the previous notification instead of adding another one.
		notificationManager.notify(58, notification);
	}

}
