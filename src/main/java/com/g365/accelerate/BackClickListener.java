/*
 * Lets any screen reuse one listener for its back control. The click ignores which view was tapped
 * and finishes the activity given at construction.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the given screen when its back control is clicked.
 */
public class BackClickListener implements View.OnClickListener {
	private Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
