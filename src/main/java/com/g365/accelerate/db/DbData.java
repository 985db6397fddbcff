/*
 * Reads stored settings into flat strings. The whitelist table becomes one '@'-joined list of app
 * names, and the "abc" preference file becomes a '|'-joined row of flags and a time. UserService
 * joins the two for upload.
 */
package com.g365.accelerate.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbData {
	private Context context;
	public DbData(Context context){
		this.context = context;
	}
	
	/**
	 * Opens its own helper and database on each call and closes both before returning, so callers
	 * hold no connection.
	 */
	public StringBuffer getWhiteList(){
		DBHelper dbhelper=new DBHelper(context, DBHelper.DATABASE);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		
		StringBuffer whiteList = new StringBuffer();
		Cursor c = db.query(DBHelper.TABLE_WHITELIST,
				null, null, null, null, null, null);
		while(c.moveToNext()){
        	String appName = c.getString(c.getColumnIndex(DBHelper.WL_APPNAME));
        	whiteList.append(appName);
        	whiteList.append("@");
        }
		c.close();
		db.close();
		// Drops the trailing '@': rows "A" and "B" build "A@B@", which is returned as "A@B"; an
		// empty table returns an empty buffer.
		return  (whiteList.length()<=0)?new StringBuffer() :whiteList.deleteCharAt(whiteList.length()-1);
	}
	public StringBuffer getSharedPreferences(Context context){
		final String PREFS_NAME = "abc";
		final SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		StringBuffer sharedPreferences = new StringBuffer();
		boolean notifi = setting.getBoolean("notifi", false);
		boolean osKill = setting.getBoolean("op", false);
		boolean csKill = setting.getBoolean("cp", false);
		boolean out = setting.getBoolean("out", true);
		long autoCleanTime = setting.getLong("timepoint", 0);
		// Output order is notifi, cp, op, timepoint, out, so cp and op are swapped from the
		// reading order. With notifi true, cp false, op true, no timepoint and out unset, the
		// result is "1|0|1|0|1".
		int notifiInt =(notifi)?1:0;
		int osKillInt =(osKill)?1:0;
		int csKillInt =(csKill)?1:0;
		int outInt =(out)?1:0;
		sharedPreferences.append(notifiInt);
		sharedPreferences.append("|");
		sharedPreferences.append(csKillInt);
		sharedPreferences.append("|");
		sharedPreferences.append(osKillInt);
		sharedPreferences.append("|");
		sharedPreferences.append(autoCleanTime);
		sharedPreferences.append("|");
		sharedPreferences.append(outInt);
		return sharedPreferences;
	}
}
