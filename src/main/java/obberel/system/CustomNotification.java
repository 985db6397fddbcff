/*
 * Owns one notification under a fixed id. The constructor sets icon, title, time and click intent
 * on a builder. Each updateRemoteViews call rebuilds from that builder with new content and
 * defaults, so each post replaces the last one shown; cancel removes it.
 */
package obberel.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * 自定义通知栏
 * <p>Shows RemoteViews under one notification id; clicking it sends the given intent as a
 * broadcast.
 */
public class CustomNotification {
	private NotificationManager manager;
	private Notification.Builder builder;
	private int id;
	private int flags;

	/**
	 * @param flags the notification's flags, such as Notification.FLAG_ONGOING_EVENT (2)
	 * @param intent broadcast when the notification is clicked
	 */
	public CustomNotification(Context context, int id, int icon, String title, int flags, Intent intent) {
		this.id = id;
		this.flags = flags;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(context);
		builder.setSmallIcon(icon).setTicker(title).setContentTitle(title)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getBroadcast(context, id, intent, 0));
	}

	/**
	 * Shows the views as the notification's content.
	 *
	 * @param defaults Notification defaults, such as Notification.DEFAULT_SOUND (1); 0 for none
	 */
	public void updateRemoteViews(RemoteViews views, int defaults) {
		builder.setContent(views).setDefaults(defaults);
		Notification notification = builder.build();
		// OR keeps the flags build already set and adds the stored ones.
		notification.flags |= flags;
		manager.notify(id, notification);
	}

	public void cancel() {
		manager.cancel(id);
	}
}
