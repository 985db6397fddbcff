/*
 * Adds no behaviour to WhiteList_Adapter: rows, taps and data come from the base class. Its
 * listener interface declares nothing beyond the base onClick.
 */
package com.g365.accelerate.whitelist;

import android.content.Context;

import com.g365.accelerate.AppInfo;

import java.util.List;

/**
 * The list of apps not on the whitelist: the same rows and taps as WhiteList_Adapter.
 */
public class WhiteList_TaskAdapter extends WhiteList_Adapter {

	public interface OnWhiteListTaskClickItemListner extends OnWhiteListClickItemListner {
	}

	public WhiteList_TaskAdapter(Context context, List<AppInfo> list) {
		super(context, list);
	}
}
