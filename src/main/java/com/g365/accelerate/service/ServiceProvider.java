package com.g365.accelerate.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.g365.accelerate.KillFunction;
import com.g365.accelerate.R;
import com.g365.accelerate.custom.CustomNotification;
import com.g365.accelerate.util.MyUtil;

/**
 * Notification服务 Notification显示服务 用于显示和更新随手机启动的Notification
 */
public class ServiceProvider extends Service {

	Notification notification;
	PendingIntent contentIntent;

	/**
	 * CustomNotification and onDestroy's cancel both use this id, so they must stay equal.
	 */
	int notification_id = 1978545;
	Intent startIntent = null;
	CustomNotification cNotification;
	MyUtil myUtil;
	KillFunction kf;
	Context mContext;
	private NotificationManager mNM;
	BroadcastReceiver broadcastReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		// 此处不需要绑定服务，所以直接返回null
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;
		mNM = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		myUtil = new MyUtil(this);
		kf = new KillFunction(mContext);
		// Clicking the notification sends an Intent with action NOTIAUTOKILL.
		cNotification = new CustomNotification(mContext, notification_id,
				R.drawable.noti_tb, "365一键加速", 2,
				new Intent("NOTIAUTOKILL"));

		// Redraws the notification text with the current free memory. Only "notify_change" is
		// registered, so other actions never arrive.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("notify_change")) {
					RemoteViews remoteViews = new RemoteViews(getPackageName(),
							R.layout.notification);
					remoteViews.setTextViewText(R.id.notifi_tips, "点击加速");
					remoteViews.setTextViewText(R.id.notifi_memory, "当前可用内存为"
							+ myUtil.getSystemAvaiableMemorySize());
					cNotification.updateRemoteViews(remoteViews, 0);
				}
			}
		};

		IntentFilter intentFilter_notify_change = new IntentFilter(
				"notify_change");
		registerReceiver(broadcastReceiver, intentFilter_notify_change);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default start behaviour is kept as is.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Undoes both setups from onCreate. The receiver must be unregistered here, or Android
		// reports it as leaked.
		mNM.cancel(notification_id);
		unregisterReceiver(broadcastReceiver);
	}

}
