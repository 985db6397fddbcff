package android.app;

import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for the ad service's download service (com.g365.accelerate.DService extends it).
 * The ad service is not part of this program: a start does nothing and the service stops itself;
 * it cannot be bound.
 */
public class MDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
