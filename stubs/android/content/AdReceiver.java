package android.content;

/**
 * STAND-IN for the ad service's broadcast receiver (com.g365.accelerate.DReceiver extends it).
 * The ad service is not part of this program: every broadcast is received and left alone.
 */
public class AdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
