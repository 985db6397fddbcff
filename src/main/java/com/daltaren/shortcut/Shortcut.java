/*
 * Handles shortcut broadcasts. init saves an optional broadcast action and target class, looks up
 * the user id and schedules a data fetch. parseBroadcast then sends each intent down one path. A
 * broadcast matching the saved action launches, downloads or opens the record named by its id
 * extra, or asks the server for data when there is no id. A package-added broadcast counts the
 * install and removes the matching shortcut. r runs when a shortcut path finishes, except when it
 * is handed to the ask dialog.
 */
package com.daltaren.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class Shortcut {

	/**
	 * Null or empty arguments leave any earlier saved value in place, so init can be called again
	 * with only some values.
	 */
	public static void init(Context context,String action, String cls) {
		if(action!=null&&action.length()>0)
			Utils.savePreference(context, MyPreference.PREFERENCE_KEY_ACTION, action);
		if(cls!=null&&cls.length()>0)
			Utils.savePreference(context, MyPreference.PREFERENCE_KEY_CLASS, cls);
		//获取用户id
		Utils.getUserId(context);
		
		Utils.addGetDataTask(context);
	}
	/**
	 * 接收广播
	 */
	public static void parseBroadcast(final Context context, Intent intent,final Runnable r) {
		String action = intent.getAction();
		// An intent with no action, or only whitespace, is not handled: only r runs.
		if(action==null||action.trim().length()==0){
			if(r!=null)
				r.run();
			return;
		}
		String saveAction=Utils.getSharedPreferences(context).getString(MyPreference.PREFERENCE_KEY_ACTION, "");
		// Only an action equal to the one saved by init counts as a shortcut click.
		if(action.equals(saveAction)){
			if(intent.hasExtra("id")){
				final ShortcutData data = Database.getShortcutById(context, intent.getStringExtra("id"));
				if(data==null){//没有此数据
					if(r!=null)
						r.run();
					return;
				}
				// A non-empty package means the shortcut points at an app; otherwise data.url is
				// opened as a web address.
				if(data.pkg!=null&&data.pkg.length()>0){//打开应用
					Intent it = context.getPackageManager().getLaunchIntentForPackage(data.pkg);
					// getLaunchIntentForPackage returns null when the package is not installed or
					// has no launcher activity, and that case leads to the download branch.
					if(it!=null){
						Utils.openCount(context,data);
						context.startActivity(it);
						if(r!=null)
							r.run();
					}
					else{//没有找到此应用
						if(data.ask){//打开询问框下载
							Utils.showAskDialog(context,data, r);
						}
						else{//直接下载
							// The APK path comes from the URL through Utils.getShortcutApkFile;
							// MyDownloadListener is given the context and the record.
							DownLoadUtil.dwonLoad(data.url, Utils.getShortcutApkFile(context,data.url).getAbsolutePath(), new MyDownloadListener(context, data));
							Toast.makeText(context, "开始下载!", Toast.LENGTH_LONG).show();
							if(r!=null)
								r.run();
						}
					}
				}
				else {//打开url
					Utils.openURL(context,data.url);
					if(r!=null)
						r.run();
				}
			}
			else{
				// With a positive user id the request goes out now. Otherwise a listener calls
				// addGetDataTask on any later preference change.
				if(Utils.getUserId(context)>0){//服务器查询数据
					Utils.sendGetData(context);
				}else{
					SharedPreferences sp = Utils.getSharedPreferences(context);
					sp.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
						
						@Override
						public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
							Utils.addGetDataTask(context);
							
						}
					});
				}
			}
			
		}
		else if(Intent.ACTION_PACKAGE_ADDED.equals(action)){ 
            // For ACTION_PACKAGE_ADDED the data URI has the form package:<name>, so the
            // scheme-specific part is the package name; the UID lookup is only the fallback.
            String packName = intent.getData().getSchemeSpecificPart(); 
            final PackageManager packageManager=context.getPackageManager();  
            if(packName==null){
            	int Uid=intent.getExtras().getInt(Intent.EXTRA_UID);  
            	packName=packageManager.getNameForUid(Uid);
            }
            // Stored packages are encrypted, so the name is encrypted before the lookup.
            // installCount is called even when no record matches.
            final ShortcutData data = Database.getShortcutByPackage(context, Utils.encrypt(packName));
            Utils.installCount(context, data);
            if(data!=null)
            	Utils.removeShortcut(context,data);
            
            
		}
	}
}
