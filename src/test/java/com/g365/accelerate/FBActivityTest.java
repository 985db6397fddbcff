/*
 * Checks FBActivity's feedback form: the counter shows how many of 140 characters are left, longer
 * input is cut to 140, and send posts the text to StandInServer's "compack" path off the main
 * thread, toasts and closes. With the server stopped, send must toast a connection failure and
 * keep both the activity and its text. The finally block restarts the server so later tests find
 * it running.
 */
package com.g365.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FBActivityTest {

	@Test
	public void countsDownCutsAt140AndSendStoresAndCloses() throws Exception {
		StandInServer.start();
		TestDevice.watchConnections();
		FBActivity activity = Robolectric.buildActivity(FBActivity.class).setup().get();
		EditText edit = (EditText) activity.findViewById(R.id.feedback_edi);
		TextView count = (TextView) activity.findViewById(R.id.count);
		// Three characters leave 137; a 150-character text is cut to its first 140 and leaves 0.
		assertEquals("剩余140字", count.getText().toString());
		edit.setText("很好用");
		assertEquals("剩余137字", count.getText().toString());
		String longText = "好".repeat(150);
		edit.setText(longText);
		assertEquals(longText.substring(0, 140), edit.getText().toString());
		assertEquals("剩余0字", count.getText().toString());

		activity.findViewById(R.id.send_btn).performClick();
		TestDevice.waitFor(activity::isFinishing);
		// Sending must not connect from the main thread; watchConnections records any host that
		// does.
		assertTrue(TestDevice.mainThreadConnects.isEmpty());
		List<Map<String, String>> stored = StandInServer.received("compack");
		// Only the last stored request belongs to this send; earlier ones may remain from other
		// tests.
		Map<String, String> last = stored.get(stored.size() - 1);
		assertEquals(longText.substring(0, 140), last.get("content"));
		assertEquals("com.g365.accelerate", last.get("pa"));
		assertEquals(Build.MODEL, last.get("phone"));
		assertEquals("游客", last.get("nick"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		StandInServer.stop();
		try {
			FBActivity failed = Robolectric.buildActivity(FBActivity.class).setup().get();
			((EditText) failed.findViewById(R.id.feedback_edi)).setText("你好");
			failed.findViewById(R.id.send_btn).performClick();
			TestDevice.waitFor(() -> "连接失败！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("你好", ((EditText) failed.findViewById(R.id.feedback_edi)).getText().toString());
			assertFalse(failed.isFinishing());
		} finally {
			StandInServer.start();
		}
	}
}
