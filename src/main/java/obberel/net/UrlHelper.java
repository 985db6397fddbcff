/*
 * Issues plain GET requests with fixed timeouts and reports every failure as null or 0 instead of
 * throwing. getInputStreamFromUrl is the shared path: getTextFromUrl reads its stream fully into
 * memory, while getFileSizeFromUrl opens its own connection only to read the length header.
 */
package obberel.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具
 */
public class UrlHelper {
	/**
	 * Both timeouts are in milliseconds: 10 s to connect, 20 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private static HttpURLConnection openConnection(String urlStr) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/**
	 * @return the body of a 200 reply, or null; the caller closes it
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) {
		try {
			HttpURLConnection conn = openConnection(urlStr);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The connection stays open behind the stream, and closing the stream is left to
				// the caller.
				return conn.getInputStream();
			}
			// Any status other than 200 is dropped and the connection released.
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the UTF-8 body of a 200 reply, trimmed, or null
	 */
	public static String getTextFromUrl(String urlStr) {
		InputStream in = getInputStreamFromUrl(urlStr);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return new String(baos.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @return the Content-Length of a 200 reply, or 0 when unknown
	 */
	public static int getFileSizeFromUrl(String urlStr) {
		int size = 0;
		HttpURLConnection conn = null;
		try {
			conn = openConnection(urlStr);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength gives -1 when the length is unknown or too big for an int, and
				// that is clamped here to 0.
				size = Math.max(conn.getContentLength(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return size;
	}
}
