package android.app;

import android.os.Bundle;

/**
 * STAND-IN for the ad service's shortcut screen (com.g365.accelerate.ScActivity extends it).
 * The ad service is not part of this program: the screen shows nothing and finishes at once.
 */
public class ShortcutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
