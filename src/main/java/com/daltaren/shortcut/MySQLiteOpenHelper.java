/*
 * Opens or creates the database file at a fixed path and brings its schema to the wanted version.
 * Subclasses supply onCreate for an empty database and onUpgrade for an older one, and every get
 * call reopens the file and checks the version again.
 */
package com.daltaren.shortcut;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * 打开指定路径的数据库，首次打开时建表，版本变化时升级
 */
abstract class MySQLiteOpenHelper {

	private final CursorFactory mFactory;
	private final int mNewVersion;
	private final String mPath;

	MySQLiteOpenHelper(CursorFactory factory, int version, String path) {
		this.mFactory = factory;
		this.mNewVersion = version;
		this.mPath = path;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mPath, mFactory);
		int version = db.getVersion();
		// Version 0 means a new file, and any other mismatch, even a higher stored version, goes
		// to onUpgrade. The version is written in the same transaction, so a throwing onCreate or
		// onUpgrade leaves it unchanged and the next call tries again.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		// Goes through the same open and version path, so the result is writable too.
		return getWritableDatabase();
	}
}
