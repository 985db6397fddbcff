/*
 * Reports memory figures, filters process and app lists against a whitelist kept in the Manager.db
 * database, checks connectivity, fetches a number over HTTP, parses the init.xml asset and asks
 * the launcher to add a shortcut. Instance methods use the Context given to the constructor; the
 * static ones take their own. Process lists come from KillFunction, whitelist rows become AppInfo
 * objects in getWhiteList, and the filtering methods drop entries whose app label matches a
 * whitelist label. selectedList instead writes a snapshot of running processes into
 * data_allprocess and lets SQL exclude whitelisted package names.
 */
package com.g365.accelerate.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.g365.accelerate.AppInfo;
import com.g365.accelerate.KillFunction;
import com.g365.accelerate.R;
import com.g365.accelerate.db.DBHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import obberel.net.NetInfoHelper;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyUtil {   	
	private Context context;
	
	
	public MyUtil(Context context){
		this.context = context;
	}
	
	
	
	/**
    * Get the available system memory
    * 
    * @return
    */
	public long getSystemMemSizeLong()
    {
         // Available memory is a snapshot in bytes taken from ActivityManager.MemoryInfo at the
         // moment of the call.
         ActivityManager mAcitvityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
         ActivityManager.MemoryInfo memoryInfo =new ActivityManager.MemoryInfo();
         mAcitvityManager.getMemoryInfo(memoryInfo);     
         long memSize = memoryInfo.availMem;
         return memSize;
    }
   
   
   /**
    * Reads only the first line of /proc/meminfo, the MemTotal line in kB, and returns it in bytes,
    * or 0 if the file cannot be read.
    */
   public static long getSystemTotalMemorySize() { 
       String path = "/proc/meminfo"; 
       long initial_memory = 0;
     try {
         FileReader fileReader = new FileReader(path); 
         BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
         String firstLine =bufferedReader.readLine(); 
         String fields[] = firstLine.split("\\s+");
         	// Logs each whitespace-separated field, using the whole first line as the log tag; the
         	// result does not depend on this loop.
         	for(String str:fields){
         		Log.i(firstLine, str+"\t");                    
            }
       	    // For "MemTotal: 1024000 kB", fields[1] is "1024000", and multiplying by 1024L gives
       	    // 1048576000 as a long, so the product cannot overflow int.
       	    initial_memory = Integer.valueOf(fields[1]).intValue()*1024L;
            bufferedReader.close();  
     }catch (IOException e) {
         e.printStackTrace();  
     } 
     
     return initial_memory; 
    } 
    
    /**
    * Get the available memory
    * 
    * @return
    */
   public String getSystemAvaiableMemorySize() {
           //得到系统可用内存，保存在MemoryInfo对象上
   return formateFileSize(getSystemMemSizeLong());
   }
    
    
   /**
    * Produces a human-readable size string using the units and locale of the stored context.
    */
   public String formateFileSize(long size) {
       return Formatter.formatFileSize(context,size);
   }
   
   /**
    * Every row of the given table must have a wl_pkName column. Rows whose package is no longer
    * installed throw NameNotFoundException and are skipped, so the list can be shorter than the
    * table.
    */
   public static List<AppInfo> getWhiteList(Context mContext,String tableName){
	   List<AppInfo> whiteList = new ArrayList<AppInfo>();
	   DBHelper dbHelper = new DBHelper(mContext,"Manager.db");
	   SQLiteDatabase db = dbHelper.getReadableDatabase();
	   Cursor c = db.query(tableName, null, null, null, null, null,null);
	   while(c.moveToNext()){
		   String pkName = c.getString(c.getColumnIndex("wl_pkName"));
		   try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pkInfo = pm.getPackageInfo(pkName, 0);
			String appName = (String) pkInfo.applicationInfo
				.loadLabel(pm);
			Drawable appIcon = pkInfo.applicationInfo
				.loadIcon(pm);
			AppInfo appInfo = new AppInfo(appIcon, appName);
			appInfo.setPackageName(pkName); 
			whiteList.add(appInfo);
		   } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		   }
	   }
	   c.close();
	   db.close();
	   return whiteList;
   }
   
   /**
    * Returns running processes whose app label matches no label in setting_white. Because the loop
    * runs backwards, the result is in reverse order of the running list. Two apps with the same
    * label are both treated as whitelisted.
    */
   public  List<AppInfo> whiteListRemove(KillFunction kf){
	   List<AppInfo> List1 = new ArrayList<AppInfo>();//存放运行进程
	   List<AppInfo> List2 = new ArrayList<AppInfo>();//白名单数据集合
	   List<AppInfo> List3 = new ArrayList<AppInfo>();//最终需要杀掉存放的进程
	   List1 = kf.getRunningProcessInfoList(context);
	   List2 = getWhiteList(context,"setting_white");
	   for(int i=List1.size()-1;i>=0;i--){
		   boolean b =false;
		   {
			   for(int k=0;k<List2.size();k++){
				   if(List1.get(i).getAppName().equals(List2.get(k).getAppName()))		   
					   b=true;
			   }
			}
			
			if(b == false)
				{
					List3.add(List1.get(i));	
				}
	   	 }

				// List3 is a separate ArrayList holding its own references, so clearing List1
				// leaves the returned list intact.
				List1.clear();
				return List3;					
	   	 }
   
   /**
    * Every call rebuilds data_allprocess from the current running processes. The whitelist is then
    * applied in SQL by package name, not by label as in the other filters. Each result comes back
    * checked and not selected, and packages that fail lookup are skipped.
    */
   public List<AppInfo> selectedList(){
	   KillFunction kf = new KillFunction(context);
	   List<AppInfo> running = kf.getRunningProcessInfoList(context);
	   List<AppInfo> sList = new ArrayList<AppInfo>();
	   DBHelper dbHelper = new DBHelper(context,"Manager.db");
	   SQLiteDatabase db = dbHelper.getWritableDatabase();
	   // Clearing the table first means processes from an earlier call never reappear.
	   db.delete(DBHelper.TABLE_ALLPROCESS, null, null);
	   for (AppInfo run : running) {
		   ContentValues values = new ContentValues();
		   values.put(DBHelper.ALL_PKNAME, run.getPackageName());
		   values.put(DBHelper.ALL_MEMSIZE, run.getMemSize());
		   db.insert(DBHelper.TABLE_ALLPROCESS, null, values);
	   }
	   AppInfo appInfo;
	   PackageManager pm = context.getPackageManager();
	   // The query names data_allprocess and all_pkname directly rather than through DBHelper
	   // constants, so renaming those constants alone would not change it. Under SQL NOT IN rules,
	   // a NULL wl_pkName makes every row fail the test and the result empty.
	   String sql = "select * from data_allprocess"
		+ " where all_pkname not in(select wl_pkName from setting_white)";
	   Cursor c = db.rawQuery(sql, null);
	   while(c.moveToNext()){
		   String pkName = c.getString(c.getColumnIndex("all_pkname"));
		   try {
			PackageInfo pkInfo = pm.getPackageInfo(pkName, 0);
			Drawable appIcon = pkInfo.applicationInfo.loadIcon(pm);
			String appName = (String) pkInfo.applicationInfo.loadLabel(pm);
			
			appInfo = new AppInfo();
			appInfo.setAppName(appName);
			appInfo.setIcon(appIcon);
			appInfo.setCheckedBox(true);
			appInfo.setIsSelected(false);
			appInfo.setPackageName(pkName);
			appInfo.setMemSize(c.getInt(c.getColumnIndex("all_memsize")));
			sList.add(appInfo);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	   c.close();
	   db.close();
	   return sList;
   }
   
   /**
    * 用于remove白名单和被选中的进程
    * @param List1
    */
   public void removeList(List<AppInfo> List1) {
       List<AppInfo> List2 = new ArrayList<AppInfo>();//白名单数据集合
       List2 = getWhiteList(context,"setting_white");
	   // Works in place: entries that are checked and not whitelisted are removed. Unchecked
	   // entries and checked whitelisted ones stay. Going backwards keeps the indices still to
	   // visit valid after a removal; for example [A checked, B unchecked, C checked and
	   // whitelisted] becomes [B, C].
	   for(int i=List1.size()-1;i>=0;i--){
		   boolean b =false;
		   if(List1.get(i).getCheckedBox()){
			   for(int k=0;k<List2.size();k++){
				   if(List1.get(i).getAppName().equals(List2.get(k).getAppName()))		   
					   b=true;
			   }
			   if(b == false)
				   {
				   	  List1.remove(i);	
				   }
		   }
	   	 }
   }
   
   /**
    * 用于alldata中select all
    * @param kf
    * @return
    */
   public List<AppInfo> allWhiteListRemove(KillFunction kf){
	   List<AppInfo> List1 = new ArrayList<AppInfo>();//存放所有进程
	   List<AppInfo> List2 = new ArrayList<AppInfo>();//白名单数据集合
	   List<AppInfo> List3 = new ArrayList<AppInfo>();//最终需要显示的进程集
	   // Applies the same label-based filter as whiteListRemove, but to every app from
	   // kf.AllApp(); the result is again in reverse order.
	   List1 = kf.AllApp();
	   List2 = getWhiteList(context,"setting_white");
	   for(int i=List1.size()-1;i>=0;i--){
		   boolean b =false;
		   for(int k=0;k<List2.size();k++){
			   if(List1.get(i).getAppName().equals(List2.get(k).getAppName()))		   
				   b=true;
		   }
			
		   if(b == false)
			   {
				   List3.add(List1.get(i));	
			   }
	   }
	   return List3;
   }
   

     /**
      * Returns true only when a manager exists, an active network exists and that network reports
      * itself available. The parameter hides the field, so the passed context is the one used.
      */
     public boolean checkNet(Context context){
			boolean result = false;
			ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable())
					result = true;
			}
			return result;
		}
     
     
     public static int getPublicType(String path,Context context){

		try {
			// Makes a request only when NetInfoHelper reports a network; otherwise it shows a
			// toast and returns 0.
			if(NetInfoHelper.isNetworkAvailable(context)){
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(path);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String response = httpclient.execute(httpget, responseHandler);
				// The whole body must be a bare integer: "3" returns 3, while "0" or "-5" return
				// 0. "3\n" or any non-numeric text throws, is caught and also gives 0.
				int number = Integer.parseInt(response);
				if(number > 0){
					return number;
				}
			}else{
				Toast.makeText(context, "无网络！", 4000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
				
	}
     
     public static Init getNumber(Context context){

			try {
				// The file is read in 1024-byte chunks and a new Init is built for each chunk, so
				// only the last chunk's values are returned. Each chunk must therefore contain all
				// three tag pairs; if one is missing, indexOf returns -1, substring throws and the
				// method returns null. An empty file also yields null.
				InputStream inputReader = context.getResources().getAssets().open("init.xml");
				byte[] by =new byte[1024];
				int len = 0;
				Init init = null;
				while((len=inputReader.read(by))!=-1){
					String str = new String(by,0,len);
					init = new Init();
					// For "<product>abc</product>", the start index is just past the opening tag
					// and the end index is the closing tag, which yields "abc". The tag name
					// chanel must match the asset exactly.
					init.setProduct(str.substring(str.indexOf("<product>")+"<product>".length(),str.indexOf("</product>")));
					init.setChannel(str.substring(str.indexOf("<chanel>")+"<chanel>".length(),str.indexOf("</chanel>")));
					init.setType(str.substring(str.indexOf("<type>")+"<type>".length(),str.indexOf("</type>")));
				}	
				inputReader.close();
				return init;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;		
     }
     
 	
 	/**
 	 * Broadcasts a launcher install-shortcut request that opens this app's launch intent, with the
 	 * app name and the tb drawable, and asks the launcher not to create duplicates.
 	 */
 	public static void createSystemSwitcherShortCut(final Context context) {
		SharedPreferences sp = context.getSharedPreferences("abc", Context.MODE_PRIVATE);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		
		PackageManager manager = context.getPackageManager();
		Intent shortcutIntent = manager.getLaunchIntentForPackage(context.getPackageName());
        // 添加属性  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);   
        // 设置名字  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));  
        // 设置是否允许重复创建  
        shortcut.putExtra("duplicate", false);   
        // 添加图标  
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.tb);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);   
        // 广播通知桌面  
        context.sendBroadcast(shortcut);  
        // Afterwards stores false under "creat" in the "abc" preferences; commit writes
        // synchronously.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("creat", false).commit();
		
	}
   
   
    
}
