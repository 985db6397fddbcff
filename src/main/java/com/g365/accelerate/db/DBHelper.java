/*
 * Defines and creates the SQLite schema for one database file: a whitelist table of package and
 * app names, and a process table of package name, memory size and status. Callers open it by name,
 * usually DBHelper.DATABASE. The other classes read and write these tables through the column
 * constants declared here.
 */
package com.g365.accelerate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Schema version used by the two-argument constructor; raising it makes Android call onUpgrade
	 * on an existing database.
	 */
	public static final int VERSION = 1;
	public static final String DATABASE		= "Manager.db";           	// 定义SqLite 数据库名

	public static final String TABLE_WHITELIST		= "setting_white"; // 存放白名单的表格
	public static final String TABLE_ALLPROCESS		= "data_allprocess";  // 存放进程的表格
	// 表格用的列
	public static final String ID		= "_id";				// 列1 排序用ID
	public static final String WL_PKNAME		= "wl_pkName";			// 列2 软件包名称
	public static final String WL_APPNAME    = "wl_appName";    			// 列3 软件应用名
	public static final String ALL_PKNAME		= "all_pkname";			// 列2 软件包名称
	public static final String ALL_MEMSIZE    = "all_memsize";    			// 列3 内存大小
	public static final String STAT 	= "stat";            		// 列4 状态
	
	public DBHelper(Context context, String name, CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	/**
	 * Passes VERSION to the three-argument form, which passes a null cursor factory to the full
	 * one, so default cursors are used.
	 */
	public DBHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立存放白名单的数据表
		String CREATE_WHITELIST= "create table "
			+ TABLE_WHITELIST + "("
			+ ID	+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ WL_PKNAME + " varchar(50), "
			+ WL_APPNAME + " varchar(50) )";

		// 建立存放进程的数据表
		String CREATE_ALLPROCESS= "create table "
			+ TABLE_ALLPROCESS + "("
			+ ID	+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ALL_PKNAME + " varchar(50), "
			+ ALL_MEMSIZE + " INTEGER, "
			+ STAT    + " INTEGER )";

		db.execSQL(CREATE_WHITELIST);
		db.execSQL(CREATE_ALLPROCESS);
	

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("365Fixer", "365一键加速 " + oldVersion + " to " + newVersion);
		// Both tables are dropped before onCreate rebuilds them, so any version change loses every
		// whitelist and process row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WHITELIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALLPROCESS);
		onCreate(db);
	}

}
