/*
 * Passes the launching intent's id extra, in an intent with action BReceiver.ADRECEIVER, to
 * Shortcut.parseBroadcast along with a task that finishes this activity.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltaren.shortcut.Shortcut;

public class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(BReceiver.ADRECEIVER);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		Runnable task = new Runnable(){
			public void run(){
				finish();
			}
		};
		Shortcut.parseBroadcast(this, intent, task);
	}
}
