/*
 * Fetches a url through UrlHelper and decodes the body into a Bitmap, closing the stream either
 * way; null covers both a failed fetch and undecodable data.
 */
package obberel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import obberel.net.UrlHelper;

import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageHelper {

	/**
	 * @return the decoded image, or null when it cannot be fetched or decoded
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		InputStream in = UrlHelper.getInputStreamFromUrl(url);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
