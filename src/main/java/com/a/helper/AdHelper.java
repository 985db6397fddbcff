/*
 * Runs an in-app ad and coin scheme whose state sits almost entirely in the "ad" preferences file,
 * plus a chapter table reached through DefaultAdCoinHanlder or AdCoinDB. Broadcasts flow through
 * parseBroadcast into notification handling and package listeners. Activities call startBanner,
 * showExitDialog, getDayCoins and consumeCoins to show promotions, grant coins daily and charge
 * coins for new chapters. Two timed flows, eyes protect and buy-coin mode, post delayed work on
 * static Handlers that hold an Activity reference. Each flow should be stopped with its stop
 * method when the Activity goes away.
 */
package com.a.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.a.activity.WallDialog;
import com.ad.database.AdCoinDB;
import com.ad.download.AdDownloader;
import com.ads.entity.AdInstallListener;
import com.ads.entity.AdNotifyInfo;
import com.ads.entity.AdRemoveListener;
import com.ads.entity.RalteTiaDownloadInfo;
import com.ads.entity.DefaultAdCoinHanlder;
import com.ads.entity.DownloadFileDao;
import com.a.net.UrlParser;
import com.ads.util.DownloadApkThread;
import com.ad.view.MyDialog;
import com.daltaren.shortcut.Shortcut;

import common.R.ResInit;

import obberel.app.AppInfoHelper;
import obberel.database.TableReadOperator;
import obberel.file.download.DefaultStateHandler;
import obberel.file.download.FileDownloader;
import obberel.image.AsyncImageLoader;
import obberel.image.ImageHelper;
import obberel.net.UrlHelper;
import obberel.system.CustomAlertDialog;
import obberel.system.CustomNotification;
import obberel.system.CustomPreferences;
import obberel.system.CustomPrint;
import obberel.system.MathHelper;
import obberel.system.Pixels;
import obberel.system.SystemIntent;
import obberel.time.TimeHelper;

import java.util.ArrayList;

/**
 * Static-only helper; the private constructor keeps it from being instantiated, and every method
 * reads and writes shared preferences rather than instance fields.
 */
public class AdHelper {

	/**
	 * 对话框常量
	 */
	public static final int DIALOG_REMOVE_AD = 1;
	/**
	 * Values for showAdDialog's dialogType; RUN_OUT and BUY_COIN share one layout variant whose
	 * cancel finishes the calling Activity.
	 */
	public static final int DIALOG_COIN_NOT_ENOUGH = 2;
	public static final int DIALOG_COIN_RUN_OUT = 3;
	public static final int DIALOG_COIN_BUY_COIN = 4;
	/**
	 * 退出对话框类型
	 */
	public static final int EXIT_DIALOG_NOVEL = 1;
	/**
	 * Passed to showExitDialog to choose the background of the "more" button; any other value
	 * leaves the layout's own background.
	 */
	public static final int EXIT_DIALOG_COMIC = 2;
	
	/**
	 * preferences文件相关常量
	 */
	public static final String PREFERENCES_AD_FILE_NAME = "ad";
	
	/**
	 * Keys in the "ad" preferences file; the coin balance under "coins" is changed by addCoins,
	 * costCoins, the first and daily grants, and the remove-ad click.
	 */
	public static final String PREFERENCES_AD_KEY_MAX_COINS = "maxcoins";
	public static final String PREFERENCES_AD_KEY_COINS = "coins";	
	/**
	 * Coins charged to hide ads and the number of whole days the removal lasts; startBanner
	 * restores ads once that many days have passed.
	 */
	public static final String PREFERENCES_AD_KEY_COIN_NUM_REMOVE = "coinnumremove";
	public static final String PREFERENCES_AD_KEY_DAY_NUM_REMOVE = "daynumremove";
	/**
	 * Coins charged per unlock and how many chapters one unlock covers; consumeCoins charges
	 * nothing if either is zero.
	 */
	public static final String PREFERENCES_AD_KEY_COIN_NUM_READ = "coinnumread";
	public static final String PREFERENCES_AD_KEY_CHAPTER_NUM_READ = "chapternumread";
	/**
	 * Number of unlock rounds counted so far; read with DEFAULT_COINS_CONSUME (1) when absent, so
	 * the first chapterNumRead chapters come free.
	 */
	public static final String PREFERENCES_AD_KEY_COINS_CONSUME_COUNT = "coinsconsumecount";
	/**
	 * Incremented on every getDayCoins call and compared by refresh against the show-buy-times
	 * threshold.
	 */
	public static final String PREFERENCES_AD_KEY_OPEN_TIMES = "opentimes";
	/**
	 * Becomes false when the user picks "don't show" in the not-enough dialog; that type is then
	 * never shown again.
	 */
	public static final String PREFERENCES_AD_KEY_SHOW_NOT_ENOUGH_DIALOG = "shownotenoughdialog";
	public static final String PREFERENCES_AD_KEY_FIRST_COIN = "firstcoin";
	public static final String PREFERENCES_AD_KEY_EVERYDAY_COIN = "everydaycoin";
	/**
	 * Time of the last first-login or daily grant; a grant happens only when this is not within
	 * today.
	 */
	public static final String PREFERENCES_AD_KEY_LAST_COINS_ADD_TIME = "lastcoinsaddtime";
	/**
	 * Delay in seconds before the eyes-protect dialog; 0 turns the timer off.
	 */
	public static final String PREFERENCES_AD_KEY_EYES_PROTECT_TIME = "eyesprotecttime";
	/**
	 * Reset to true on each getDayCoins call and set false by the dialog's "don't prompt" button.
	 */
	public static final String PREFERENCES_AD_KEY_EYES_PROTECT_PROMPT = "eyesprotectprompt";
	/**
	 * Stays true until the first-login grant has been paid out.
	 */
	private static final String PREFERENCES_AD_KEY_FIRST_SHOW_COINS = "firstshowcoins";
	
	/**
	 * Set once buy mode has spent the required coins; after that refresh does nothing.
	 */
	public static final String PREFERENCES_KEY_REMOVED_DIALOG = "remove_coin_dialog_preference_key";
	
	/**
	 * 默认消耗积分
	 */
	private static final int DEFAULT_COINS_CONSUME = 1;
	
	/**
	 * The only message code handled by eyesProtectHandler.
	 */
	private static final int MSG_WHAT_EYES_PROTECT = 1;
	/**
	 * 获取用户id
	 * @param context
	 * @return
	 */
	public static synchronized long getUserId(Context context){
		// Synchronized because init's thread and the notification thread can both call this; 0
		// means unknown, so parsing is retried on every call until a non-zero id is found and
		// cached.
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		long userId = cp.readLong(AdNotifyHelper.PREFERENCES_AD_KEY_USER_ID, 0);
		if(userId == 0){
			userId = UrlParser.parseUserId(context);
			if(userId != 0){
				cp.saveLong(AdNotifyHelper.PREFERENCES_AD_KEY_USER_ID, userId);
			}
		}
		return userId;
	}
	/**
	 * 广告业务初始化
	 * 1、快捷方式初始化
	 * 2、设置广告时间
	 * @param context
	 */
	public static void init(final Context context, final String informAction, final String cls){			
		// Shortcut setup runs on the calling thread; the notification setup below runs on a new
		// thread so the caller is not blocked.
		Shortcut.init(context, informAction, cls);
		new Thread(){
			@Override
			public void run() {
				// AD_NOTIFY_ON gates all push work; when false only the shortcut is set up.
				if(AdNotifyHelper.AD_NOTIFY_ON){
					AdHelper.getUserId(context);
					AdNotifyHelper adNotifyHelper = new AdNotifyHelper(context);
					// Saves the broadcast action so showAdNotification can later rebuild the
					// notification intent from preferences alone.
					adNotifyHelper.adPreferences.saveString(AdNotifyHelper.PREFERENCES_KEY_INFORM_ACTION, informAction);
					adNotifyHelper.setAdTime();
				}
			}
		}.start();				
	}
	
	/**
	 * 解析推送消息
	 * @param context
	 * @param intent
	 */
	private static void parseNotifyInfo(Context context, Intent intent){
		// Only "apk" (compared ignoring case) starts a download thread and only "url" opens
		// content.url; other types are ignored.
		AdNotifyInfo adNotifyInfo = (AdNotifyInfo) intent.getSerializableExtra(AdNotifyHelper.DATA_KEY_AD_INFO);
		if(adNotifyInfo != null){
			CustomPrint.d(context.getClass(), "adType：" + adNotifyInfo.type);
			if(adNotifyInfo.type.equalsIgnoreCase("apk")){									
				new DownloadApkThread(context, adNotifyInfo).start();
			} else if(adNotifyInfo.type.equalsIgnoreCase("url")){
				SystemIntent.openUrl(context, adNotifyInfo.content.url);
			}
		}
	}
	
	/**
	 * 解析广播
	 * 处理“网络变化”、“安装包增加删除”、“点击接受pending intent”等广播
	 */
	public static void parseBroadcast(Context context, Intent intent, String informAction){
		
		// Shortcut sees every broadcast first, whatever its action.
		Shortcut.parseBroadcast(context, intent, null);
		
		String action = intent.getAction();
		// Install and uninstall events go to the listeners, a connectivity change reruns init, and
		// informAction is matched last, so informAction must not be null.
		if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			onPackageAddOrRemove(context, intent);
		} else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			//网络连接变化	
			init(context, informAction, null);
		} else if(informAction.equals(action)){
			
			// An intent carrying ad info comes from a tapped notification, so the notification is
			// cancelled and its content acted on; without the extra the broadcast is taken as a
			// cue to post a new notification.
			if(intent.hasExtra(AdNotifyHelper.DATA_KEY_AD_INFO)){
				if(AdNotifyHelper.notification != null){
					AdNotifyHelper.notification.cancel();
				}
				
				AdHelper.parseNotifyInfo(context, intent);
			} else{
				showAdNotification(context);
			}
		}		
	}
	
	private static void onPackageAddOrRemove(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		// The data URI of a package broadcast holds the name as its scheme-specific part, e.g.
		// "package:com.x" gives "com.x"; the UID extra is the fallback.
		String packName = intent.getData().getSchemeSpecificPart();
		PackageManager packageManager = context.getPackageManager();
		
		if (packName == null) {
			int uid = intent.getExtras().getInt(Intent.EXTRA_UID);
			packName = packageManager.getNameForUid(uid);
		}
		
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
			// 有程序被安装
			try {
				// Looks the new package up with its activities and hands the info to
				// AdInstallListener; a lookup failure is only logged.
				PackageInfo packageInfo = packageManager.getPackageInfo(packName,
						PackageManager.GET_ACTIVITIES);
				AdInstallListener adInstallListener = new AdInstallListener();
				adInstallListener.onInstall(context, packageInfo);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			// 有程序被卸载
			AdRemoveListener adRemoveListener = new AdRemoveListener();
			adRemoveListener.onRemove(context, packName);
		}		
	}
	
	/**
	 * 显示广告消息提示
	 * @param context
	 */
	private static void showAdNotification(final Context context){
		
		// Runs off the calling thread because the icon is fetched from a URL and the visit is
		// reported over HTTP.
		new Thread(){
			public void run() {
				final AdNotifyHelper adNotifyHelper = new AdNotifyHelper(context);
				
				// 如果今天已有通知
				if(adNotifyHelper.hasTodayNotify()){
					adNotifyHelper.setAdTime();
					return;
				}
				
				AdNotifyInfo adNotifyInfo = adNotifyHelper.getRandomShowAd();
				
				if(adNotifyInfo != null){	
					// 记录上次推送时间				
					adNotifyHelper.adPreferences.saveLong(AdNotifyHelper.PREFERENCES_AD_KEY_LAST_TIME, System.currentTimeMillis());
					
					// Cancels any earlier notification so only one ad notification is shown at a
					// time.
					if(AdNotifyHelper.notification != null){
						AdNotifyHelper.notification.cancel();
					}
					
					// The intent carries the ad info, so tapping the notification arrives in
					// parseBroadcast's has-extra branch.
					Intent intent = new Intent(adNotifyHelper.adPreferences.readString(AdNotifyHelper.PREFERENCES_KEY_INFORM_ACTION, ""));
					
					intent.putExtra(AdNotifyHelper.DATA_KEY_AD_INFO, adNotifyInfo);							
					// FLAG_ONGOING_EVENT marks it as ongoing; its id is the ad id.
					AdNotifyHelper.notification = new CustomNotification(context
							, adNotifyInfo.id
							, android.R.drawable.stat_sys_download
							, adNotifyInfo.content.name
							, Notification.FLAG_ONGOING_EVENT
							, intent);
					final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResInit.r_layout_common_notification);
					// Falls back to the system download icon when the image cannot be loaded.
					Bitmap icon = ImageHelper.getBitmapFromUrl(adNotifyInfo.content.image);
					if(icon != null){
						remoteViews.setImageViewBitmap(ResInit.r_id_notification_iv_icon, icon);
					} else{
						remoteViews.setImageViewResource(ResInit.r_id_notification_iv_icon, android.R.drawable.stat_sys_download);
					}
					remoteViews.setTextViewText(ResInit.r_id_notification_tv_title, adNotifyInfo.content.name);
					remoteViews.setTextViewText(ResInit.r_id_notification_tv_intro, adNotifyInfo.content.intro);						
					AdNotifyHelper.notification.updateRemoteViews(remoteViews, adNotifyInfo.content.notice_cancel);	
					
					// 上报推送
					try{
						String[] info = AppInfoHelper.getInitInfo(context);
						// Builds e.g. HOST + "announce_visit.php?userid=42&product=P&ad=7"; a
						// reply of "1" is logged as success, and a non-numeric reply or network
						// error is caught and logged.
						String urlStr = new StringBuilder(UrlParser.HOST).append("announce_visit.php?userid=")
								.append(getUserId(context))
								.append("&product=").append(info[0])
								.append("&ad=").append(adNotifyInfo.id).toString();
						String result = UrlHelper.getTextFromUrl(urlStr);
						int resultCode = Integer.parseInt(result);
						CustomPrint.d(getClass(), "showAdNotification post：" + (resultCode == 1 ? "success" : "fail"));
					} catch(Exception e){
						e.printStackTrace();
					}
						
				}
				
				// Runs on both the no-ad and shown paths so the next trigger is always scheduled.
				adNotifyHelper.setAdTime();
			}
		}.start();
	}
	
	private AdHelper(){}
	
	/**
	 * banner初始化，判断是否应该显示banner，
	 * 如果应该显示，则实例化banner对象并显示自身
	 * @param context
	 */
	public static void startBanner(Activity context, OnBannerShowListener onBannerShowListener, DialogInterface.OnDismissListener listener){		
		
		// The listener is kept statically so a later run-out dialog can pass it to the wall it
		// opens.
		AdBannerHelper.chapterListener = listener;
		AdBannerHelper.initAdSetting(context);
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		boolean showBanner = cp.readBoolean(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BANNER, true);
		// A banner needs both the show-banner setting and enough reading time for coins to be
		// shown.
		if(showBanner && isShowCoin(context)){			
			if(hasAdRemoved(context)){
				long lastRemoveTime = cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_LAST_REMOVE_TIME, 0);
				int dayNumRemove = cp.readInt(PREFERENCES_AD_KEY_DAY_NUM_REMOVE, 0);
				// Whole days since removal, using integer division: removed 3.5 days ago with
				// dayNumRemove 3 gives 3 >= 3, so ads come back; with dayNumRemove 0 they come
				// back at once.
				if((System.currentTimeMillis() - lastRemoveTime) / (1000 * 60 * 60 * 24) >= dayNumRemove){
					AdBannerHelper.notRemoveAd(context);
				}
			}
			
			// Checked again because the expiry step above may have just restored ads.
			if(!hasAdRemoved(context)){
				boolean showRemove = cp.readBoolean(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_REMOVE_AD, true);
				new AdBannerHelper(context, showRemove).show();
				if(onBannerShowListener != null){
					onBannerShowListener.onBannerShow();
				}
			}
		}		
	}	
	
	/**
	 * 页面退出对话框
	 * @param context 执行退出操作的Activity
	 * @param onExitDialogListener 退出对话框的监听器
	 */
	public static void showExitDialog(final Activity context, final OnExitDialogListener onExitDialogListener, int type){
		
		ResInit.initExitDialog();
		final MyDialog dialog = new MyDialog(context, ResInit.r_style_theme_dialog_transparentbackground);
		View view = LayoutInflater.from(context).inflate(ResInit.r_layout_common_exit_dialog, null);
				
		LinearLayout adLl = (LinearLayout) view.findViewById(ResInit.r_id_common_exit_dialog_ll_ad);
		RalteTiaHelper ralteTiaHelper = new RalteTiaHelper(context, null);
		// Reads the saved list, sorts it and filters it down to banner entries, the same pipeline
		// the eyes-protect dialog uses.
		ArrayList<RalteTiaDownloadInfo> bannerList = RalteTiaHelper.getBannerList(ralteTiaHelper.getSortedRalteTiaList(ralteTiaHelper.getRalteTiaListFromFile()));	
		// With no entries the ad area is hidden and only the buttons remain.
		if(bannerList.size() == 0){
			adLl.setVisibility(View.GONE);
		} else{
			ImageView iconIv = (ImageView) view.findViewById(ResInit.r_id_common_exit_dialog_iv_icon);
			TextView titleTv = (TextView) view.findViewById(ResInit.r_id_common_exit_dialog_tv_title);
			TextView sizeTv = (TextView) view.findViewById(ResInit.r_id_common_exit_dialog_tv_size);
			TextView coinTv = (TextView) view.findViewById(ResInit.r_id_common_exit_dialog_tv_coin);
			TextView introTv = (TextView) view.findViewById(ResInit.r_id_common_exit_dialog_tv_intro);
			ImageButton downloadIb = (ImageButton) view.findViewById(ResInit.r_id_common_exit_dialog_ib_download);
			
			// Picks one entry at random; its download starts and the dialog closes when the
			// download button is tapped.
			final RalteTiaDownloadInfo exitAd = bannerList.get(MathHelper.getRandomInt(0, bannerList.size()));
			AsyncImageLoader.loadViewImage(exitAd.icon, iconIv, view);
			titleTv.setText(exitAd.name);
			sizeTv.setText(exitAd.size);
			coinTv.setText("试用+" + exitAd.coin + "积分");
			introTv.setText(exitAd.describe);
			downloadIb.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					AdDownloader.getInstance(context, exitAd, false).startDownload();
					dialog.dismiss();
				}
			});
		}
		
		ImageButton exitIb = (ImageButton) view.findViewById(ResInit.r_id_common_exit_dialog_ib_exit);
		ImageButton moreIb = (ImageButton) view.findViewById(ResInit.r_id_common_exit_dialog_ib_more);
		ImageButton cancleIb = (ImageButton) view.findViewById(ResInit.r_id_common_exit_dialog_ib_cancle);
				

		// When coins are not shown yet, both the "more" row and the ad area are hidden, even if an
		// ad was filled in above.
		if(!isShowCoin(context)){
			((LinearLayout) moreIb.getParent()).setVisibility(View.GONE);
			adLl.setVisibility(View.GONE);
		}
		
		exitIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dialog.dismiss();
				if(onExitDialogListener != null){
					onExitDialogListener.onExitClick(v);
				}
			}
		});
		
		// 根据广告类型的不同来设置具体样式
		if(type == AdHelper.EXIT_DIALOG_NOVEL){
			moreIb.setBackgroundResource(ResInit.r_drawable_common_exit_dialog_more_novel_bg);
		} else if(type == AdHelper.EXIT_DIALOG_COMIC){
			moreIb.setBackgroundResource(ResInit.r_drawable_common_exit_dialog_more_comic_bg);
		}
		
		moreIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				dialog.dismiss();
				if(onExitDialogListener != null){
					onExitDialogListener.onMoreClick(v);
				}
			}
		});
		
		cancleIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The exit listener is also handed to the dialog itself, alongside the button callbacks
		// set above.
		dialog.setOnExitDialogListener(onExitDialogListener);
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	/**
	 * 累加阅读时间
	 * @param context
	 * @param timeInSecs
	 */
	public static void addReadTime(Context context, long timeInSecs){
		// Adds seconds to the running total without bounds; this total drives isShowCoin and the
		// buy-coin timing.
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		cp.saveLong(AdBannerHelper.PREFERENCES_AD_KEY_READ_TIME, cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_READ_TIME, 0) + timeInSecs);
	}
	
	/**
	 * 是否已经去除广告
	 * @param context
	 * @return
	 */
	public static boolean hasAdRemoved(Context context){
		// Reads the flag that AdBannerHelper.removeAd sets and notRemoveAd clears.
		boolean hasAdRemove = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME).readBoolean(AdBannerHelper.PREFERENCES_AD_KEY_REMOVE, false);
		CustomPrint.d(RalteTiaHelper.class, "hasAdRemoved：" + hasAdRemove);
		return hasAdRemove;
	}
	

	
	/**
	 * The Activity the timed dialog will use; it stays referenced until stopEyesProtect clears it.
	 */
	protected static Activity eyesProtectContext = null;
	/**
	 * Handler(Callback) binds to the Looper of the thread that first initialises AdHelper, so that
	 * first use must be on a thread with a Looper, normally the main thread.
	 */
	protected static Handler eyesProtectHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_WHAT_EYES_PROTECT:
				showEyesProtectDialog(eyesProtectContext);
				break;
			}
			
			return false;
		}
	});
	
	protected static Runnable eyesProtectRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Posts a message instead of showing the dialog directly, so the display goes through
			// the handler's callback.
			eyesProtectHandler.obtainMessage(MSG_WHAT_EYES_PROTECT).sendToTarget();
		}
	};
	
	/**
	 * 开始护眼模式
	 * @param context
	 */
	public static void startEyesProtect(Activity context){
		// Converts seconds to milliseconds, e.g. 1800 gives a 1,800,000 ms delay; a stored 0
		// schedules nothing.
		eyesProtectContext = context;
		AdBannerHelper.initAdSetting(eyesProtectContext);
		long eyesProtectTimeInSec = new CustomPreferences(eyesProtectContext, PREFERENCES_AD_FILE_NAME)
			.readLong(PREFERENCES_AD_KEY_EYES_PROTECT_TIME, 0);
		if(eyesProtectTimeInSec != 0){
			eyesProtectHandler.postDelayed(eyesProtectRunnable, 1000 * eyesProtectTimeInSec);
		}
	}
	
	/**
	 * 结束护眼模式
	 */
	public static void stopEyesProtect(){
		eyesProtectContext = null;
		eyesProtectHandler.removeCallbacks(eyesProtectRunnable);
	}
	
	protected static void setEyesProtectPrompt(Context context, boolean isPrompt){
		new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME)
			.saveBoolean(AdHelper.PREFERENCES_AD_KEY_EYES_PROTECT_PROMPT, isPrompt);

	}
	
	protected static void showEyesProtectDialog(final Activity context) {
		
		CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		// When prompting is off nothing is shown and the timer is not restarted, so the cycle ends
		// until startEyesProtect is called again.
		boolean prompt = cp.readBoolean(PREFERENCES_AD_KEY_EYES_PROTECT_PROMPT, true);
		
		if(prompt){
			
			ResInit.initEyesProtectDialog();
			final Dialog dialog = new Dialog(context, ResInit.r_style_theme_dialog_transparentbackground);
			
			// Chooses the portrait or landscape layout from the current orientation.
			int orientation = context.getResources().getConfiguration().orientation;
			View view = LayoutInflater.from(context).inflate(
					orientation == Configuration.ORIENTATION_PORTRAIT ? 
					ResInit.r_layout_common_eyes_protect_port : ResInit.r_layout_common_eyes_protect_land	, null);
					
			LinearLayout adLl = (LinearLayout) view.findViewById(ResInit.r_id_common_eyes_protect_ll_ad);
			ImageButton installIb = (ImageButton) view.findViewById(ResInit.r_id_common_eyes_protect_ib_install);
			ImageView continueIv = (ImageView) view.findViewById(ResInit.r_id_common_eyes_protect_iv_continue);
			ImageButton notPromptIb = (ImageButton) view.findViewById(ResInit.r_id_common_eyes_protect_ib_not_prompt);
			
			RalteTiaHelper ralteTiaHelper = new RalteTiaHelper(context, null);
			ArrayList<RalteTiaDownloadInfo> bannerList = RalteTiaHelper.getBannerList(ralteTiaHelper.getSortedRalteTiaList(ralteTiaHelper.getRalteTiaListFromFile()));	

			// With no entries both the ad area and the install button are hidden.
			if(bannerList.size() == 0){
				adLl.setVisibility(View.GONE);
				installIb.setVisibility(View.GONE);
			} else{
				ImageView iconIv = (ImageView) view.findViewById(ResInit.r_id_common_eyes_protect_iv_icon);
				TextView titleTv = (TextView) view.findViewById(ResInit.r_id_common_eyes_protect_tv_title);
				TextView sizeTv = (TextView) view.findViewById(ResInit.r_id_common_eyes_protect_tv_size);
				TextView coinTv = (TextView) view.findViewById(ResInit.r_id_common_eyes_protect_tv_coin);
				TextView introTv = (TextView) view.findViewById(ResInit.r_id_common_eyes_protect_tv_intro);				
				
				final RalteTiaDownloadInfo eyesProtectAd = bannerList.get(MathHelper.getRandomInt(0, bannerList.size()));
				AsyncImageLoader.loadViewImage(eyesProtectAd.icon, iconIv, view);
				titleTv.setText(eyesProtectAd.name);
				sizeTv.setText(eyesProtectAd.size);
				coinTv.setText("试用+" + eyesProtectAd.coin + "积分");
				introTv.setText(eyesProtectAd.describe);
				
				installIb.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						AdDownloader.getInstance(context, eyesProtectAd, false).startDownload();
					}
				});				
			}
			
			continueIv.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			notPromptIb.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					AdHelper.setEyesProtectPrompt(context, false);
				}
			});
			
			// Every dismissal, by any button or by back, schedules the next prompt; after "don't
			// prompt" the next run finds the flag false and stops.
			dialog.setOnDismissListener(new OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					AdHelper.startEyesProtect(context);
				}
			});
			
			dialog.setContentView(view);
			// Made full screen before showing.
			CustomAlertDialog.setDialogFullScreen(context, dialog);
			dialog.show();
		}
	}
	
	/**
	 * 购买积分对话框，主要用于购买积分模式
	 * @param context
	 */
	public static void showBuyCoinDialog(Activity context){
		showAdDialog(context, AdHelper.DIALOG_COIN_BUY_COIN);
	}
	/**
	 * 统一处理Activity的onActivityResult方法
	 * @param context
	 * @param requestCode
	 * @param chapterTag
	 */
	public static void onActivityResult(Activity context, int requestCode, String chapterTag){
		// After the wall returns, the chapter is charged again; exceptions such as an empty
		// chapterTag are only logged.
		if(requestCode == RalteTiaHelper.REQUEST_CODE_RUN_OUT){
			try {
				consumeCoins(context, chapterTag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(requestCode == RalteTiaHelper.REQUEST_CODE_BUY_COIN){
			CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
			// Prompts again while the balance is still below the buy threshold.
			if(cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0) < cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_COIN, 0)){
				AdHelper.showBuyCoinDialog(context);
			}
		}
	}
	
	/**
	 * 获取每日对应的积分，如果今日未进入过则积分增加
	 * @param context
	 */
	public static void getDayCoins(Context context){
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		// 每次启动都累加启动次数
		cp.saveInt(PREFERENCES_AD_KEY_OPEN_TIMES, cp.readInt(PREFERENCES_AD_KEY_OPEN_TIMES, 0) + 1);
		// Prompting is switched back on at each launch, undoing an earlier "don't prompt".
		AdHelper.setEyesProtectPrompt(context, true);
		// Starts loading the list before settings are read.
		RalteTiaHelper ralteTiaHelper = new RalteTiaHelper(context, null);
		ralteTiaHelper.showRalteTiaList();
		AdBannerHelper.initAdSetting(context);
		
		if(AdHelper.isShowCoin(context)){
			boolean first = cp.readBoolean(PREFERENCES_AD_KEY_FIRST_SHOW_COINS, true);
			int firstCoin = cp.readInt(PREFERENCES_AD_KEY_FIRST_COIN, 0);		
			int everydayCoin = cp.readInt(PREFERENCES_AD_KEY_EVERYDAY_COIN, 0);	
			
			// The first grant sets the balance rather than adding to it, and records the time so
			// no daily grant follows the same day; e.g. firstCoin 50 and everydayCoin 10 give 50,
			// then 60 on a launch the next day.
			if(first && firstCoin > 0){
				// 首次进入赠送积分
				AdHelper.coinToast(context, "恭喜您！", "首次登录获得" + firstCoin + "个积分");
				cp.saveBoolean(PREFERENCES_AD_KEY_FIRST_SHOW_COINS, false);
				cp.saveInt(PREFERENCES_AD_KEY_COINS, firstCoin);
				cp.saveLong(PREFERENCES_AD_KEY_LAST_COINS_ADD_TIME, System.currentTimeMillis());
			} else if(everydayCoin > 0){
				// 每日登录积分增加
				long lastTime = cp.readLong(PREFERENCES_AD_KEY_LAST_COINS_ADD_TIME, 0);
				if(!TimeHelper.isTodayTime(lastTime)){	
					// 每日登录获取积分
					AdHelper.coinToast(context, "恭喜您！", "每天登录获得" + everydayCoin + "个积分");
					cp.saveInt(PREFERENCES_AD_KEY_COINS, cp.readInt(PREFERENCES_AD_KEY_COINS, 0) + everydayCoin);
					cp.saveLong(PREFERENCES_AD_KEY_LAST_COINS_ADD_TIME, System.currentTimeMillis());
				}
			}	
		}
	}
		
	/**
	 * 广告购买积分模式开始
	 * @param context
	 */
	public static void startAdModeBuyCoin(final Activity context){
		// Closing the wall opened from the buy dialog reruns refresh, so the prompt repeats until
		// the threshold is met or coins are spent.
		coinListener = new OnDismissListener() {				
			@Override
			public void onDismiss(DialogInterface dialog) {
				AdHelper.dispatchOnResume(context);
			}
		};
		AdBannerHelper.initAdSetting(context);
		refresh(context);
	}
	/**
	 * 广告购买积分模式恢复
	 * @param context
	 */
	public static void dispatchOnResume(final Activity context){		
		refresh(context);
	}
	
	/**
	 * 更新广告购买积分模式界面
	 * @param context
	 */
	private static void refresh(Activity context){
		CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		// Defaults to consume mode; only buy mode acts here, and only until the removed flag is
		// set.
		int adMode = cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_AD_MODE, AD_MODE_CONSUME);
		if(adMode == AD_MODE_BUY && !hadRemovedCoinDialog(context)){
			long showBuyTime = cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_TIME, 0);
			int coin = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0);
			int showBuyCoin = cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_COIN, 0);
			
			// A show-buy time of 0 selects the launch-count rule; otherwise reading time decides.
			if(showBuyTime == 0){
				// 与打开次数有关
				int openTimes = cp.readInt(AdHelper.PREFERENCES_AD_KEY_OPEN_TIMES, 1);
				int showBuyTimes = cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_TIMES, 0);
				
				// E.g. openTimes 3 and showBuyTimes 3: 20 coins against showBuyCoin 30 shows the
				// dialog, while 40 coins spends 30, leaves 10 and sets the removed flag.
				if(openTimes >= showBuyTimes){
					if(coin < showBuyCoin){
						AdHelper.showBuyCoinDialog(context);
					} else{
						removeCoinDialog(context, showBuyCoin);
					}
				}
			} else{
				// 与阅读时间有关
				long totalRunTime = cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_READ_TIME, 0);
				if(totalRunTime >= showBuyTime){
					if(coin < showBuyCoin){
						AdHelper.showBuyCoinDialog(context);
					} else{
						removeCoinDialog(context, showBuyCoin);
					}
				} else{
					// 剩余时间到达后再弹出购买积分对话框
					Message msg = new Message();
					msg.what = 1;
					msg.obj = context;
					msg.arg1 = (int) (showBuyTime - totalRunTime);
					showBuyCoinHandler.removeMessages(1);
					showBuyCoinHandler.sendMessageDelayed(msg, (showBuyTime - totalRunTime) * 1000);
				}
			}
		}
	}
	
	private static boolean hadRemovedCoinDialog(Context context) {
		return new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME).readBoolean(PREFERENCES_KEY_REMOVED_DIALOG, false);
	}
	
	/**
	 * Spends through costCoins, which never lets the balance go below zero, then sets the flag
	 * that stops refresh.
	 */
	private static void removeCoinDialog(Context context, int coin) {
		AdHelper.costCoins(context, coin);
		new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME).saveBoolean(PREFERENCES_KEY_REMOVED_DIALOG, true);
	}	
	
	/**
	 * Expects msg.obj to be the Activity captured by refresh.
	 */
	private static Handler showBuyCoinHandler = new Handler(new Handler.Callback() {			
		@Override
		public boolean handleMessage(Message msg) {
			
			Activity context = (Activity) msg.obj;
			
			CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
			
			// Adds the seconds waited, which bring the reading time up to the threshold.
			AdHelper.addReadTime(context, msg.arg1);
			
			// Shows the dialog only if still short; unlike refresh it does not spend coins when
			// the balance is enough.
			int coin = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0);
			int showBuyCoin = cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_COIN, 0);
			if(coin < showBuyCoin){
				AdHelper.showBuyCoinDialog(context);
			}
			
			return false;
		}
	});
	
	/**
	 * Set by startAdModeBuyCoin and attached to the wall opened from a BUY_COIN dialog.
	 */
	protected static OnDismissListener coinListener;
	
	/**
	 * 终止广告购买积分模式
	 */
	public static void stopAdModeBuyCoin(){
		// Drops the pending delayed check; coinListener is left in place.
		showBuyCoinHandler.removeMessages(1);
	}
	
	/**
	 * 获取是否显示积分
	 * @param context
	 * @return
	 */
	public static boolean isShowCoin(Context context){
		// True only when a positive threshold is set and reading time has reached it, e.g.
		// threshold 300 with 299 seconds read gives false; an absent or zero threshold always
		// gives false.
		boolean showCoin = false;
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		long showCoinTimes = cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_COIN_TIME, 0);
		if(showCoinTimes > 0){
			// 与时间有关
			long totalRunTime = cp.readLong(AdBannerHelper.PREFERENCES_AD_KEY_READ_TIME, 0);
			if(totalRunTime >= showCoinTimes){
				showCoin = true;
			}
		}
		return showCoin;
	}
	
	/**
	 * 积分增加时提示界面
	 * @param context
	 * @param title 显示的title文字
	 * @param info  显示的info文字
	 */
	public static void coinToast(Context context, String title, String info){
		// Inflates the coin layout and hands it to CustomPrint.show instead of a plain text toast.
		ResInit.initRalteTiaCoins();
		View view = LayoutInflater.from(context).inflate(ResInit.r_layout_common_apk_wall_coins, null);
		((TextView) view.findViewById(ResInit.r_id_apk_wall_coins_tv_title)).setText(title);
		((TextView) view.findViewById(ResInit.r_id_apk_wall_coins_tv_info)).setText(info);
		CustomPrint.show(context, view);
	}
	
	public static void addCoins(Context context, int num){
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		// Adds without any upper bound.
		cp.saveInt(PREFERENCES_AD_KEY_COINS, cp.readInt(PREFERENCES_AD_KEY_COINS, 0) + num);
	}

	public static void costCoins(Context context, int num){
		CustomPreferences cp = new CustomPreferences(context, PREFERENCES_AD_FILE_NAME);
		// Never stores a negative balance: 5 coins minus 8 stores 0.
		int n = cp.readInt(PREFERENCES_AD_KEY_COINS, 0) - num;
		cp.saveInt(PREFERENCES_AD_KEY_COINS, n > 0 ? n : 0);
	}
	
	/**
	 * 每天运行获取积分
	 * @param context
	 * @param packName
	 * @param versionCode
	 * @param coin
	 */
	public static void getRunCoin(Context context, String packName, int versionCode, int coin){
		// Tracks each package and version pair separately, so a new versionCode pays again at
		// once.
		DefaultAdCoinHanlder adCoinHanlder = new DefaultAdCoinHanlder(context);
		// A known pair pays only when its last payout was not today; an unknown pair is recorded
		// and paid immediately.
		if(adCoinHanlder.isRunInfoExist(packName, versionCode)){
			long lastTime = adCoinHanlder.getLastTime(packName, versionCode);
			if(!TimeHelper.isTodayTime(lastTime)){					
				adCoinHanlder.updateLastTime(packName, versionCode, System.currentTimeMillis());
				addCoins(context, coin);
				AdHelper.coinToast(context, "恭喜您！", "每天运行获得" + coin + "个积分");
			}
		} else{
			adCoinHanlder.addRunInfo(packName, versionCode, System.currentTimeMillis());
			addCoins(context, coin);
			AdHelper.coinToast(context, "恭喜您！", "每天运行获得" + coin + "个积分");
		}
	}
	
	public static final int AD_MODE_CONSUME = 1;
	public static final int AD_MODE_BUY = 2;
	/**
	 * 消耗积分
	 * @param context
	 * @param chapterTag 章节标识，章节标识不能为空
	 * @throws Exception
	 */
	public static void consumeCoins(final Activity context, String chapterTag) throws Exception{		
		// An empty tag is rejected the same way as null, before any state is read.
		if(chapterTag == null || "".equals(chapterTag)){
			throw new IllegalArgumentException("the argument chapterTag can't be null or an empty string.");
		}
		
		AdBannerHelper.initAdSetting(context);
		
		DefaultAdCoinHanlder adCoinHanlder = new DefaultAdCoinHanlder(context);
		CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		int adMode = cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_AD_MODE, AD_MODE_CONSUME);
		// Chapters already recorded cost nothing and change nothing.
		if(!adCoinHanlder.isChapterExist(chapterTag)){
			if(adMode == AD_MODE_CONSUME){
				// 需要消耗积分
				int chapterCount = adCoinHanlder.getChapterCount();
				int consumeCount = cp.readInt(PREFERENCES_AD_KEY_COINS_CONSUME_COUNT, DEFAULT_COINS_CONSUME);
				int chapterNumRead = cp.readInt(AdHelper.PREFERENCES_AD_KEY_CHAPTER_NUM_READ, 0);
				
				// Chapters still covered by paid rounds: chapterNumRead 5, consumeCount 1 and 5
				// recorded give 0, so a charge is due; after paying, consumeCount becomes 2 and
				// the next new chapter gives 10 - 6 = 4 and is free.
				int chapterLeftCount = chapterNumRead * consumeCount - chapterCount;
				int coins = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0);
				int coinNumRead = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COIN_NUM_READ, 0);	
								
				if(chapterLeftCount <= 0){
					// 浏览的新章节应该消耗积分
					if(coinNumRead > 0 && chapterNumRead > 0){							
						// With enough coins the charge, count increase and record all happen;
						// otherwise the chapter is not recorded, so the retry from
						// onActivityResult charges it again.
						if(coins >= coinNumRead){
							// 积分足够，扣除积分
							AdHelper.costCoins(context, coinNumRead);
							
							AdHelper.coinToast(context, "解锁" + chapterNumRead + "个章节", "消耗" + coinNumRead +"个积分");
							cp.saveInt(PREFERENCES_AD_KEY_COINS_CONSUME_COUNT, consumeCount + 1);
							// 把新章节插入保存，以免重复扣除积分
							adCoinHanlder.addChapter(chapterTag);
						} else{
							// 积分不足，显示积分不足对话框
							showAdDialog(context, AdHelper.DIALOG_COIN_RUN_OUT);
						}
					} else{
						// 未设置消耗积分，只做保存
						adCoinHanlder.addChapter(chapterTag);
					}
				} else{
					// 只做保存，不扣除积分
					adCoinHanlder.addChapter(chapterTag);
					
					// 剩余可读章节不多于2个且积分不足以消耗时，显示积分快用完对话框
					if(coins < coinNumRead && chapterLeftCount <= 2){
						// Warns once at most two covered chapters remain and the balance cannot
						// pay the next round, e.g. 2 left, 3 coins, cost 10; the dialog itself may
						// be suppressed by preference.
						if(coinNumRead > 0 && chapterNumRead > 0){
							showAdDialog(context, AdHelper.DIALOG_COIN_NOT_ENOUGH);
						}
					}				
				}
			} else{
				// 只做保存，不扣除积分
				adCoinHanlder.addChapter(chapterTag);
			}
			
		} 
	}
	
	/**
	 * 获取下载状态
	 * @param context		上下文
	 * @param fileUrl		文件地址，可通过downloadInfo.file获得
	 * @return
	 */
	public static int getAdState(Context context, String fileUrl){
		// A finished download's state is refined by DownloadFileDao; every other state is returned
		// as is.
		DefaultStateHandler stateHandler = new DefaultStateHandler(context);
		DownloadFileDao downloadFileDao = new DownloadFileDao(context);
		int state = stateHandler.getDownloadState(fileUrl);
		if(state == FileDownloader.STATE_FINISHED){
			state = downloadFileDao.getFileSate(fileUrl);
		}
		return state;
	}
	
	/**
	 * 弹出广告墙
	 * @param context
	 * @param showRemove
	 * @param portrait 设为<code>true</code>则为纵向，否则为横向
	 */
	public static void showRalteTia(Context context, boolean showRemove, boolean portrait){
		// Orientation is given by the caller here; the overloads below derive it from the current
		// configuration.
		ResInit.initRalteTia();
		new WallDialog(context, ResInit.r_style_dialog, showRemove, portrait).show();
	}
	
	/**
	 * 显示广告墙
	 * @param context
	 */
	public static void showRalteTia(Context context){
		ResInit.initRalteTia();
		new WallDialog(context, ResInit.r_style_dialog, true, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT).show();
	}
	
	/**
	 * 显示广告墙并获得关闭事件
	 * @param context
	 * @param listener 监听器
	 */
	public static void showRalteTiaForResult(Activity context, OnDismissListener listener){
		ResInit.initRalteTia();
		WallDialog dialog = new WallDialog(context, ResInit.r_style_dialog, true, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		// The listener fires on dismissal, which the run-out and buy-coin flows use to continue.
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
	
	/**
	 * 显示广告列表
	 * @param context
	 * @param listener
	 */
	public static void showRalteTiaList(Context context, OnRalteTiaListParseListener listener){
		new RalteTiaHelper(context, listener).showRalteTiaList();
	}
	
	
	public static boolean isChapterExist(Context context, final String chapterTag){	
		// The chapter tag is bound as a query argument; result stays null when no row matches.
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from ad_coin_chapter where chapter_tag = ?";
				cursor = db.rawQuery(sql, new String[]{String.valueOf(chapterTag)});
				if(cursor.moveToNext()){
					result = true;
				}				
			}
		};
		
		AdCoinDB.getInstance(context).readOperator(readOperator);
		
		// A null result, meaning no row or the operator never ran, is reported as false.
		return readOperator.result != null ? (Boolean) readOperator.result : false;
	}
	
	/**
	 * 弹出去广告、积分不足或购买积分等提示对话框
	 * @param context
	 */
	public static void showAdDialog(final Activity context, final int dialogType){

		final CustomPreferences cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		
		// The not-enough dialog is skipped entirely once the user chose not to see it.
		if(dialogType == DIALOG_COIN_NOT_ENOUGH){
			if(!cp.readBoolean(PREFERENCES_AD_KEY_SHOW_NOT_ENOUGH_DIALOG, true)){
				return;
			}
		}
		
		ResInit.initAdDialog();
		AdBannerHelper.initAdSetting(context);
		
		final Dialog dialog = new Dialog(context, ResInit.r_style_theme_dialog_transparentbackground);
		View view = LayoutInflater.from(context).inflate(ResInit.r_layout_common_banner_dialog, null);
		
		TextView infoTv = (TextView) view.findViewById(ResInit.r_id_common_dialog_tv_info);
		
		ImageButton removeIb = (ImageButton) view.findViewById(ResInit.r_id_common_dialog_ib_remove);
		ImageButton coinIb = (ImageButton) view.findViewById(ResInit.r_id_common_dialog_ib_coin);
		ImageButton continueIb = (ImageButton) view.findViewById(ResInit.r_id_common_dialog_ib_continue);
		
		TextView coinTotalTv = (TextView) view.findViewById(ResInit.r_id_common_dialog_tv_coin_total);
		// The current balance is shown in every dialog type.
		int coinTotal = cp.readInt(PREFERENCES_AD_KEY_COINS, 0);
		coinTotalTv.setText("您当前的积分：" + coinTotal);
		
		
		switch (dialogType) {
		case DIALOG_REMOVE_AD:
			
			// Shows the removal cost and duration from preferences.
			infoTv.setText("仅需" + cp.readInt(AdHelper.PREFERENCES_AD_KEY_COIN_NUM_REMOVE, 0) +
					"积分即可去除广告" + cp.readInt(AdHelper.PREFERENCES_AD_KEY_DAY_NUM_REMOVE, 0) + 
					"天，下载试用免费精品应用获取积分！");
			
			break;
		case DIALOG_COIN_NOT_ENOUGH:
			
			infoTv.setText("积分快用完啦！下载试用免费精品应用获取积分，立即获取积分？");
			// The remove button is reused as "don't show again"; its click handler stores that
			// choice for this type.
			removeIb.setBackgroundResource(ResInit.r_drawable_common_banner_dialog_not_show_bg);
						
			break;
		case DIALOG_COIN_RUN_OUT:		
		case DIALOG_COIN_BUY_COIN:
			
			// Cancelling with back also finishes the Activity, so the caller cannot continue
			// without coins.
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					context.finish();
				}
			});	
			
			if(dialogType == DIALOG_COIN_RUN_OUT){
				infoTv.setText("仅需" + cp.readInt(AdHelper.PREFERENCES_AD_KEY_COIN_NUM_READ, 0) +
						"积分即可续读" + cp.readInt(AdHelper.PREFERENCES_AD_KEY_CHAPTER_NUM_READ, 0) + 
						"章精彩内容，下载试用免费精品应用获取积分，立即获取积分？");
			} else if(dialogType == DIALOG_COIN_BUY_COIN){
				infoTv.setText("仅需" + cp.readInt(AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_COIN, 0) + 
						"积分即可永久免费使用！下载试用免费精品应用获取积分，立即获取积分？");
			}
			// Only the coin button remains, switched to a wider 205dp background.
			removeIb.setVisibility(View.GONE);
			continueIb.setVisibility(View.GONE);
			coinIb.setBackgroundResource(ResInit.r_drawable_common_banner_dialog_coin2_bg);
			ViewGroup.LayoutParams lp = coinIb.getLayoutParams();
			lp.width = Pixels.dip2px(context, 205);
			coinIb.setLayoutParams(lp);
			
			break;
		default:
			break;
		}
		
		removeIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(dialogType == DIALOG_COIN_NOT_ENOUGH){
					cp.saveBoolean(PREFERENCES_AD_KEY_SHOW_NOT_ENOUGH_DIALOG, false);
				} else{
					// Already removed gives a notice; enough coins removes ads and deducts
					// directly; too few opens the wall instead.
					if(AdHelper.hasAdRemoved(context)){	
						CustomPrint.show(context, "已去除广告，请稍等或重新打开！");
					} else{
						int coinNumRemove = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COIN_NUM_REMOVE, 0);
						int coins = cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0);
						if(coins >= coinNumRemove){	
							AdBannerHelper.removeAd(context);
							cp.saveInt(AdHelper.PREFERENCES_AD_KEY_COINS, coins - coinNumRemove);
							Toast.makeText(context, "去广告成功，广告稍后自动消失.", Toast.LENGTH_LONG).show();
						} else{		
							showRalteTia(context);
							CustomPrint.show(context, "积分不足！免费安装应用获取积分！");
						}
					}
				}
				
			}
		});
		
		coinIb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Run-out opens the wall with the chapter listener stored by startBanner, buy-coin
				// with coinListener, which reruns refresh, and other types open the plain wall.
				if(dialogType == DIALOG_COIN_RUN_OUT){
					AdHelper.showRalteTiaForResult(context, AdBannerHelper.chapterListener);
				} else if(dialogType == DIALOG_COIN_BUY_COIN){
					AdHelper.showRalteTiaForResult(context, AdHelper.coinListener);
				} else{
					showRalteTia(context);
				}
			}
		});
		
		continueIb.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * 页面退出对话框点击事件接口
	 * <p>监听器接口，主要用于退出对话框的更多和退出监听
	 */
	public interface OnExitDialogListener{
		
		/**
		 * 点击“更多”按钮触发此方法
		 * @param view “更多”按钮对应的View
		 */
		abstract void onMoreClick(View view);
		
		/**
		 * 点击”退出“按钮触发此方法
		 * @param view “退出”按钮对应的View
		 */
		abstract void onExitClick(View view);
		
		/**
		 * 点击“更多”或“退出”或对话框消失时调用此方法
		 */
		abstract void onDialogDismiss();
		
		/**
		 * 对话框显示时调用此方法
		 */
		abstract void onDialogShow();
	}
}
