/*
 * Drives VersionUpdateActivity against StandInServer through two helpers. open() builds the
 * activity, waits until the connecting ProgressDialog is gone and checks that
 * TestDevice.mainThreadConnects stays empty. assertWentToMainScreen checks the latest toast, the
 * start of AccelerateActivity and that the activity finishes. One test covers a published version
 * that counts as no update, then an unreachable server. The other declines a newer version once,
 * then accepts it and follows the download to the installer intent.
 */
package com.g365.accelerate.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.g365.accelerate.AccelerateActivity;
import com.g365.accelerate.R;
import com.g365.accelerate.TestDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

	private VersionUpdateActivity open() throws Exception {
		TestDevice.watchConnections();
		// setup() runs create, start and resume, so the version check is already under way when
		// the wait begins.
		VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class).setup().get();
		// Until the check ends, the connecting ProgressDialog is the one shown.
		TestDevice.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestDevice.mainThreadConnects.isEmpty());
		return activity;
	}

	/**
	 * This reads only the latest toast and the next started activity, so it must directly follow
	 * the open() it checks.
	 */
	private void assertWentToMainScreen(VersionUpdateActivity activity, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(AccelerateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sameVersionOrNoServerGoesToMainScreen() throws Exception {
		StandInServer.start();
		// With 1.0 published, the test expects the no-update toast.
		StandInServer.publish("1.0", "accelerate-1.0.apk", new byte[] { 1 });
		assertWentToMainScreen(open(), "亲,暂无版本更新,谢谢你对本应用的支持^_^");
		// stop() removes the JVM-wide record and closes the listener on port 80, so the next
		// open() must end with the failure toast.
		StandInServer.stop();
		try {
			assertWentToMainScreen(open(), "获取服务器更新信息失败");
		} finally {
			// Restarting here keeps the server running for later tests in the same JVM, even when
			// the assertion fails.
			StandInServer.start();
		}
	}

	@Test
	public void newerVersionAsksThenDownloadsWithProgressAndOpensInstaller() throws Exception {
		StandInServer.start();
		byte[] apk = new byte[20000];
		// Random content makes the final byte comparison meaningful: a truncated or reordered file
		// would not match.
		new Random().nextBytes(apk);
		StandInServer.publish("9.9", "accelerate-9.9.apk", apk);
		VersionUpdateActivity closed = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Close).performClick();
		assertTrue(closed.isFinishing());

		// Mounted storage is set only before the second opening, the one that goes on to download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VersionUpdateActivity activity = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_OK).performClick();
		// After OK, the latest dialog must be the download ProgressDialog; any other dialog fails
		// this cast.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Polls up to 200 times at 50 ms each, about 10 seconds, for the activity to finish;
		// running out of time fails only in the asserts below.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
		}
		// Idling the main looper runs updates still queued there, so the dialog holds its final
		// values.
		shadowOf(Looper.getMainLooper()).idle();
		// Both the maximum and the progress must equal the 20000 bytes published.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data path must name a file that holds exactly the published
		// bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
