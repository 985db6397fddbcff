/*
 * Lists installed and running user apps and kills background processes to free memory. The
 * constructor and refresh fetch the ActivityManager and PackageManager that the listing and kill
 * methods use. killProcess gets its targets from MyUtil.whiteListRemove, which is given this
 * instance. It kills them on a worker thread and reports the freed total through a killIt
 * broadcast and a toast. killAutoListProcess does the same on the calling thread for
 * MyUtil.selectedList. Freed memory is summed in kilobytes and kept in toSumMem.
 */
package com.g365.accelerate;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KillFunction {

	private Context context;
	
	private ActivityManager mActivitymanager;
	private PackageManager packageManager;
	private MyUtil myUtil;

	/**
	 * Target list of the latest killProcess call, read afterwards by its worker thread.
	 */
	private List<AppInfo> processList;
	private List<AppInfo> appInfo = new ArrayList<AppInfo>();
	private List<PackageInfo> packages;
	/**
	 * One single-entry map per package per running process. A process that hosts several packages
	 * appears once for each of them.
	 */
	private List<Map<String, RunningAppProcessInfo>> pckProcessList;
	
	/**
	 * Formatted total freed by the latest kill, or null when nothing measurable was freed. The
	 * kill thread writes it and the toast handler reads it.
	 */
	private String toSumMem;
	private DBHelper dbHelper;
	private String totalMemorySize;
	private String AvaiableMemorySize;


	public KillFunction(Context context) {

		myUtil = new MyUtil(context);
		this.context=context;
		refresh(context);
	}

	/**
	 * 扫秒非系统应用
	 * @return
	 */
	public List<AppInfo> AllApp() {
		AppInfo tmpInfo;

		List<AppInfo> appList = new ArrayList<AppInfo>(); // 用来存储获取的应用信息数据
		packages = context.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			tmpInfo = new AppInfo();
			tmpInfo.setIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
			tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			tmpInfo.setPackageName(packageInfo.packageName);
			// Only apps without FLAG_SYSTEM are returned, though the icon and label are loaded for
			// every package before this check.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appList.add(tmpInfo);
			}
		}
		return appList;
	}

	/**
	 * 获得当前运行的程序_并int封装
	 * @param context
	 * @return
	 */
	public List<AppInfo> getRunningProcessInfoList(Context context) {
		pckProcessList = new ArrayList<Map<String, RunningAppProcessInfo>>();
		// Both lists are replaced on each call, so lists returned earlier to callers are left as
		// they were.
		appInfo = new ArrayList<AppInfo>();
		List<ApplicationInfo> allAppInfo = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<RunningAppProcessInfo> runAppInfoList = mActivitymanager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcessInfo : runAppInfoList) {
			String[] pkgList = appProcessInfo.pkgList;
			for (int i = 0; i < pkgList.length; i++) {
				Map<String, RunningAppProcessInfo> tempMap = new HashMap<String, RunningAppProcessInfo>();
				tempMap.put(pkgList[i], appProcessInfo);
				pckProcessList.add(tempMap);
			}
		}
		for (ApplicationInfo applicationInfo : allAppInfo) {
			// Scanning stops once the number of results reaches the number of running package
			// entries.
			if (appInfo.size() >= pckProcessList.size())
				break;
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // 非系统应用
				for (int i = 0; i < pckProcessList.size(); i++) {
					// An application matches when its processName is one of the running package
					// names. The first matching entry supplies the pid, and the break means each
					// application is listed at most once.
					if (pckProcessList.get(i).containsKey(applicationInfo.processName)) {
						if (!applicationInfo.packageName.equals("com.g365.accelerate")) {
							AppInfo appInfo2 = new AppInfo();
							
							appInfo2.setIcon(applicationInfo.loadIcon(packageManager));
							appInfo2.setAppName(applicationInfo.loadLabel(packageManager).toString());
							// New entries start ticked for killing but not selected.
							appInfo2.setCheckedBox(true);
							appInfo2.setIsSelected(false);
							appInfo2.setPackageName(applicationInfo.processName);

							RunningAppProcessInfo appProcessInfo = pckProcessList.get(i).get(applicationInfo.processName);
							int pid = appProcessInfo.pid;// 获得进程PID
							int[] myMepid = new int[] { pid };// 填写要查询的进程PID
							Debug.MemoryInfo[] memoryInfo = mActivitymanager.getProcessMemoryInfo(myMepid);
							int memSize = 0;
							for (Debug.MemoryInfo mem : memoryInfo) {
								// getTotalPrivateDirty reports kilobytes, which is why the kill
								// methods multiply the sum by 1024 before formatting.
								memSize += mem.getTotalPrivateDirty(); // 获得每个进程占用的内存
							}
							appInfo2.setMemSize(memSize);
							appInfo.add(appInfo2);
						}
						break;
					}
				}
			}
		}
		return appInfo;
	}

	/**
	 * 获取正在运行的程序_并map封装
	 */
	public void getRunningAppPackageInfo() {
		pckProcessList = new ArrayList<Map<String, RunningAppProcessInfo>>();
		List<RunningAppProcessInfo> runAppInfoList = mActivitymanager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcessInfo : runAppInfoList) {
			String[] pkgList = appProcessInfo.pkgList; // 获得运行在一个进程中的所有应用程序包
			for (int i = 0; i < pkgList.length; i++) { // 输出所有应用程序的包名	
				Map<String, RunningAppProcessInfo> tempMap = new HashMap<String, RunningAppProcessInfo>(); 
				tempMap.put(pkgList[i], appProcessInfo);
				pckProcessList.add(tempMap);
			}
		}
	}
	
	/**
	 * synchronized covers only setting up the thread; the kill loop runs later on the new thread.
	 */
	public  synchronized void killProcess(final Context context) {
		 processList = myUtil.whiteListRemove(this);
		 System.out.println("processList :"+processList.size());
		// The no-argument Handler binds to the calling thread's Looper, so the toast shows there
		// after the worker finishes. The caller therefore needs a Looper, as the main thread has.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Toast.makeText(context,
						"加速完毕！" + (toSumMem == null ? "" : "释放内存:" + toSumMem),
						Toast.LENGTH_SHORT).show();
			}
		};
		new Thread() {
			@Override
			public void run() {
				long sumMem = 0;
				toSumMem = null;
				for (int i = 0; i<processList.size(); i++) {
					AppInfo app = processList.get(i);
					// This app's own package and com.tiantian.ttclock are never killed, even when
					// ticked.
					if (app.getCheckedBox()&&!app.getPackageName().equals("com.g365.accelerate")&&!app.getPackageName()
									.equals("com.tiantian.ttclock")) {
						mActivitymanager.killBackgroundProcesses(app.getPackageName());
						sumMem += app.getMemSize();
						// toSumMem stays null until a non-zero size has been added. For sizes 0
						// then 3000, it is null after the first and the formatted 3072000 bytes
						// after the second.
						if(sumMem==0)toSumMem=null;else
						toSumMem = myUtil.formateFileSize(sumMem * 1024);}
				}
				// killIt carries the formatted total, which may be null; the toast message is sent
				// after the broadcast.
				context.sendBroadcast(new Intent("killIt").putExtra("sumMem", toSumMem));
				handler.obtainMessage().sendToTarget();
			}
		}.start();
		
	}
	
	/**
	 * 杀死自动清理列表中的进程
	 */
	public synchronized void killAutoListProcess(Context context) {
		// myUtil is rebuilt with the given context before the saved selection is read.
		myUtil=new MyUtil(context);
		List<AppInfo> processList = myUtil.selectedList();
 		long sumMem=0;
 		for (int i = 0; i<processList.size(); i++) {
			AppInfo app = processList.get(i);
			// Here only unticked entries are skipped, and the toast always shows the total, even
			// when it is zero.
			if(app.getCheckedBox()){
			mActivitymanager.killBackgroundProcesses(app.getPackageName());
			sumMem+=app.getMemSize();
			toSumMem=myUtil.formateFileSize(sumMem*1024);}
 		}
 		Intent intent = new Intent();
 		// notify_change is broadcast once, after all the kills.
 		intent.setAction("notify_change");
 		context.sendBroadcast(intent);
 		Toast.makeText(context, "共释放"+myUtil.formateFileSize(sumMem*1024), Toast.LENGTH_SHORT).show();
 		// The managers are fetched again with the given context once the kills finish.
 		refresh(context);
	}
	
	public void refresh(Context context){
		mActivitymanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getApplicationContext().getPackageManager();
	}
}
