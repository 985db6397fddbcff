/*
 * Stores and looks up shortcut records in a SQLite file under Utils.getFolder, through one lazily
 * created Database that owns the DBHelper. Each public static method uses the context only to
 * reach that instance, opens the database, runs one statement, and closes cursor and database in
 * finally. Errors are printed and swallowed, so callers get an empty map, false or null instead of
 * an exception.
 */
package com.daltaren.shortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

class Database {

	private static Database instance = null;

	private DBHelper dbh = null;

	private Database(Context context) {
		File df = new File(Utils.getFolder(context), "db/data");
		// Only the db folder is made here; the database file itself is created by the helper when
		// it is first opened.
		if (!df.exists()) {
			df.getParentFile().mkdirs();
		}
		dbh = new DBHelper(df.getAbsolutePath());
	}

	/**
	 * synchronized so that two threads arriving together cannot build two helpers over one file.
	 * Only the first caller's context is ever kept.
	 */
	private static synchronized Database getInstance(Context context) {
		if (null == instance) {
			instance = new Database(context);
		}
		return instance;
	}

	public static HashMap<String, String> getShortcuts(Context context) {
		HashMap<String, String> data = new HashMap<String, String>();
		Database mDb = getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDb.dbh.getReadableDatabase();
			c = db.rawQuery("select * from " + DataTable.TABLE_NAME, null);
			if (null != c) {
				while (c.moveToNext()) {
					// The map serves as a set of stored ids: every value is null, so callers must
					// test with containsKey, not get.
					data.put(c.getString(c.getColumnIndex(DataTable.ID)), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return data;
	}

	public static boolean insert(Context context, ShortcutData d) {
		boolean flag = false;
		Database mDb = getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = mDb.dbh.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, including a clash on the UNIQUE id
			// column, so only a real row id yields true.
			if (db.insert(DataTable.TABLE_NAME, null, d.putToContentValues()) > -1) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return flag;
	}

	public static boolean setShortcutCreated(Context context, String id) {
		boolean flag = false;
		Database mDb = getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = mDb.dbh.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DataTable.CREATED, ShortcutData.YES);
			// Sets the created column to ShortcutData.YES. The result is true only when at least
			// one row matched the id.
			int i = db.update(DataTable.TABLE_NAME, values, DataTable.ID
					+ "=?", new String[] { id });
			if (i > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return flag;
	}

	public static ShortcutData getShortcutById(Context context, String id) {
		ShortcutData data = null;
		Database mDb = getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDb.dbh.getReadableDatabase();
			c = db.rawQuery("select * from " + DataTable.TABLE_NAME + " where "
					+ DataTable.ID + "=?", new String[] { id });
			// Only the first matching row becomes a ShortcutData; when no row matches, null is
			// returned.
			if (c != null && c.moveToNext()) {
				data = new ShortcutData(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return data;
	}

	public static ShortcutData getShortcutByPackage(Context context,
			String pkgName) {
		ShortcutData data = null;
		Database mDb = getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDb.dbh.getReadableDatabase();
			c = db.rawQuery("select * from " + DataTable.TABLE_NAME + " where "
					+ DataTable.PACKAGE + "=?", new String[] { pkgName });
			// The pkg column is not unique, so if several rows share a package, whichever row the
			// query returns first is used.
			if (c != null && c.moveToNext()) {
				data = new ShortcutData(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return data;
	}

}
