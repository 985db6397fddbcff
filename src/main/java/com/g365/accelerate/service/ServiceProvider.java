/*
 * Keeps an ongoing notification that shows the current free memory while the service runs.
 * onCreate builds the helpers and the notification, then registers a receiver that redraws the
 * text on "notify_change" or "killIt" and a second receiver for screen on and off. It then
 * triggers the first redraw by hand. onDestroy cancels the notification and unregisters both
 * receivers.
 */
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

import com.g365.accelerate.BReceiver;
import com.g365.accelerate.KillFunction;
import com.g365.accelerate.R;
import obberel.system.CustomNotification;
import com.g365.accelerate.util.MyUtil;

/**
 * Notification服务 Notification显示服务 用于显示和更新随手机启动的Notification
 */
public class ServiceProvider extends Service {

	Notification notification;
	PendingIntent contentIntent;

	/**
	 * The same id goes to the notification object and to cancel in onDestroy; the two must match
	 * for the cancel to remove it.
	 */
	int notification_id = 1978545;
	Intent startIntent = null;
	CustomNotification cNotification;
	MyUtil myUtil;
	KillFunction kf;
	Context mContext;
	private NotificationManager mNM;
	BroadcastReceiver broadcastReceiver;
	BroadcastReceiver screenReceiver = new BReceiver();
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
		// Built with the ongoing-event flag and an intent whose action is "NOTIAUTOKILL".
		cNotification = new CustomNotification(mContext, notification_id,
				R.drawable.noti_tb, "365一键加速", Notification.FLAG_ONGOING_EVENT,
				new Intent("NOTIAUTOKILL"));

		// Redraws the notification text with the current free memory, on "notify_change" and
		// after each clean ("killIt"). Only these two actions are registered.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("notify_change") || intent.getAction().equals("killIt")) {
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
		intentFilter_notify_change.addAction("killIt");
		registerReceiver(broadcastReceiver, intentFilter_notify_change);
		// Calls the receiver directly so the memory text appears at once instead of waiting for
		// the first broadcast.
		broadcastReceiver.onReceive(this, new Intent("notify_change"));
		// Android delivers the screen broadcasts only to receivers registered at run time.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns the default value of Service.onStartCommand unchanged.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Undoes the setups from onCreate. The receivers must be unregistered here, or Android
		// reports them as leaked.
		mNM.cancel(notification_id);
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(screenReceiver);
	}

}
