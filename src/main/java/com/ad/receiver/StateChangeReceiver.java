/*
 * Carries download-state changes of ad wall entries as broadcasts that stay inside this app.
 * sendStateChange puts an entry into an intent limited to the own package. A registered instance
 * hands each received intent to its repainter. getRalteTiaStateInfo writes the state into the
 * given entry, so the usual order is to set the state first and then send.
 */
package com.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.interfaces.OnStateChangeRepainter;
import com.ads.entity.RalteTiaDownloadInfo;

/**
 * 广告下载状态改变的广播
 * <p>The action is the package name followed by "action_ad_state_changed", the info rides in the
 * extra "adwallstateinfo".
 */
public class StateChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_AD_STATE_CHANGED = "action_ad_state_changed";
	public static final String DATA_KEY_RALTETIA_STATE_INFO = "adwallstateinfo";
	
	private OnStateChangeRepainter repainter;
	
	public StateChangeReceiver(OnStateChangeRepainter repainter) {
		this.repainter = repainter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver built with a null repainter ignores every broadcast it gets.
		if (repainter != null) {
			repainter.repaint(intent);
		}
	}
	
	/**
	 * 发送状态改变广播
	 * @param context
	 * @param ralteTiaDownloadInfo
	 */
	public static void sendStateChange(Context context, RalteTiaDownloadInfo ralteTiaDownloadInfo) {
		// The action is the package name with the constant appended, so a receiver must register
		// for that same combined string, e.g. "com.x" + ACTION_AD_STATE_CHANGED.
		Intent intent = new Intent(context.getPackageName() + ACTION_AD_STATE_CHANGED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(DATA_KEY_RALTETIA_STATE_INFO, ralteTiaDownloadInfo);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置状态并返回该信息
	 * @param ralteTiaDownloadInfo
	 * @param state
	 * @return
	 */
	public static RalteTiaDownloadInfo getRalteTiaStateInfo(RalteTiaDownloadInfo ralteTiaDownloadInfo, int state) {
		// Changes and returns the very object passed in, not a copy; a null entry throws here.
		ralteTiaDownloadInfo.state = state;
		return ralteTiaDownloadInfo;
	}
}
