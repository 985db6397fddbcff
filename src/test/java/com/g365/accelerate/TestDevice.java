/*
 * Shadows ActivityManager so killing and memory use behave like a phone when a test names this
 * class in @Config(shadows). runApp installs a package, adds a running process for it and resets
 * available memory; killBackgroundProcesses records the package and drops its processes, so later
 * reads of the running list no longer see it. getProcessMemoryInfo derives each process's memory
 * from its pid, which makes freed totals predictable. killed and mainThreadConnects are static and
 * outlive a test, so callers clear them.
 */
package com.g365.accelerate;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.g365.accelerate.util.MyUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import static org.junit.Assert.assertTrue;

/**
 * The device for tests and the start: installs apps and marks them running; with
 * {@code @Config(shadows = TestDevice.class)} a killed app's process ends, as on a phone, and is
 * recorded in {@link #killed}.
 */
@Implements(ActivityManager.class)
public class TestDevice extends ShadowActivityManager {
	public static final List<String> killed = new ArrayList<String>();

	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		// The package is recorded even when no process matches it, so killing it twice lists it
		// twice.
		killed.add(packageName);
		List<RunningAppProcessInfo> left = new ArrayList<RunningAppProcessInfo>();
		for (RunningAppProcessInfo process : getRunningAppProcesses()) {
			// A process is dropped when its package list contains the name; runApp gives each
			// process a one-package list.
			if (!Arrays.asList(process.pkgList).contains(packageName)) {
				left.add(process);
			}
		}
		setProcesses(left);
	}

	/** Each process holds 10 MB plus 1 MB per pid's last two digits. */
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// Kilobytes: 10240 plus 1024 per pid % 100, e.g. pid 4101 gives 11264 kB (11 MB) and
			// pid 4103 gives 13312 kB (13 MB).
			infos[i].dalvikPrivateDirty = 10240 + pids[i] % 100 * 1024;
		}
		return infos;
	}

	/** Hosts connected to from the main thread since {@link #watchConnections()}. */
	public static final List<String> mainThreadConnects = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Records each connection made on the main thread, where a phone throws
	 * NetworkOnMainThreadException; every socket and URL connection asks the proxy selector first.
	 */
	public static void watchConnections() {
		// Clears earlier records, so the list only holds connections made after this call.
		mainThreadConnects.clear();
		final Thread main = Looper.getMainLooper().getThread();
		// This replaces the JVM-wide default selector, and it stays in place after the test.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					mainThreadConnects.add(uri.getHost());
				}
				// NO_PROXY keeps every connection direct; the selector only observes.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** Runs the main thread's messages until done holds, for up to 3 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so one that already holds returns at once;
		// if it still fails after 300 rounds the assert fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Installs a non-system app and marks it running with the given pid. */
	public static void runApp(String packageName, String label, int pid) {
		runApp(packageName, label, pid, 0);
	}

	public static void runApp(String packageName, String label, int pid, int flags) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.processName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		// Flags 0 leaves ApplicationInfo.FLAG_SYSTEM clear, so the app counts as non-system.
		pi.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(pi);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Copies the current list and appends, so each call adds one more running process.
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>(am.getRunningAppProcesses());
		processes.add(new RunningAppProcessInfo(packageName, pid, new String[] { packageName }));
		shadowOf(am).setProcesses(processes);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// Every call resets available memory to a third of the total, overwriting any value a test
		// set earlier.
		memoryInfo.availMem = MyUtil.getSystemTotalMemorySize() / 3;
		shadowOf(am).setMemoryInfo(memoryInfo);
	}
}
