/*
 * Checks FeedbackActivity's comment form against StandInServer's "soft_subcomment" path. A comment
 * is posted off the main thread with version "1.0" and the device model, after which the form
 * clears, toasts and closes; an empty comment is stored as "很好". With no server, a connection
 * failure toast appears and the text stays. send treats a new toast as the sign that the request
 * has finished.
 */
package com.g365.accelerate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.EditText;

import com.g365.accelerate.R;
import com.g365.accelerate.TestDevice;
import com.g365.accelerate.util.PullUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private FeedbackActivity send(String text) throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.comment)).setText(text);
		// The toast count is taken before the click, so the wait ends on a toast from this send,
		// not one left from earlier.
		int shown = ShadowToast.shownToastCount();
		// Watching starts before the click, so a main-thread connection made by the send is
		// recorded.
		TestDevice.watchConnections();
		activity.findViewById(R.id.fendBack).performClick();
		TestDevice.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertTrue(TestDevice.mainThreadConnects.isEmpty());
		return activity;
	}

	private Map<String, String> lastStored() throws Exception {
		List<Map<String, String>> all = StandInServer.received("soft_subcomment");
		return all.get(all.size() - 1);
	}

	@Test
	public void sendStoresCommentShowsReplyAndCloses() throws Exception {
		StandInServer.start();
		FeedbackActivity activity = send("速度 很快");
		assertEquals("速度 很快", lastStored().get("comment"));
		assertEquals("1.0", lastStored().get("version"));
		assertEquals(Build.MODEL, lastStored().get("machinetype"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.comment)).getText().toString());
		assertTrue(activity.isFinishing());

		send("");
		// An empty comment reaches the server as "很好".
		assertEquals("很好", lastStored().get("comment"));
		// The server's error text for a missing comment, in the same reply form.
		assertEquals("评论内容不能为空", PullUtils.getFeedbacks("http://client.feedback.example/soft_subcomment.php?id=1").get(0).getName());
	}

	@Test
	public void noServerSaysConnectionFailedAndStays() throws Exception {
		StandInServer.stop();
		try {
			FeedbackActivity activity = send("你好");
			assertEquals("连接失败！", ShadowToast.getTextOfLatestToast());
			assertEquals("你好", ((EditText) activity.findViewById(R.id.comment)).getText().toString());
			assertFalse(activity.isFinishing());
		} finally {
			// The server is restarted so later tests find it running.
			StandInServer.start();
		}
	}
}
