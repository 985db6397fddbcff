/*
 * Builds a half-second entrance animation that fades a view in while sliding it into its own place
 * from one side.
 */
package obberel.system;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class CustomAnimation {
	/**
	 * Milliseconds; the set applies this to both child animations.
	 */
	private static final long DURATION = 500;

	/**
	 * Fades the view in while it slides in from the left (type 0), right (1), top (2) or
	 * bottom (3, and any other type), one view size away.
	 */
	public static AnimationSet getAnimationSet(View view, int type) {
		float fromX = 0;
		float fromY = 0;
		switch (type) {
		case 0:
			fromX = -1;
			break;
		case 1:
			fromX = 1;
			break;
		case 2:
			fromY = -1;
			break;
		default:
			fromY = 1;
			break;
		}
		AnimationSet animationSet = new AnimationSet(true);
		// RELATIVE_TO_SELF values count in the view's own size, so -1 starts one full width or
		// height before the view's place and 0 ends on it.
		animationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, 0));
		animationSet.addAnimation(new AlphaAnimation(0, 1));
		animationSet.setDuration(DURATION);
		return animationSet;
	}
}
