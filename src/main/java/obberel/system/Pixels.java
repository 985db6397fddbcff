/*
 * Converts dip to pixels, rounding half up: 3dip at density 1.5 gives 5.
 */
package obberel.system;

import android.content.Context;

/**
 * 像素换算
 */
public class Pixels {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
