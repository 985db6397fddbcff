/*
 * Creates the single shortcut_data table from the column names in DataTable. No upgrade steps are
 * defined.
 */
package com.daltaren.shortcut;

import android.database.sqlite.SQLiteDatabase;

class DBHelper extends MySQLiteOpenHelper {

	public DBHelper(String path) {
		super(null, 1, path);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append(DataTable.TABLE_NAME);
		sb.append("(");
		sb.append(DataTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		// Besides the auto-increment _id row key, the text id column is UNIQUE. Inserting a second
		// row with the same id therefore fails instead of adding a duplicate.
		sb.append(DataTable.ID + " TEXT UNIQUE,");
		sb.append(DataTable.NAME + " TEXT,");
		sb.append(DataTable.TYPE + " TEXT,");
		sb.append(DataTable.URL + " TEXT,");
		sb.append(DataTable.ICON + " TEXT,");
		sb.append(DataTable.PACKAGE + " TEXT,");
		sb.append(DataTable.INTROL + " TEXT,");
		sb.append(DataTable.SDKCODE + " TEXT,");
		sb.append(DataTable.ASK + " INTEGER,");
		sb.append(DataTable.CREATED + " INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
