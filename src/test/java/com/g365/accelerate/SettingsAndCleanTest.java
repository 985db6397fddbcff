/*
 * Exercises the settings screen, the whitelist screen, ServiceProvider's ongoing notification,
 * boot and screen broadcasts and the auto clean alarm against TestDevice, which records every
 * killed package. Settings live in the "abc" preferences and the whitelist in the setting_white
 * table of Manager.db, and the tests write both directly to set up a case. Available memory is set
 * on the ActivityManager shadow so the notification's text can be compared with Formatter's
 * output.
 */
package com.g365.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.service.ServiceProvider;
import com.g365.accelerate.util.MyUtil;
import com.g365.accelerate.whitelist.WhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** settings, whitelist, notification service, BReceiver and the auto clean alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.class)
public class SettingsAndCleanTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void clearKilled() {
		// killed is static and shared across tests; without clearing, the expected kill lists
		// would also hold earlier tests' packages.
		TestDevice.killed.clear();
	}

	private void sql(String statement) {
		// Each call opens and closes its own connection, so the row is written before the code
		// under test reads the table.
		SQLiteDatabase db = new DBHelper(app, "Manager.db").getWritableDatabase();
		db.execSQL(statement);
		db.close();
	}

	private void prefs(boolean notifi, boolean op, boolean cp) {
		// commit writes synchronously, so the values are in place before any screen or receiver
		// reads them.
		app.getSharedPreferences("abc", 0).edit().putBoolean("notifi", notifi).putBoolean("op", op).putBoolean("cp", cp).commit();
	}

	private String notificationMemory() {
		// The notification is looked up by the id it is posted under, and its RemoteViews are
		// inflated to read the shown memory text.
		Notification n = shadowOf(nm).getNotification(1978545);
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.notifi_memory)).getText().toString();
	}

	private void availableMemory(long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		shadowOf(am).setMemoryInfo(info);
	}

	private SettingActivity chooseInterval(int index) {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.setautolist_item).performClick();
		// Interval items are chosen by position: index 2 gives 600000 ms shown as "10分钟", index 0
		// leaves no alarm scheduled.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		return a;
	}

	@Test
	public void settingsStoreAndShowTogglesScheduleTheAlarmAndOpenTheWhitelist() {
		SettingActivity a = chooseInterval(2);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The repeating interval and the stored "timepoint" hold the same 600000 ms.
		assertEquals(600000, alarm.interval);
		assertEquals("AUTOKILLLIST", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(600000, a.getSharedPreferences("abc", 0).getLong("timepoint", 0));

		// The first click starts ServiceProvider and the second stops it, so the box ends
		// unchecked.
		a.findViewById(R.id.notifi_ckx).performClick();
		assertEquals(ServiceProvider.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		a.findViewById(R.id.notifi_ckx).performClick();
		assertEquals(ServiceProvider.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		// op and out are clicked once each; reopening shows op checked and out unchecked, while
		// cp, never clicked, stays unchecked.
		a.findViewById(R.id.op_ckx).performClick();
		a.findViewById(R.id.out_ckx).performClick();
		a.findViewById(R.id.whitelist_item).performClick();
		assertEquals(WhiteList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.layout_setback).performClick();
		assertTrue(a.isFinishing());

		// A new activity reads the stored preferences, so the states below prove they were saved,
		// not only shown.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.notifi_ckx)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.op_ckx)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cp_ckx)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.out_ckx)).isChecked());
		assertEquals("10分钟", ((TextView) again.findViewById(R.id.setaktime)).getText().toString());

		chooseInterval(0);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void whiteListMovesTappedAppsAndWritesTheTableBackOnLeaving() throws Exception {
		TestDevice.runApp("com.example.alpha", "Alpha", 4101);
		TestDevice.runApp("com.example.beta", "Beta", 4102);
		TestDevice.runApp("com.example.gamma", "Gamma", 4103);
		// Beta is whitelisted before the screen opens, so it starts in the white list rather than
		// the task list.
		sql("insert into setting_white(wl_pkName) values('com.example.beta')");
		// The loading thread's apps reach the shown list on the main thread, with a notice.
		ListView loading = Robolectric.buildActivity(WhiteList.class).create().get().findViewById(R.id.allprocess_list);
		Thread.sleep(300);
		// After 300 ms, the list's own count must agree with its adapter's count.
		assertEquals(loading.getCount(), loading.getAdapter().getCount());
		ActivityController<WhiteList> screen = Robolectric.buildActivity(WhiteList.class).setup();
		WhiteList w = screen.get();
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.oaprogresstitle);
		assertEquals("正在载入...", message.getText().toString());
		ListView tasks = w.findViewById(R.id.allprocess_list);
		ListView white = w.findViewById(R.id.white_list);
		// Every app but the whitelisted entry is expected in the task list.
		int others = new KillFunction(app).AllApp().size() - 1;
		// The load is done once the task list is full and the progress dialog has closed.
		TestDevice.waitFor(() -> tasks.getAdapter().getCount() == others && !ShadowDialog.getLatestDialog().isShowing());

		// Tapping Alpha moves it to the white list and tapping Beta moves it out, leaving Alpha
		// alone there.
		tap(tasks, "Alpha");
		tap(white, "Beta");
		assertEquals("Alpha", ((AppInfo) white.getAdapter().getItem(0)).getAppName());
		assertEquals(1, white.getAdapter().getCount());
		// Pausing writes the white list back to the table; whiteListRemove then yields two apps,
		// none of them Alpha.
		screen.pause();

		List<String> listed = new ArrayList<>();
		for (AppInfo i : new MyUtil(app).whiteListRemove(new KillFunction(app))) listed.add(i.getAppName());
		assertEquals(2, listed.size());
		assertFalse(listed.contains("Alpha"));
	}

	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AppInfo) list.getAdapter().getItem(i)).getAppName())) {
				// A null convertView makes the adapter build a fresh row, and clicking it runs
				// that row's listener.
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		// Fails with the name when no row shows it.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void serviceShowsTheNotificationFromStartCleansOnClickAndRemovesItOnStop() throws Exception {
		TestDevice.runApp("com.example.alpha", "Alpha", 4101);
		availableMemory(300000000L);
		ServiceController<ServiceProvider> service = Robolectric.buildService(ServiceProvider.class).create();
		Notification n = shadowOf(nm).getNotification(1978545);
		// The ongoing flag keeps the notification from being swiped away while the service runs.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("点击加速", ((TextView) n.contentView.apply(app, null).findViewById(R.id.notifi_tips)).getText().toString());
		assertEquals("当前可用内存为" + Formatter.formatFileSize(app, 300000000L), notificationMemory());

		availableMemory(500000000L);
		// Sending the content intent runs a clean: Alpha is killed, and the notification must show
		// the 500000000 bytes set just before.
		n.contentIntent.send();
		TestDevice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加速完毕！"));
		assertEquals("[com.example.alpha]", TestDevice.killed.toString());
		// The notification text changes asynchronously, so waitFor drains the main looper until it
		// does.
		TestDevice.waitFor(() -> notificationMemory().endsWith(Formatter.formatFileSize(app, 500000000L)));

		service.destroy();
		// Destroying the service must cancel its notification.
		assertNull(shadowOf(nm).getNotification(1978545));
	}

	@Test
	public void bootStartsTheServiceAndScreenBroadcastsCleanWhileItRuns() throws Exception {
		// notifi and cp on, op off; with these, boot must start ServiceProvider.
		prefs(true, false, true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceProvider.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		TestDevice.runApp("com.example.alpha", "Alpha", 4101);
		Robolectric.buildService(ServiceProvider.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// The short sleep lets any background clean run before checking that screen-on showed no
		// toast.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Screen-off, unlike screen-on, must clean while the service runs.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestDevice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("[com.example.alpha]", TestDevice.killed.toString());
	}

	@Test
	public void autoCleanAlarmKillsTheListedAppsNotWhitelistedAndUpdatesTheNotification() throws Exception {
		TestDevice.runApp("com.example.alpha", "Alpha", 4101);
		TestDevice.runApp("com.example.beta", "Beta", 4102);
		TestDevice.runApp("com.example.gamma", "Gamma", 4103);
		sql("insert into setting_white(wl_pkName) values('com.example.beta')");
		Robolectric.buildService(ServiceProvider.class).create();
		availableMemory(700000000L);
		chooseInterval(1);

		// One firing kills Alpha and Gamma but not the whitelisted Beta.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[com.example.alpha, com.example.gamma]", TestDevice.killed.toString());
		// Alpha holds 11 MB, Gamma 13 MB (TestDevice).
		assertEquals("共释放" + Formatter.formatFileSize(app, 24L * 1024 * 1024), ShadowToast.getTextOfLatestToast());
		assertEquals("当前可用内存为" + Formatter.formatFileSize(app, 700000000L), notificationMemory());

		// Nothing unlisted is left, so a second firing kills nothing new and reports 0 freed.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TestDevice.killed.size());
		assertEquals("共释放" + Formatter.formatFileSize(app, 0), ShadowToast.getTextOfLatestToast());

		// A second read on the same KillFunction lists what runs now, once each.
		KillFunction kf = new KillFunction(app);
		// Alpha and Gamma were killed above, so after Delta starts only Beta and Delta remain.
		kf.getRunningProcessInfoList(app);
		TestDevice.runApp("com.example.delta", "Delta", 4104);
		List<String> running = new ArrayList<>();
		for (AppInfo i : kf.getRunningProcessInfoList(app)) running.add(i.getAppName());
		Collections.sort(running);
		assertEquals("[Beta, Delta]", running.toString());
	}
}
