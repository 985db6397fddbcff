/*
 * Receives broadcasts and hands every intent to AdHelper first. Boot starts ServiceProvider, and
 * screen on or off kills background processes. Two custom actions trigger a full or selected kill.
 * The boot and screen cases each depend on a flag in the "abc" preferences.
 */
package com.g365.accelerate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.a.helper.AdHelper;
import obberel.system.CustomNotification;
import com.g365.accelerate.service.ServiceProvider;
import com.g365.accelerate.util.MyUtil;

public class BReceiver extends BroadcastReceiver {
	CustomNotification cNotification;
	Context mContext;
	KillFunction kf;
	public static String ADRECEIVER = "ad_receiver_push";
	MyUtil myUtil;

	@Override
	public void onReceive(Context context, Intent intent) {
		AdHelper.parseBroadcast(context, intent,ADRECEIVER);
		// A new KillFunction and MyUtil are built on every broadcast, so no state carries over
		// from one broadcast to the next.
		kf = new KillFunction(context);
		myUtil = new MyUtil(context);
		
		String action = intent.getAction();
		mContext = mContext;
		// After boot the service starts only if notifi was saved as true; it is passed from=1.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			SharedPreferences sp = context.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			boolean notifiStart = sp.getBoolean("notifi", false);
			if (notifiStart) {

				context.startService(new Intent(context,
						ServiceProvider.class).putExtra("from", 1));

			}
		}
		// op turns on cleaning when the screen turns on. It defaults to false, so nothing is
		// killed until it is set.
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			SharedPreferences sp = context.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			boolean openWindowStartKill = sp.getBoolean("op", false);
			if (openWindowStartKill) {
				kf.killProcess(context);

			}
		}
		// cp works the same way for the screen turning off.
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			SharedPreferences sp = context.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			boolean closeWindowStartKill = sp.getBoolean("cp", false);
			if (closeWindowStartKill) {
				kf.killProcess(context);
			}
		}
		// NOTIAUTOKILL kills whatever is left after the whitelist; AUTOKILLLIST kills only the
		// saved auto-clean selection.
		if (action.equals("NOTIAUTOKILL")) kf.killProcess(context);
		if (action.equals("AUTOKILLLIST")) kf.killAutoListProcess(context);
	}

}
