/*
 * Single callback that receives an Intent when a state change needs a repaint.
 */
package com.a.interfaces;

import android.content.Intent;

/**
 * 状态改变的接口
 */
public interface OnStateChangeRepainter {
	
	public void repaint(Intent intent);
}
