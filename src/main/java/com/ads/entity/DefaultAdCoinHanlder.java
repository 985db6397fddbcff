/*
 * Stores reward bookkeeping in the AdCoinDB database: the last run time of each package and
 * version in ad_coin_run, and the tags of counted chapters in ad_coin_chapter. Each method builds
 * an anonymous read or write operator whose doWork runs the query and leaves its answer in the
 * inherited result field. A null result means no row matched, which the existence checks turn into
 * false and getLastTime into 0, while writes return the write operator's boolean.
 */
package com.ads.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ad.database.AdCoinDB;
import com.a.interfaces.AdCoinHandler;

import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;

public class DefaultAdCoinHanlder implements AdCoinHandler{
	private AdCoinDB db;
	
	public DefaultAdCoinHanlder(Context context) {
		db = AdCoinDB.getInstance(context);
	}
	
	@Override
	public boolean isRunInfoExist(final String packName, final int versionCode) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				// versionCode is an int joined into the SQL text, while packName is bound; a null
				// packName is bound as the text null through String.valueOf.
				String query = "select * from ad_coin_run where apk_packname = ? and apk_versioncode = "+versionCode;
				cursor = db.rawQuery(query, new String[] { String.valueOf(packName) });
				if (cursor.moveToNext()) {
					result = true;
				}
			}
		};
		db.readOperator(readOperator);
		return readOperator.result!=null ? (Boolean)readOperator.result : false;
	}
	
	/**
	 * Inserts without checking for an existing row, so pair it with isRunInfoExist and use
	 * updateLastTime when a row is already there.
	 */
	@Override
	public boolean addRunInfo(final String packName, final int versionCode, final long lastTime) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("apk_packname", packName);
				cv.put("apk_versioncode", versionCode);
				cv.put("apk_last_run_time", lastTime);
				db.insert("ad_coin_run", null, cv);
			}
		};
		return db.writeOperator(writeOperator);
	}

	/**
	 * Updates only an existing row; with no match nothing changes, and the returned flag comes
	 * from the write operator, not from a row count.
	 */
	@Override
	public boolean updateLastTime(final String packName, final int versionCode, final long lastTime) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("apk_last_run_time", lastTime);
				db.update("ad_coin_run", cv, "apk_packname = ? and apk_versioncode = "+versionCode,
						new String[] { String.valueOf(packName) });
			}
		};
		return db.writeOperator(writeOperator);
	}

	@Override
	public long getLastTime(final String packName, final int versionCode) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from ad_coin_run where apk_packname = ? and apk_versioncode = "+versionCode;
				cursor = db.rawQuery(sql, new String[] { String.valueOf(packName) });
				if (cursor.moveToNext()) {
					result = cursor.getLong(cursor.getColumnIndex("apk_last_run_time"));
				}
			}
		};
		db.readOperator(readOperator);
		// No row yields 0L, which a caller cannot tell apart from a stored time of 0.
		return readOperator.result!=null ? (Long)readOperator.result : 0L;
	}

	@Override
	public boolean isChapterExist(final String chapterTag) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from ad_coin_chapter where chapter_tag = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(chapterTag) });
				if (cursor.moveToNext()) {
					result = true;
				}
			}
		};
		db.readOperator(readOperator);
		return readOperator.result!=null ? (Boolean)readOperator.result : false;
	}

	@Override
	public int getChapterCount() {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from ad_coin_chapter";
				cursor = db.rawQuery(sql, null);
				// Counts by selecting every row and reading the cursor size; an empty table gives
				// 0.
				result = cursor.getCount();
			}
		};
		db.readOperator(readOperator);
		return (Integer)readOperator.result;
	}

	@Override
	public boolean addChapter(final String chapterTag) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("chapter_tag", chapterTag);
				// No uniqueness check here; isChapterExist is the read side for the same
				// chapter_tag column.
				db.insert("ad_coin_chapter", null, cv);
			}
		};
		return db.writeOperator(writeOperator);
	}

}
