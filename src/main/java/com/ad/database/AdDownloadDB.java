/*
 * Defines the SQLite schema for ad_download.db: a single table recording each downloaded file's
 * URL, MD5, package name, version code, id, source code, coin amount, coin-added flag and file
 * state. One shared instance is handed out by getInstance. Callers run reads and writes through
 * readOperator and writeOperator, which delegate to a single TableOperator together with this
 * helper.
 */
package com.ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obberel.database.TableOperator;
import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;

public class AdDownloadDB extends SQLiteOpenHelper{
	public static final String DB_NAME = "ad_download.db";
	public static final int DB_VERSION = 3;
	public static final String TABLE_FILE_FINISH = "file_download_finish";

	public static final String KEY_ID = "_id";
	public static final String KEY_FILE_URL = "file_url";
	public static final String KEY_FILE_MD5 = "file_md5";
	public static final String KEY_APK_PACKNAME = "apk_packname";
	public static final String KEY_APK_VERSIONCODE = "apk_versioncode";
	public static final String KEY_APK_ID = "apk_id";
	public static final String KEY_FROM = "apk_from";
	public static final String KEY_COIN = "apk_coin";
	public static final String kEY_HAS_ADD_COIN = "coin_added";//是否已经添加金币
	public static final String KEY_FILE_STATE = "file_state";
	
	/**
	 * Source codes for the apk_from column. AdDownloader stores FROM_RALTETIA_REMOVE_AD when its
	 * removeAd flag is set and FROM_RALTETIA otherwise.
	 */
	public static final int FROM_RALTETIA = 0;
	public static final int FROM_NOTIFY = 1;
	public static final int FROM_RALTETIA_REMOVE_AD = 2;
	
	private static volatile AdDownloadDB downloadDB;
	/**
	 * Synchronized so that concurrent first calls build only one helper; the context of the first
	 * call is the one kept.
	 */
	public static synchronized AdDownloadDB getInstance(Context context){
		if(downloadDB==null){
			downloadDB = new AdDownloadDB(context);
		}
		return downloadDB;
	}

	private TableOperator operator = new TableOperator();
	private AdDownloadDB(Context context){
		super(context,DB_NAME,null,DB_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlStr = "create table " + TABLE_FILE_FINISH + "(" + KEY_ID
				+ " integer primary key autoincrement," + KEY_FILE_URL
				+ " varchar(100)," + KEY_FILE_MD5
				+ " varchar(100)," + KEY_APK_PACKNAME
				+ " varchar(100)," + KEY_APK_VERSIONCODE
				+ " integer,"+KEY_APK_ID +" integer,"
				+ KEY_FROM+ " integer,"
				+ KEY_COIN+ " integer,"
				+ kEY_HAS_ADD_COIN + " integer,"
				+ KEY_FILE_STATE + " integer)";
		db.execSQL(sqlStr);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from any older version drops the table and recreates it, discarding all
		// recorded downloads rather than migrating them.
		db.execSQL("drop table if exists " + TABLE_FILE_FINISH);
		onCreate(db);
	}
	public boolean readOperator(TableReadOperator readOperator){
		return operator.read(readOperator, this);
	}
	public boolean writeOperator(TableWriteOperator writeOperator){
		return operator.write(writeOperator, this);
	}
}
