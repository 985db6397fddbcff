/*
 * Checks each way PushActivity handles a pushed shortcut id against records stored in the shortcut
 * database: an unknown id, an installed app, a url-only record, a missing app that asks first, and
 * a missing app that downloads at once. Shortcut.init must run before the pushes. A local HTTP
 * server serves the apk so the download branch reads real bytes.
 */
package com.daltaren.shortcut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;


import com.g365.accelerate.BReceiver;
import com.g365.accelerate.PushActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** PushActivity opens a stored shortcut through Shortcut.parseBroadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates the activity with the id extra, then idles the main looper so work it posted during
	 * create has run before the caller asserts.
	 */
	private PushActivity push(String id) {
		PushActivity activity = Robolectric.buildActivity(PushActivity.class,
				new Intent(app, PushActivity.class).putExtra("id", id)).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The install field holds YES when the record should ask before downloading. packname is left
	 * out when pkg is null, which makes a url-only record.
	 */
	private void store(String id, String pkg, String url, boolean ask) throws Exception {
		JSONObject jo = new JSONObject().put("id", id).put("name", "App " + id).put("type", "app")
				.put("url", url).put("icon", "").put("intro", "An app").put("sdkcode", "8")
				.put("install", ask ? ShortcutData.YES : ShortcutData.NO);
		if (pkg != null) {
			jo.put("packname", pkg);
		}
		assertTrue(Database.insert(app, new ShortcutData(jo)));
	}

	@Test
	public void pushOpensTheShortcutsAppOrUrlOrAsksOrDownloads() throws Exception {
		Shortcut.init(app, BReceiver.ADRECEIVER, null);
		final byte[] apk = "shortcut apk".getBytes("UTF-8");
		// Port 0 lets the system pick a free port on loopback, which is read back when building
		// apkUrl.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/other.apk", ex -> {
			// The exact length header lets the client see the whole body.
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		String apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/other.apk";
		try {
			// no such shortcut
			assertTrue(push("0").isFinishing());

			// its app is installed: launched
			ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
			// Registering an activity with a MAIN/LAUNCHER filter makes the package look installed
			// and launchable.
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
			store("1", "com.example.notes", apkUrl, true);
			assertTrue(push("1").isFinishing());
			assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

			// only a url: opened
			store("2", null, "http://example.com/page", false);
			assertTrue(push("2").isFinishing());
			assertEquals(Uri.parse("http://example.com/page"), shadowOf(app).getNextStartedActivity().getData());

			// app missing, asks: the dialog; cancelling it finishes, nothing is downloaded
			store("3", "com.example.missing", apkUrl, true);
			PushActivity asking = push("3");
			assertFalse(asking.isFinishing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(asking.isFinishing());
			// No activity was started, so no installer opened.
			assertNull(shadowOf(app).getNextStartedActivity());

			// app missing, asks nothing: downloaded, then the installer opens on it
			store("4", "com.example.other", apkUrl, false);
			assertTrue(push("4").isFinishing());
			Intent installer = null;
			// The download finishes outside this thread, so this polls up to 100 times, 100 ms
			// apart (about ten seconds), for the installer intent.
			for (int i = 0; i < 100 && (installer = shadowOf(app).getNextStartedActivity()) == null; i++) {
				Thread.sleep(100);
			}
			File file = Utils.getShortcutApkFile(app, apkUrl);
			assertEquals(Uri.fromFile(file), installer.getData());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The saved file must hold exactly the bytes the server sent.
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
