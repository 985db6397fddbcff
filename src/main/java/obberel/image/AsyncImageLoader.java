/*
 * Loads images off the main thread behind a process-wide cache. A cache hit sets the bitmap at
 * once; a miss starts a thread that fetches through ImageHelper, caches the result and posts back
 * to the main looper to set it on whichever view still carries the url. Every cache access holds
 * the map's lock because the fetching threads write to it.
 */
package obberel.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, and a cleared entry
	 * reads as a miss.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Tags imageView with the url and loads the image in the background. When it arrives, the view
	 * in parent that still carries this url as tag shows it (list rows are reused, so the row may
	 * have moved on to another url).
	 */
	public static void loadViewImage(final String url, ImageView imageView, final View parent) {
		imageView.setTag(url);
		Bitmap cached = getCached(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageHelper.getBitmapFromUrl(url);
				if (bitmap == null) {
					// A failed fetch caches nothing and leaves the view as it was.
					return;
				}
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						View view = parent.findViewWithTag(url);
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap getCached(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			return ref == null ? null : ref.get();
		}
	}
}
