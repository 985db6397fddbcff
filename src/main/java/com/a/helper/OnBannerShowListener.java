/*
 * Callback with a single no-argument method, invoked when a banner is shown.
 */
package com.a.helper;

public interface OnBannerShowListener {
	
	public void onBannerShow();
}
