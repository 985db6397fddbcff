/*
 * Defines the SQLite schema for ad_coin.db as a process-wide singleton: one table holds a package
 * name, version code and last run time per row, the other holds chapter tags. Reads and writes go
 * through readOperator and writeOperator. Each hands a caller-supplied operation, plus this
 * helper, to one shared TableOperator and returns its boolean result.
 */
package com.ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obberel.database.TableOperator;
import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;

public class AdCoinDB extends SQLiteOpenHelper{
	public static final String DB_NAME = "ad_coin.db";
	public static final int DB_VERSION = 1;

	public static final String TABLE_AD_COIN_RUN = "ad_coin_run";
	public static final String TABLE_AD_COIN_CHAPTER = "ad_coin_chapter";
	public static final String KEY_ID = "_id";
	public static final String KEY_APK_PACKNAME = "apk_packname";
	public static final String KEY_APK_VERSIONCODE = "apk_versioncode";
	public static final String KEY_LAST_RUN_TIME = "apk_last_run_time";
	
	public static final String KEY_CHAPTER_TAG = "chapter_tag";
	
	/**
	 * Created on the first getInstance call; later calls return the same helper and ignore their
	 * context argument.
	 */
	private static volatile AdCoinDB adCoinDB;
	public static synchronized AdCoinDB getInstance(Context context){
		if(adCoinDB==null){
			adCoinDB = new AdCoinDB(context);
		}
		return adCoinDB;
	}

	private TableOperator operator = new TableOperator();
	private AdCoinDB(Context context){
		super(context,DB_NAME,null,DB_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlStr = "create table " + TABLE_AD_COIN_RUN + "(" + KEY_ID
				+ " integer primary key autoincrement," + KEY_APK_PACKNAME
				+ " varchar(100)," + KEY_APK_VERSIONCODE+" integer," + KEY_LAST_RUN_TIME+" integer)";
		db.execSQL(sqlStr);
		sqlStr = "create table " + TABLE_AD_COIN_CHAPTER + "(" + KEY_ID
				+ " integer primary key autoincrement," + KEY_CHAPTER_TAG
				+ " varchar(50))";
		db.execSQL(sqlStr);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty, so every stored row is
		// lost on upgrade instead of being migrated.
		db.execSQL("drop table if exists " + TABLE_AD_COIN_RUN);
		db.execSQL("drop table if exists " + TABLE_AD_COIN_CHAPTER);
		onCreate(db);
	}
	public boolean readOperator(TableReadOperator readOperator){
		return operator.read(readOperator, this);
	}
	public boolean writeOperator(TableWriteOperator writeOperator){
		return operator.write(writeOperator, this);
	}
}
