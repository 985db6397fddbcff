/*
 * Shows a list of downloadable offers with the current coin balance, keeps each row in step with
 * download and install broadcasts, and credits coins for offers whose package appears among recent
 * tasks. onCreate sets up the window, registers two receivers, starts loading the list through
 * AdHelper and asks for a first balance repaint. onStop unregisters both receivers and calls the
 * stored dismiss listener. Every focus change starts a background pass over uncredited entries,
 * and coinHandler then repaints the balance and rows on the thread that created the dialog. Both
 * receivers find a row by matching its url.
 */
package com.a.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.adapter.WallAdapter;
import com.ads.entity.RalteTiaDownloadInfo;
import com.ads.entity.DownloadFileDao;
import com.a.helper.AdHelper;
import com.a.helper.OnRalteTiaListParseListener;
import com.a.interfaces.OnStateChangeRepainter;
import com.ad.download.AdDownloader;
import com.ad.receiver.StateChangeReceiver;

import common.R.ResInit;

import obberel.system.CustomPreferences;

import java.util.ArrayList;

public class WallDialog extends Dialog {
	/**
	 * Upper bound passed to getRecentTasks, so a package earns coins only if its task is among
	 * this many recent ones.
	 */
	private static final int MAX_RECENT_TASK_NUM = 30;
	public static final String WALL_UPDATE_MSG = "wall_update_msg";
	public static final String DATA_KEY_RALTETIA_SHOW_REMOVE = "showremove";
	public static final String DATA_KEY_RALTETIA_PORTRAIT = "portrait";
	private DialogInterface.OnDismissListener listener;
	/**
	 * Starts empty so the first adapter and any early broadcast see an empty list; it is replaced
	 * whole when AdHelper delivers parsed offers.
	 */
	private ArrayList<RalteTiaDownloadInfo> ralteTiaList = new ArrayList<RalteTiaDownloadInfo>();
	/**
	 * Rebuilt from the database on each update pass and used only inside that pass.
	 */
	private ArrayList<RalteTiaDownloadInfo> unCoinedList;
	private WallAdapter adapter;
	private LinearLayout ralteTiaBackLl;
	private LinearLayout ralteTiaDescribeLl;
	private ListView ralteTiaListLv;
	/**
	 * Bound to the thread that builds the dialog, so update's background thread posts here to
	 * touch views; any message rereads the stored coin count and redraws every row.
	 */
	private Handler coinHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			coinsTv.setText("当前积分：" + cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0));
			adapter.notifyDataSetChanged();
			return false;
		}
	});
	private TextView coinsTv;
	private ActivityManager activityManager;
	private DownloadFileDao downloadFileDao;
	private CustomPreferences cp;
	private BroadcastReceiver downloadReceiver;
	private StateChangeReceiver stateChangeReceiver;
	private boolean showRemove;
	private boolean portrait;

	public WallDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public WallDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * showRemove is handed to every WallAdapter, and portrait picks the window orientation in
	 * onCreate.
	 */
	public WallDialog(Context context, int theme, boolean showRemove,
			boolean portrait) {
		super(context, theme);
		this.showRemove = showRemove;
		this.portrait = portrait;
	}

	/**
	 * The listener is kept here rather than given to Dialog, and onStop calls it, so it fires
	 * whenever the dialog stops.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.screenOrientation = portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		dialogWindow.setAttributes(lp);
		// Prepares the ResInit ids that the layout and findViewsById rely on.
		ResInit.initRalteTia();
		setContentView(ResInit.r_layout_common_apk_wall);

		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		downloadFileDao = new DownloadFileDao(context);
		cp = new CustomPreferences(context, AdHelper.PREFERENCES_AD_FILE_NAME);

		// Swaps the matching row for the broadcast's object, so fields such as curFileSize and
		// fileSize show on the next redraw; an unknown url only triggers a redraw.
		downloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				RalteTiaDownloadInfo ralteTiaDownloadInfo = (RalteTiaDownloadInfo) intent
						.getSerializableExtra(AdDownloader.DATA_KEY_RALTETIA_DOWNLOAD_INFO);

				if (ralteTiaDownloadInfo != null) {
					for (int i = 0; i < ralteTiaList.size(); i++) {
						if (ralteTiaList.get(i).url.equals(ralteTiaDownloadInfo.url)) {
							ralteTiaList.set(i, ralteTiaDownloadInfo);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};

		context.registerReceiver(downloadReceiver, new IntentFilter(
				AdDownloader.ACTION_AD_DOWNLOAD_CHANGE));
		// Unlike downloadReceiver, this copies only the state onto the existing row; reaching
		// state 4 also rereads the coin total.
		stateChangeReceiver = new StateChangeReceiver(
				new OnStateChangeRepainter() {

					@Override
					public void repaint(Intent intent) {
						RalteTiaDownloadInfo ralteTiaDownloadInfo = (RalteTiaDownloadInfo) intent
								.getSerializableExtra(StateChangeReceiver.DATA_KEY_RALTETIA_STATE_INFO);
						Log.d("", "~~~~~~~~~~~~~~~~~``");
						if (ralteTiaDownloadInfo != null) {
							int size = ralteTiaList.size();
							for (int i = 0; i < size; i++) {
								if (ralteTiaList.get(i).url
										.equals(ralteTiaDownloadInfo.url)) {
									Log.d("",
											ralteTiaList.get(i).url + "----"
													+ ralteTiaDownloadInfo.url);
									ralteTiaList.get(i).state = ralteTiaDownloadInfo.state;
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}

						// state 4: installed
						if (ralteTiaDownloadInfo != null
								&& ralteTiaDownloadInfo.state == 4) {
							coinsTv.setText("当前积分："
									+ cp.readInt(AdHelper.PREFERENCES_AD_KEY_COINS, 0));
						}
					}
				});

		// The action is prefixed with this app's package name, so only broadcasts that use the
		// same prefix arrive.
		context.registerReceiver(stateChangeReceiver,
				new IntentFilter(context.getPackageName()
						+ StateChangeReceiver.ACTION_AD_STATE_CHANGED));

		// initViews must create the adapter and coinsTv before the queued message makes
		// coinHandler read them.
		initViews();
		coinHandler.sendEmptyMessage(1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs both when focus is gained and when it is lost, so coming back from a launched app
		// starts a credit pass.
		update();
	}

	@Override
	protected void onStop() {
		Context context = getContext();
		// An exception from either unregister is printed, and the listener below is still called.
		try {
			context.unregisterReceiver(stateChangeReceiver);
			context.unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onDismiss(this);
		}
		super.onStop();
	}

	private void update() {
		new Thread() {

			@Override
			public void run() {
				// One update at a time, so an entry is credited once even when focus changes quickly.
				synchronized (WallDialog.class) {
					ArrayList<ActivityManager.RecentTaskInfo> recentList = (ArrayList<ActivityManager.RecentTaskInfo>) activityManager
							.getRecentTasks(MAX_RECENT_TASK_NUM,
									ActivityManager.RECENT_WITH_EXCLUDED);
					// Example: an entry with coin 10 whose packagename matches a recent task gets
					// 10 coins, then is saved with the coined flag true so this query no longer
					// returns it.
					unCoinedList = downloadFileDao
							.getUnCoinedRalteTiaDownloadInfos();
					for (int i = 0; i < unCoinedList.size(); i++) {
						RalteTiaDownloadInfo adInfo = unCoinedList.get(i);
						for (int j = 0; j < recentList.size(); j++) {
							if (adInfo.packagename.equals(recentList.get(j).baseIntent
									.getComponent().getPackageName())) {
								AdHelper.addCoins(getContext(), adInfo.coin);
								downloadFileDao.updateFile(adInfo.url, adInfo.md5,
										adInfo.packagename, adInfo.versioncode,
										adInfo.id, adInfo.from, adInfo.coin, true,
										adInfo.state);
								// Stops at the first matching task, so one entry is credited at
								// most once per pass.
								break;
							}
						}
					}
				}
				// Sent outside the lock and always sent, even when nothing was credited.
				coinHandler.obtainMessage().sendToTarget();
			}

		}.start();

	}

	/**
	 * 初始化视图和视图监听
	 */
	private void initViews() {
		findViewsById();
		// The back area cancels the dialog, which leads to onStop and the stored listener.
		ralteTiaBackLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// A first adapter over the empty list, so the ListView has one before any data arrives.
		adapter = new WallAdapter(getContext(), ralteTiaListLv, ralteTiaList,
				showRemove);
		ralteTiaListLv.setAdapter(adapter);
		// Both parse callbacks post here, so the list field and a fresh adapter are swapped in on
		// the dialog's thread; later broadcasts then update the new list because the receivers
		// read the field.
		final Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				ralteTiaList = (ArrayList<RalteTiaDownloadInfo>) msg.obj;
				adapter = new WallAdapter(getContext(), ralteTiaListLv,
						ralteTiaList, showRemove);
				ralteTiaListLv.setAdapter(adapter);
				return false;
			}
		});
		// Both callbacks do the same thing, so whichever fires replaces the list, and a later call
		// replaces it again.
		AdHelper.showRalteTiaList(getContext(), new OnRalteTiaListParseListener() {

			@Override
			public void onUrlParseOk(
					ArrayList<RalteTiaDownloadInfo> adWallsInfoList) {
				Message msg = handler.obtainMessage();
				msg.obj = adWallsInfoList;
				msg.sendToTarget();
			}

			@Override
			public void onFileParseOk(
					ArrayList<RalteTiaDownloadInfo> adWallsInfoList) {
				Message msg = handler.obtainMessage();
				msg.obj = adWallsInfoList;
				msg.sendToTarget();
			}
		});

	}

	/** 通过id找到视图 */
	private void findViewsById() {
		// Each cast must match the view type declared for that id in the wall layout.
		ralteTiaBackLl = (LinearLayout) findViewById(ResInit.r_id_apk_wall_tv_back);
		ralteTiaDescribeLl = (LinearLayout) findViewById(ResInit.r_id_apk_wall_ll_describe);
		ralteTiaListLv = (ListView) findViewById(ResInit.r_id_apk_wall_lv_list);
		coinsTv = (TextView) findViewById(ResInit.r_id_apk_wall_tv_coins);

	}

}
