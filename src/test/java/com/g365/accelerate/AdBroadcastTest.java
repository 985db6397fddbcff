/*
 * Drives the app's ad broadcasts through Robolectric. A connectivity change must store the push
 * action and schedule an evening push alarm, and replaying that alarm's own intent must schedule
 * it again. A push intent carrying an AdNotifyInfo either downloads an apk from a local
 * HttpServer, records it and opens the installer, or opens a web page. Package added and removed
 * broadcasts flip a recorded download's state. The helpers deliver a broadcast and then drain the
 * main looper, so receivers' posted work has run before any assert, and await polls background
 * results.
 */
package com.g365.accelerate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;


import com.ad.receiver.StateChangeReceiver;
import com.ads.entity.AdNotifyInfo;
import com.ads.entity.DownloadFileDao;
import com.ads.entity.RalteTiaDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import obberel.file.download.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** the ad part of BReceiver (AdHelper), and the ad service's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdBroadcastTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receivers and whatever
	 * they post before the caller asserts.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric registers manifest receivers by their actions only, so a broadcast with data
	 * (package:NAME) never reaches them: deliver it to the receivers the manifest declares for it.
	 */
	private void sendPackageBroadcast(String action, String packageName) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match the package data, so the instance created below
		// is the one the manifest routes this broadcast to.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T> T await(Callable<T> found) throws Exception {
		T t = null;
		// Polls at most 150 times with 100 ms sleeps, about 15 s, and stops at the first non-null
		// result; a null after the last try fails through assertNotNull.
		for (int i = 0; i < 150 && (t = found.call()) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(t);
		return t;
	}

	private static String md5(byte[] bytes) throws Exception {
		// Signum 1 makes the digest a non-negative number, and %032x pads with leading zeros, so
		// the hex is always 32 characters long, e.g. a digest beginning 0x0a keeps its "0a".
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}

	/** The push alarm (action ad_receiver_push), checked to be between 19 and 23 o'clock. */
	private ScheduledAlarm awaitPushAlarm() throws Exception {
		ScheduledAlarm alarm = await(() -> {
			for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
				// Alarms without a PendingIntent are skipped; only an alarm whose saved intent has
				// the BReceiver.ADRECEIVER action counts.
				if (a.operation != null && BReceiver.ADRECEIVER.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
					return a;
				}
			}
			return null;
		});
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The hour is read in the default time zone; 19 is allowed and 23 is not, so 22:59 passes
		// and 23:00 fails.
		int hour = at.get(Calendar.HOUR_OF_DAY);
		assertTrue("alarm at " + at.getTime(), hour >= 19 && hour < 23);
		return alarm;
	}

	@Test
	public void connectivityChangeSetsThePushAlarmAndTheAlarmFindsNoAdsAndSetsItAgain() throws Exception {
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(BReceiver.ADRECEIVER, app.getSharedPreferences("shortcut_preference_name", 0)
				.getString("shortcut_preference_action", null));
		ScheduledAlarm alarm = awaitPushAlarm();

		// Cancelling first means the alarm the next awaitPushAlarm finds must be a new one set by
		// the receiver.
		alarms.cancel(alarm.operation);
		// Replays the alarm's saved intent as firing would; with no ad found, the receiver must
		// arm the alarm again and post no notification.
		send(shadowOf(alarm.operation).getSavedIntent());
		awaitPushAlarm();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void pushClickDownloadsTheApkRecordsItAndOpensTheInstallerOrOpensTheUrl() throws Exception {
		// A fixed seed gives the same 200000 bytes, and so the same MD5, on every run.
		final byte[] apk = new byte[200000];
		new Random(6).nextBytes(apk);
		final CountDownLatch progressSeen = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		// A slow file: the progress shows after a second, the rest comes once the test saw it.
		server.createContext("/push.apk", ex -> {
			// The full length is announced before any data, so the client knows the total size
			// while bytes are still held back.
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apk, 0, 1000);
				out.flush();
				Thread.sleep(1200);
				out.write(apk, 1000, 1000);
				out.flush();
				// The last 198000 bytes wait until the test has seen the progress notification, up
				// to 15 s, so the download cannot finish before that check.
				progressSeen.await(15, TimeUnit.SECONDS);
				out.write(apk, 2000, apk.length - 2000);
			} catch (Exception e) {
				// the size request hangs up early
			}
		});
		server.start();
		try {
			AdNotifyInfo info = new AdNotifyInfo();
			info.id = 7;
			info.type = "apk";
			info.content.name = "Notes";
			info.content.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push.apk";
			// The receiver gets the served file's MD5; the record is later looked up by this
			// package name and version code 3.
			info.content.md5 = md5(apk);
			info.content.packagename = "com.example.pushed";
			info.content.versioncode = 3;
			// The push intent carries the AdNotifyInfo under the "adinfo" extra key.
			send(new Intent(BReceiver.ADRECEIVER).putExtra("adinfo", info));

			await(() -> {
				for (Notification n : shadowOf(notifications).getAllNotifications()) {
					// Download progress is recognised by the notification's custom layout,
					// common_notification_download.
					if (n.contentView != null && n.contentView.getLayoutId() == R.layout.common_notification_download) {
						return n;
					}
				}
				return null;
			});
			// Releases the server's held bytes so the download can complete.
			progressSeen.countDown();

			final DownloadFileDao dao = new DownloadFileDao(app);
			// Waits until a record for the package and version exists, then expects state 3 and
			// the served URL.
			RalteTiaDownloadInfo record = await(() -> dao.getRalteTiaDownloadInfo("com.example.pushed", 3));
			assertEquals(3, record.state);
			assertEquals(info.content.url, record.url);
			String path = FileDownloader.getDefaultPath(info.content.url);
			// The file at FileDownloader's default path for the URL must equal the served bytes
			// exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
			Intent installer = shadowOf(app).getNextStartedActivity();
			assertEquals(Uri.fromFile(new File(path)), installer.getData());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// Once the installer is opened, the progress notification must already be gone.
			assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		} finally {
			server.stop(0);
		}

		// A "url" push needs no download: the receiver opens the page straight away with
		// ACTION_VIEW.
		AdNotifyInfo page = new AdNotifyInfo();
		page.type = "url";
		page.content.url = "http://example.com/notes";
		send(new Intent(BReceiver.ADRECEIVER).putExtra("adinfo", page));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/notes"), view.getData());
	}

	@Test
	public void installOfARecordedDownloadMarksItInstalledAndRemovalMarksItBack() throws Exception {
		byte[] apk = "notes apk".getBytes("UTF-8");
		File apkFile = new File(app.getCacheDir(), "notes.apk");
		Files.write(apkFile.toPath(), apk);
		DownloadFileDao dao = new DownloadFileDao(app);
		// The record starts in state 3 for this package and version 3, the same pair the package
		// broadcasts are matched against.
		dao.addNewFile("http://example.com/notes.apk", md5(apk), "com.example.installed", 3, 9, 1, 0, false, 3);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.installed";
		pi.versionCode = 3;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		// publicSourceDir points at the written file, so the installed package's apk exists on
		// disk.
		pi.applicationInfo.publicSourceDir = apkFile.getPath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		final List<Integer> states = new ArrayList<Integer>();
		// Collects, in order, the state carried by each change the app broadcasts under its
		// package-prefixed action.
		app.registerReceiver(new StateChangeReceiver(intent -> states.add(
				((RalteTiaDownloadInfo) intent.getSerializableExtra("adwallstateinfo")).state)),
				new IntentFilter(app.getPackageName() + "action_ad_state_changed"));

		// Adding the package moves the record from 3 to 4 and removing it moves it back, each
		// change broadcast once, so the list is exactly [4, 3].
		sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.installed");
		assertEquals(4, dao.getRalteTiaDownloadInfo("com.example.installed", 3).state);
		sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.installed");
		assertEquals(3, dao.getRalteTiaDownloadInfo("com.example.installed", 3).state);
		assertEquals(List.of(4, 3), states);
	}

	@Test
	public void adServiceComponentsAreDeclaredAndRunOnTheirStandIns() throws Exception {
		PackageManager pm = app.getPackageManager();
		// These lookups throw NameNotFoundException when the manifest lacks the component, which
		// fails the test.
		pm.getReceiverInfo(new ComponentName(app, DReceiver.class), 0);
		pm.getServiceInfo(new ComponentName(app, DService.class), 0);
		pm.getActivityInfo(new ComponentName(app, ScActivity.class), 0);
		send(new Intent(app, DReceiver.class));
		// Runs create, one start command and destroy with no assert; only a thrown exception fails
		// here.
		Robolectric.buildService(DService.class).create().startCommand(0, 1).destroy();
		// ScActivity must finish itself during setup.
		assertTrue(Robolectric.buildActivity(ScActivity.class).setup().get().isFinishing());
	}
}
