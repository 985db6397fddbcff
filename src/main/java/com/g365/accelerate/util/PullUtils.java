/*
 * Blocking HTTP fetch of the feedback reply, read as a stream of XML events.
 */
package com.g365.accelerate.util;

import android.util.Xml;

import com.g365.accelerate.menu.Feedback;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PullUtils {

	/**
	 * Fetches the feedback server's reply and gives the text of each &lt;name&gt; in it, e.g.
	 * &lt;feedbacks&gt;&lt;feedback&gt;&lt;name&gt;发布成功&lt;/name&gt;&lt;/feedback&gt;&lt;/feedbacks&gt;.
	 * No server, an error status or an unreadable reply gives the items read so far (none).
	 */
	public static List<Feedback> getFeedbacks(String url) {
		List<Feedback> list = new ArrayList<Feedback>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Five seconds each for connecting and reading, so an unreachable server gives up
			// after about that long. The call blocks and so belongs off the main thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return list;
			}
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Every name element anywhere in the reply counts, whatever its parent. nextText
				// reads its text and moves to its end tag, and the loop goes on from there.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "name".equals(parser.getName())) {
						list.add(new Feedback(parser.nextText()));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// The list is returned as filled up to the failure, so a reply that breaks after its
			// first items still yields those items.
			e.printStackTrace();
		}
		return list;
	}
}
