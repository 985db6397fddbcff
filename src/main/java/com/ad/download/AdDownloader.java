/*
 * Downloads one advertised APK per URL, shows progress in a notification, records the result and
 * starts installation. getInstance reuses a downloader registered in AdDownloaderManager under the
 * URL. On a background thread, startDownload installs a file already on disk with the expected
 * MD5; otherwise prepareDownload builds a FileDownloader whose listener drives notification
 * updates, broadcasts and finish handling. The downloader and notification are built once and
 * reused, so startDownload on the same instance resumes a stopped download.
 */
package com.ad.download;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ad.database.AdDownloadDB;
import com.ads.entity.DownloadFileDao;
import com.ads.entity.RalteTiaDownloadInfo;
import com.a.helper.AdHelper;
import com.ad.receiver.StateChangeReceiver;

import common.R.ResInit;

import obberel.app.AppInfoHelper;
import obberel.bytes.ByteHelper;
import obberel.file.HashFile;
import obberel.file.download.DefaultStateHandler;
import obberel.file.download.FileDownloader;
import obberel.file.download.interfaces.DownloadProgressListener;
import obberel.net.UrlHelper;
import obberel.system.CustomNotification;
import obberel.system.CustomPrint;
import obberel.system.SystemIntent;

import java.io.File;

public class AdDownloader {
	public static final String ACTION_AD_DOWNLOAD_CHANGE = "action_ad_download_change";
	public static final String DATA_KEY_RALTETIA_DOWNLOAD_INFO = "adwalldownloadinfo";
	
	private Context context;
	private RalteTiaDownloadInfo ralteTiaDownloadInfo;
	private FileDownloader downloader;
	private CustomNotification notification;
	private boolean removeAd;
	
	/**
	 * Keyed by URL: while an instance for the URL is registered, its original context and removeAd
	 * flag are kept and the new arguments are ignored.
	 */
	public static synchronized AdDownloader getInstance(Context context,RalteTiaDownloadInfo ralteTiaDownloadInfo,boolean removeAd) {
		AdDownloader adDownloader = AdDownloaderManager
				.getAdDownloader(ralteTiaDownloadInfo.url);
		if (adDownloader == null) {
			adDownloader = new AdDownloader(context,ralteTiaDownloadInfo,removeAd);
			AdDownloaderManager.addAdDownloader(ralteTiaDownloadInfo.url,
					adDownloader);
		}
		return adDownloader;
	}
	private AdDownloader(Context context,RalteTiaDownloadInfo ralteTiaDownloadInfo,boolean removeAd){
		this.context = context;
		this.ralteTiaDownloadInfo = ralteTiaDownloadInfo;
		this.removeAd = removeAd;
		ResInit.initNotificationDownloadRes();
	}
	public void startDownload(){
		new Thread(){
			public void run() {
				String filePath = FileDownloader.getDefaultPath(ralteTiaDownloadInfo.url);
				
				// Short-cut for a file already on disk. It must pass the APK check and its MD5
				// must equal the expected one. The state handler and DownloadFileDao rows are then
				// inserted or updated to finished, exactly as a fresh download would, before
				// installing.
				if(AppInfoHelper.isApKFileOk(context, filePath)
						&&HashFile.getHash(filePath, "MD5").equals(ralteTiaDownloadInfo.md5)){
					File file = new File(filePath);
					DefaultStateHandler stateHandler = new DefaultStateHandler(context);
					if(stateHandler.isNewFile(ralteTiaDownloadInfo.url)){
						stateHandler.addNewFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, (int) file.length(), FileDownloader.STATE_FINISHED);
					}else{
						stateHandler.updateFileState(ralteTiaDownloadInfo.url, FileDownloader.STATE_FINISHED);
					}
					DownloadFileDao downloadFileDao = new DownloadFileDao(context);
					if(downloadFileDao.isNewFile(ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode)){
						downloadFileDao.addNewFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode, ralteTiaDownloadInfo.id, removeAd ? AdDownloadDB.FROM_RALTETIA_REMOVE_AD : AdDownloadDB.FROM_RALTETIA, ralteTiaDownloadInfo.coin,false,DownloadFileDao.STATE_FINISH);
					}else{
						downloadFileDao.updateFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode, ralteTiaDownloadInfo.id, removeAd ? AdDownloadDB.FROM_RALTETIA_REMOVE_AD : AdDownloadDB.FROM_RALTETIA, ralteTiaDownloadInfo.coin,false,DownloadFileDao.STATE_FINISH);
					}
					StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 3));
					// Removed from the manager before installing, so the next getInstance for this
					// URL builds a fresh downloader.
					AdDownloaderManager.delAdDownloader(ralteTiaDownloadInfo.url);
					SystemIntent.installApk(context, filePath);
				}else{
					prepareDownload();
				}
			};
		}.start();
		
	}
	/**
	 * Synchronized so that two threads entering together cannot create two FileDownloaders. Only
	 * the first call builds the downloader and seeds the state record with the size read from the
	 * URL. Later calls just refresh the notification and restart the download.
	 */
	private synchronized void prepareDownload(){
		if(downloader == null){
			StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 1));
			
			DefaultStateHandler stateHandler = new DefaultStateHandler(context);
			if(stateHandler.isNewFile(ralteTiaDownloadInfo.url)){
				stateHandler.addNewFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, UrlHelper.getFileSizeFromUrl(ralteTiaDownloadInfo.url), FileDownloader.STATE_DOWNLOADING);
			}else{
				stateHandler.updateFileState(ralteTiaDownloadInfo.url, FileDownloader.STATE_DOWNLOADING);
			}
			downloader = new FileDownloader(context,
					ralteTiaDownloadInfo.url, new DefaultStateHandler(context),
					new DownloadProgressListener() {
						public void onDownload(int downSize, int fileSize,int speed, boolean interrupt) {
							// getRalteTiaDownloadInfo writes the progress into the shared info
							// object itself, so sendInfo and ralteTiaDownloadInfo are the same
							// instance.
							final RalteTiaDownloadInfo sendInfo = getRalteTiaDownloadInfo(ralteTiaDownloadInfo, downSize, fileSize, speed);
							if(!interrupt){
								// Completion is taken as downSize reaching fileSize, and this path
								// runs only when interrupt is false.
								if (downSize >= fileSize) {//download finish
									StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 3));
									AdDownloaderManager.delAdDownloader(ralteTiaDownloadInfo.url);
									if(notification !=null){
										notification.cancel();
									}
									DownloadFileDao downloadFileDao = new DownloadFileDao(context);
									if(downloadFileDao.isNewFile(ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode)){
										downloadFileDao.addNewFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode, ralteTiaDownloadInfo.id, removeAd ? AdDownloadDB.FROM_RALTETIA_REMOVE_AD : AdDownloadDB.FROM_RALTETIA, ralteTiaDownloadInfo.coin,false,DownloadFileDao.STATE_FINISH);
									}else{
										downloadFileDao.updateFile(ralteTiaDownloadInfo.url, ralteTiaDownloadInfo.md5, ralteTiaDownloadInfo.packagename, ralteTiaDownloadInfo.versioncode, ralteTiaDownloadInfo.id, removeAd ? AdDownloadDB.FROM_RALTETIA_REMOVE_AD : AdDownloadDB.FROM_RALTETIA, ralteTiaDownloadInfo.coin,false,DownloadFileDao.STATE_FINISH);
									}
									String apkPath = FileDownloader.getDefaultPath(ralteTiaDownloadInfo.url);
									// Installation starts only when an expected MD5 is known and
									// matches the file on disk. Otherwise the file stays recorded
									// as finished without an install prompt.
									if(ralteTiaDownloadInfo.md5 != null
											&& ralteTiaDownloadInfo.md5.equals(HashFile.getHash(apkPath, "MD5"))){
										SystemIntent.installApk(context, apkPath);
									}
									try{
										String[] initInfo = AppInfoHelper.getInitInfo(context);
										String urlStr = "http://stats.example/aer_down.php?userid="+AdHelper.getUserId(context)+"&id="+ralteTiaDownloadInfo.id+"&product="+initInfo[0];
										// The reply must parse as an integer: 1 is logged as
										// success and anything else as fail. Any network or parse
										// exception is only printed, so completion handling still
										// finishes.
										int resultCode = Integer.parseInt(UrlHelper.getTextFromUrl(urlStr));
										CustomPrint.d(getClass(), "raltetia download post："+(resultCode==1?"success":"fail"));
									}catch (Exception e) {
										e.printStackTrace();
									}
								} else {//update notification
									if(notification !=null){
										notification.updateRemoteViews(getDownloadRemoteViews(context,sendInfo), 0);
									}
								}
								// Progress and completion both broadcast the updated info; an
								// interrupted callback does not.
								sendAdDownloadInfo(context, sendInfo);
							}else{
								//download pause
								StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 2));
								if(notification !=null){
									notification.cancel();
								}
							}
						}
					});
		}
		if(notification == null){
			notification = new CustomNotification(context,ralteTiaDownloadInfo.id, android.R.drawable.stat_sys_download, ralteTiaDownloadInfo.name, 0, new Intent());
		}
		// Shows the initial progress from the stored info, for example 0% while fileSize is still
		// 0.
		notification.updateRemoteViews(getDownloadRemoteViews(context,ralteTiaDownloadInfo), 0);
		
		download();
	}
	/**
	 * Runs FileDownloader.startDownload on its own thread, sending state 1 first. It is called on
	 * every prepareDownload, so an existing downloader is restarted too.
	 */
	private void download(){
		new Thread(){
			public void run() {
				StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 1));
				downloader.startDownload();
			};
		}.start();
	}
	/**
	 * Leaves the instance registered in AdDownloaderManager, so a later getInstance for the URL
	 * returns this object and startDownload resumes with the same downloader.
	 */
	public void stopDownload(){
		if(downloader!=null){
			downloader.stopDownload();
		}
		if(notification!=null){
			notification.cancel();
		}
		StateChangeReceiver.sendStateChange(context, StateChangeReceiver.getRalteTiaStateInfo(ralteTiaDownloadInfo, 2));
	}
	public boolean isDownloading(){
		if(downloader!=null){
			return downloader.isDownloading();
		}
		return false;
	}
	/**
	 * Mutates and returns the passed object instead of making a copy.
	 */
	public static RalteTiaDownloadInfo getRalteTiaDownloadInfo(RalteTiaDownloadInfo source,int curFileSize,int fileSize,int speed){
		source.curFileSize = curFileSize;
		source.fileSize = fileSize;
		source.speed = speed;
		return source;
	}
	public static void sendAdDownloadInfo(Context context,RalteTiaDownloadInfo ralteTiaDownloadInfo){
		Intent intent = new Intent(ACTION_AD_DOWNLOAD_CHANGE);
		intent.putExtra(DATA_KEY_RALTETIA_DOWNLOAD_INFO, ralteTiaDownloadInfo);
		context.sendBroadcast(intent);
	}
	public static RemoteViews getDownloadRemoteViews(Context context,RalteTiaDownloadInfo ralteTiaDownloadInfo){
		// Multiplying by 100L avoids int overflow. For example, 30,000,000 of 60,000,000 bytes
		// gives 3,000,000,000 / 60,000,000 = 50, while int arithmetic would overflow once
		// curFileSize exceeds about 21,474,836. A fileSize of 0 yields 0% instead of dividing by
		// zero.
		int percent = ralteTiaDownloadInfo.fileSize ==0 ? 0 : (int) (ralteTiaDownloadInfo.curFileSize*100L/ralteTiaDownloadInfo.fileSize);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResInit.r_layout_common_notification_download);
		remoteViews.setTextViewText(ResInit.r_id_notification_download_tv_title, ralteTiaDownloadInfo.name);
		remoteViews.setTextViewText(ResInit.r_id_notification_download_tv_progress, percent+"%");
		remoteViews.setTextViewText(ResInit.r_id_notification_download_tv_speed, ByteHelper.formatFileSize(ralteTiaDownloadInfo.speed)+"/s");
		remoteViews.setProgressBar(ResInit.r_id_notification_download_pb_progressbar, 100, percent, false);
		return remoteViews;
	}
}
