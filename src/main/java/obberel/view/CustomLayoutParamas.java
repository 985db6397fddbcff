/*
 * Builds LinearLayout parameters whose width and height each fill the parent or wrap content.
 */
package obberel.view;

import android.widget.LinearLayout.LayoutParams;

//自动生成布局参数
public class CustomLayoutParamas {
	public static LayoutParams getCustomParams(boolean width_match,boolean height_mach){
		// For example, (true, false) fills the width and wraps the height.
		return new LayoutParams(width_match?LayoutParams.MATCH_PARENT:LayoutParams.WRAP_CONTENT, height_mach?LayoutParams.MATCH_PARENT:LayoutParams.WRAP_CONTENT);
	}
}
