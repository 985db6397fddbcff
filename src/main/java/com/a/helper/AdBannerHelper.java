/*
 * Runs a rotating banner inside an activity's layout. The constructor looks up the banner views by
 * ResInit ids, wires the remove button to the remove-ad dialog, and creates a RalteTiaHelper whose
 * URL and file parse callbacks both go to postShow. show() starts that fetch. postShow filters the
 * list and posts run, which queues a message to dataHandler. The handler fills the views, animates
 * them, sets a click that downloads the shown entry, and posts run again. The static methods write
 * the ad-removal flag and copy one parsed AdSetting into the shared ad preferences file.
 */
package com.a.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.download.AdDownloader;
import com.ads.entity.AdSetting;
import com.ads.entity.AdSettingParser;
import com.ads.entity.RalteTiaDownloadInfo;

import common.R.ResInit;

import obberel.image.AsyncImageLoader;
import obberel.system.CustomAnimation;
import obberel.system.CustomPreferences;
import obberel.system.CustomPrint;
import obberel.system.MathHelper;

import java.util.ArrayList;

/**
 * 类说明： 应用界面banner广告状态
 * 
 */
class AdBannerHelper {
	/**
	 * These keys name values in the preferences file AdHelper.PREFERENCES_AD_FILE_NAME, and
	 * initAdSetting copies most of them from AdSetting. The read-time key is not among the ones it
	 * writes.
	 */
	public static final String PREFERENCES_AD_KEY_SHOW_COIN_TIME = "showcointime";
	public static final String PREFERENCES_AD_KEY_SHOW_BANNER = "showbanner";
	public static final String PREFERENCES_AD_KEY_SHOW_REMOVE_AD = "showremovead";
	public static final String PREFERENCES_AD_KEY_READ_TIME = "readtime";
	/**
	 * removeAd and notRemoveAd both write this flag, but only removeAd writes the last-remove
	 * timestamp.
	 */
	protected static final String PREFERENCES_AD_KEY_REMOVE = "hasadremove";
	protected static final String PREFERENCES_AD_KEY_LAST_REMOVE_TIME = "lastremovetime";
	public static final String PREFERENCES_AD_KEY_AD_MODE = "admode";
	public static final String PREFERENCES_AD_KEY_SHOW_BUY_TIMES = "showbuytimes";
	public static final String PREFERENCES_AD_KEY_SHOW_BUY_TIME = "showbuytime";
	public static final String PREFERENCES_AD_KEY_SHOW_BUY_COIN = "showbuycoin";
	/**
	 * This is the delay in milliseconds between banners: 15 * 1000 = 15000, so each entry stays up
	 * for 15 seconds.
	 */
	private static final long DEFAULT_SHOW_TIME = 15 * 1000L;
	/**
	 * This flag is set after the first initAdSetting call, so later calls skip the parse entirely.
	 */
	private static final String PREFERENCES_AD_KEY_HAS_INIT_SETTINGS = "hasinitsettings";
	protected static final boolean AD_BANNER_ON = true;
	private Activity context;
	private LinearLayout bannerParentLl;
	private ImageView bannerIconIv;
	private TextView bannerTitleTv;
	private TextView bannerIntroTv;
	private ImageButton bannerRemoveIb;
	/**
	 * postShow replaces this list, and index must always stay below its size.
	 */
	private ArrayList<RalteTiaDownloadInfo> bannerList = new ArrayList<RalteTiaDownloadInfo>();
	/**
	 * This is the index that run will queue next. postShow resets it to 0 for each new list.
	 */
	private int index = 0;
	private RalteTiaHelper ralteTiaHelper;
	protected static DialogInterface.OnDismissListener chapterListener;

	/**
	 * Queues a show message for the current index, then advances the index. The message carries
	 * the index it was queued for, so after postShow the first banner shown is index 0. The index
	 * wraps to 0 at the end of the list.
	 */
	private final Runnable run = new Runnable() {
		@Override
		public void run() {
			Message msg = dataHandler.obtainMessage();
			msg.arg1 = index;
			msg.sendToTarget();
			index++;
			if (index >= bannerList.size()) {
				index = 0;
			}
		}
	};
	/**
	 * The handler is built without a Looper argument, so it binds to the Looper of the thread that
	 * constructs the helper. Because handleMessage touches views, the helper must be created on
	 * the main thread.
	 */
	private final Handler dataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Once ads are removed or the activity is finished or destroyed, the banner is hidden
			// and the cycle stops, because the next run is only posted in the else branch.
			if (AdHelper.hasAdRemoved(context) || context.isFinishing() || context.isDestroyed()) {
				bannerParentLl.setVisibility(View.GONE);
				dataHandler.removeCallbacks(run);
			} else {
				final RalteTiaDownloadInfo ralteTiaDownloadInfo = bannerList
						.get(msg.arg1);
				bannerParentLl.setVisibility(View.VISIBLE);
				AsyncImageLoader
						.loadViewImage(ralteTiaDownloadInfo.icon, bannerIconIv,
								bannerParentLl);
				bannerTitleTv.setText(ralteTiaDownloadInfo.name);
				bannerIntroTv.setText(ralteTiaDownloadInfo.describe);

				startBannerAnimation();

				// The listener is replaced on every tick, so a click always downloads the entry
				// currently on screen rather than an earlier one.
				bannerParentLl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AdDownloader downloader = AdDownloader.getInstance(
								context, ralteTiaDownloadInfo, false);
						downloader.startDownload();
					}
				});
				// run sends its message at once, so this delay is the display time. With three
				// entries, index 0 shows at 0 s, 1 at 15 s, 2 at 30 s and 0 again at 45 s.
				dataHandler.postDelayed(run, DEFAULT_SHOW_TIME);
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});

	/**
	 * The activity's content view must already hold the banner views. If the remove button id is
	 * missing, findViewById returns null and setting its listener throws.
	 */
	protected AdBannerHelper(Activity context, boolean showRemove) {
		this.context = context;

		init(showRemove);
	}

	/**
	 * Nothing is shown until a parse callback reaches postShow. A later result restarts the cycle
	 * at index 0.
	 */
	protected void show() {
		ralteTiaHelper.showRalteTiaList();
	}

	private void init(boolean showRemove) {
		ResInit.initBanner();
		bannerParentLl = (LinearLayout) context
				.findViewById(ResInit.r_id_banner_ll_parent);
		bannerIconIv = (ImageView) context
				.findViewById(ResInit.r_id_banner_iv_icon);
		bannerTitleTv = (TextView) context
				.findViewById(ResInit.r_id_banner_tv_title);
		bannerIntroTv = (TextView) context
				.findViewById(ResInit.r_id_banner_tv_intro);
		bannerRemoveIb = (ImageButton) context
				.findViewById(ResInit.r_id_banner_ib_remove);
		bannerRemoveIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdHelper.showAdDialog(context, AdHelper.DIALOG_REMOVE_AD);
			}
		});
		if (!showRemove) {
			bannerRemoveIb.setVisibility(View.GONE);
		}
		ralteTiaHelper = new RalteTiaHelper(context, new OnRalteTiaListParseListener() {

			@Override
			public void onUrlParseOk(ArrayList<RalteTiaDownloadInfo> ralteTiaList) {
				postShow(ralteTiaList);
			}

			@Override
			public void onFileParseOk(ArrayList<RalteTiaDownloadInfo> ralteTiaList) {
				postShow(ralteTiaList);
			}
		});
	}

	private void postShow(ArrayList<RalteTiaDownloadInfo> ralteTiaList) {
		// Any pending run and show message is cleared first, so a second parse result (from file,
		// then from URL) does not start a second cycle or show an index of the old list. An empty
		// list posts nothing and leaves the banner's visibility as it was.
		dataHandler.removeCallbacks(run);
		// Messages from run are obtained without a what, so they carry 0. Removing what 0 drops
		// any queued show message for the old list.
		dataHandler.removeMessages(0);
		bannerList = RalteTiaHelper.getBannerList(ralteTiaList);
		if (bannerList.size() > 0) {
			// Resetting the index here means the first message posted by run carries index 0 of
			// the new list.
			index = 0;
			dataHandler.post(run);
		}
	}

	/**
	 * Stores the removal flag as true together with the current time in milliseconds. notRemoveAd
	 * clears only the flag and leaves that timestamp in place.
	 */
	public static void removeAd(Context context) {
		CustomPreferences preferences = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		preferences.saveBoolean(PREFERENCES_AD_KEY_REMOVE, true);
		preferences.saveLong(PREFERENCES_AD_KEY_LAST_REMOVE_TIME,
				System.currentTimeMillis());
		CustomPrint.d(RalteTiaHelper.class, "removeAd");
	}

	public static void notRemoveAd(Context context) {
		CustomPreferences preferences = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		preferences.saveBoolean(PREFERENCES_AD_KEY_REMOVE, false);
		CustomPrint.d(RalteTiaHelper.class, "notRemoveAd");
	}

	/**
	 * Runs the parse only once. The has-init flag is saved even when parse() returns null, so a
	 * failed parse is never retried and none of the setting keys get written.
	 */
	protected static void initAdSetting(Context context) {
		CustomPreferences preferences = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);
		boolean hasInit = preferences.readBoolean(
				PREFERENCES_AD_KEY_HAS_INIT_SETTINGS, false);
		if (!hasInit) {
			AdSettingParser adSettingParser = new AdSettingParser(context);
			AdSetting adSetting = adSettingParser.parse();
			if (adSetting != null) {
				preferences.saveInt(AdHelper.PREFERENCES_AD_KEY_COIN_NUM_REMOVE,
						adSetting.getCoinNumRemove());
				preferences.saveInt(AdHelper.PREFERENCES_AD_KEY_DAY_NUM_REMOVE,
						adSetting.getDayNumRemove());
				preferences.saveInt(
						AdHelper.PREFERENCES_AD_KEY_COIN_NUM_READ,
						adSetting.getCoinNumRead());
				preferences.saveInt(
						AdHelper.PREFERENCES_AD_KEY_CHAPTER_NUM_READ,
						adSetting.getChapterNumRead());
				preferences.saveBoolean(PREFERENCES_AD_KEY_SHOW_REMOVE_AD,
						adSetting.isShowRemove());
				preferences.saveBoolean(PREFERENCES_AD_KEY_SHOW_BANNER,
						adSetting.isShowBanner());
				preferences.saveLong(PREFERENCES_AD_KEY_SHOW_COIN_TIME,
						adSetting.getShowCoinTime());
				preferences.saveLong(AdHelper.PREFERENCES_AD_KEY_EYES_PROTECT_TIME,
						adSetting.getEyesProtectTime());
				preferences.saveInt(AdHelper.PREFERENCES_AD_KEY_FIRST_COIN,
						adSetting.getFirstCoin());
				preferences.saveInt(
						AdHelper.PREFERENCES_AD_KEY_EVERYDAY_COIN,
						adSetting.getEverydayCoin());
				preferences.saveInt(
						AdBannerHelper.PREFERENCES_AD_KEY_AD_MODE,
						adSetting.getAdMode());
				preferences.saveInt(
						AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_TIMES,
						adSetting.getShowBuyTimes());
				preferences.saveLong(
						AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_TIME,
						adSetting.getShowBuyTime());
				preferences.saveInt(
						AdBannerHelper.PREFERENCES_AD_KEY_SHOW_BUY_COIN,
						adSetting.getShowBuyCoin());
			}
			preferences.saveBoolean(PREFERENCES_AD_KEY_HAS_INIT_SETTINGS, true);
		}
	}

	/**
	 * A random style number from MathHelper.getRandomInt(0, 4) picks the animation set, so
	 * successive banners may enter in different ways.
	 */
	private void startBannerAnimation() {
		AnimationSet animationSet = CustomAnimation.getAnimationSet(
				bannerParentLl, MathHelper.getRandomInt(0, 4));
		bannerParentLl.startAnimation(animationSet);
	}
}
