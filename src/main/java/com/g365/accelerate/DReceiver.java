/*
 * Subclasses AdReceiver and overrides onReceive only to pass the context and intent unchanged to
 * the superclass.
 */
package com.g365.accelerate;

import android.content.AdReceiver;
import android.content.Context;
import android.content.Intent;

public class DReceiver extends AdReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

}
