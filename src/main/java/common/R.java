package common;

/**
 * 广告代码使用的资源id
 * <p>The ad code finds its resources through ResInit, whose init methods fill the ids before
 * use. Only the notification layouts are resources of this program (com.g365.accelerate.R); the
 * ad wall, banner, exit, coin and eyes protect resources are not in it, so their ids stay 0.
 */
public final class R {

	private R() {
	}

	public static final class ResInit {

		private ResInit() {
		}

		public static int r_style_dialog;
		public static int r_style_theme_dialog_transparentbackground;

		public static int r_layout_common_notification;
		public static int r_id_notification_iv_icon;
		public static int r_id_notification_tv_title;
		public static int r_id_notification_tv_intro;

		public static int r_layout_common_notification_download;
		public static int r_id_notification_download_tv_title;
		public static int r_id_notification_download_tv_progress;
		public static int r_id_notification_download_tv_speed;
		public static int r_id_notification_download_pb_progressbar;

		public static int r_layout_common_apk_wall;
		public static int r_id_apk_wall_tv_back;
		public static int r_id_apk_wall_ll_describe;
		public static int r_id_apk_wall_lv_list;
		public static int r_id_apk_wall_tv_coins;

		public static int r_layout_common_apk_wall_item;
		public static int r_id_apk_wall_iv_icon;
		public static int r_id_apk_wall_tv_title;
		public static int r_id_apk_wall_tv_size;
		public static int r_id_apk_wall_tv_intro;
		public static int r_id_apk_wall_tv_describe;
		public static int r_id_apk_wall_tv_download;
		public static int r_drawable_apk_wall_download;
		public static int r_drawable_apk_wall_downloading;
		public static int r_drawable_apk_wall_continue;
		public static int r_drawable_apk_wall_install;
		public static int r_drawable_apk_wall_run;

		public static int r_layout_common_apk_wall_coins;
		public static int r_id_apk_wall_coins_tv_title;
		public static int r_id_apk_wall_coins_tv_info;

		public static int r_id_banner_ll_parent;
		public static int r_id_banner_iv_icon;
		public static int r_id_banner_tv_title;
		public static int r_id_banner_tv_intro;
		public static int r_id_banner_ib_remove;

		public static int r_layout_common_banner_dialog;
		public static int r_id_common_dialog_tv_info;
		public static int r_id_common_dialog_ib_remove;
		public static int r_id_common_dialog_ib_coin;
		public static int r_id_common_dialog_ib_continue;
		public static int r_id_common_dialog_tv_coin_total;
		public static int r_drawable_common_banner_dialog_coin2_bg;
		public static int r_drawable_common_banner_dialog_not_show_bg;

		public static int r_layout_common_exit_dialog;
		public static int r_id_common_exit_dialog_ll_ad;
		public static int r_id_common_exit_dialog_iv_icon;
		public static int r_id_common_exit_dialog_tv_title;
		public static int r_id_common_exit_dialog_tv_size;
		public static int r_id_common_exit_dialog_tv_coin;
		public static int r_id_common_exit_dialog_tv_intro;
		public static int r_id_common_exit_dialog_ib_download;
		public static int r_id_common_exit_dialog_ib_exit;
		public static int r_id_common_exit_dialog_ib_more;
		public static int r_id_common_exit_dialog_ib_cancle;
		public static int r_drawable_common_exit_dialog_more_novel_bg;
		public static int r_drawable_common_exit_dialog_more_comic_bg;

		public static int r_layout_common_eyes_protect_port;
		public static int r_layout_common_eyes_protect_land;
		public static int r_id_common_eyes_protect_ll_ad;
		public static int r_id_common_eyes_protect_iv_icon;
		public static int r_id_common_eyes_protect_tv_title;
		public static int r_id_common_eyes_protect_tv_size;
		public static int r_id_common_eyes_protect_tv_coin;
		public static int r_id_common_eyes_protect_tv_intro;
		public static int r_id_common_eyes_protect_ib_install;
		public static int r_id_common_eyes_protect_ib_not_prompt;
		public static int r_id_common_eyes_protect_iv_continue;

		/**
		 * 推送通知栏资源
		 */
		public static void initAdRes() {
			r_layout_common_notification = com.g365.accelerate.R.layout.common_notification;
			r_id_notification_iv_icon = com.g365.accelerate.R.id.notification_iv_icon;
			r_id_notification_tv_title = com.g365.accelerate.R.id.notification_tv_title;
			r_id_notification_tv_intro = com.g365.accelerate.R.id.notification_tv_intro;
		}

		/**
		 * 下载通知栏资源
		 */
		public static void initNotificationDownloadRes() {
			r_layout_common_notification_download = com.g365.accelerate.R.layout.common_notification_download;
			r_id_notification_download_tv_title = com.g365.accelerate.R.id.notification_download_tv_title;
			r_id_notification_download_tv_progress = com.g365.accelerate.R.id.notification_download_tv_progress;
			r_id_notification_download_tv_speed = com.g365.accelerate.R.id.notification_download_tv_speed;
			r_id_notification_download_pb_progressbar = com.g365.accelerate.R.id.notification_download_pb_progressbar;
		}

		// The resources of the following parts are not in this program: their ids stay 0.

		public static void initRalteTia() {
		}

		public static void initRalteTiaItem() {
		}

		public static void initRalteTiaCoins() {
		}

		public static void initBanner() {
		}

		public static void initAdDialog() {
		}

		public static void initExitDialog() {
		}

		public static void initEyesProtectDialog() {
		}
	}
}
