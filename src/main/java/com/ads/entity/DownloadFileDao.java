/*
 * Keeps one record per downloaded file in the file_download_finish table of AdDownloadDB, holding
 * its url, md5, package name, version code, ad id, source, coin amount, whether the coin was
 * added, and a state. Records are looked up by three keys: md5, package name plus version code,
 * and url, and each query runs inside an anonymous read or write operator whose doWork fills the
 * inherited cursor and result. Reads rebuild RalteTiaDownloadInfo objects column by column, and
 * writes return the write operator's boolean. getUnCoinedRalteTiaDownloadInfos and getFileSate tie
 * stored rows to the STATE_ constants.
 */
package com.ads.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ad.database.AdDownloadDB;
import com.a.interfaces.RalteTiaFileDao;

import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;

import java.util.ArrayList;

public class DownloadFileDao implements RalteTiaFileDao{
	/**
	 * getFileSate returns STATE_FINISH when no row has the url. The literal 4 in
	 * getUnCoinedRalteTiaDownloadInfos equals STATE_RUN.
	 */
	public static final int STATE_FINISH = 3;
	public static final int STATE_RUN = 4;
	/**
	 * Shared database handle, taken from the AdDownloadDB singleton on construction.
	 */
	private AdDownloadDB db;
	
	public DownloadFileDao(Context context) {
		db = AdDownloadDB.getInstance(context);
	}
	
	/**
	 * Looks up by md5 only, so the same file under another url or package still counts as known.
	 */
	@Override
	public boolean isNewFileByMd5(final String fileMd5) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String query = "select * from file_download_finish where file_md5 = ?";
				cursor = db.rawQuery(query, new String[] { String.valueOf(fileMd5) });
				// result is only set on a match, so a missing row leaves it null and the method
				// reports a new file.
				if (cursor.moveToNext()) {
					result = false;
				}
			}
		};
		db.readOperator(readOperator);
		// Example: an md5 not in the table leaves result null and returns true; an md5 present
		// returns false.
		return readOperator.result!=null ? (Boolean)readOperator.result : true;
	}
	
	/**
	 * Tells whether any record exists for this package and version, whatever its url, md5 or
	 * state.
	 */
	@Override
	public boolean isNewFile(final String packName, final int versionCode) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				// versionCode is joined into the SQL as an int; packName is bound, so a null name
				// is matched as the text null.
				String query = "select * from file_download_finish where apk_packname = ? and apk_versioncode = "+versionCode;
				cursor = db.rawQuery(query, new String[] { String.valueOf(packName) });
				if (cursor.moveToNext()) {
					result = false;
				}
			}
		};
		db.readOperator(readOperator);
		return readOperator.result!=null ? (Boolean)readOperator.result : true;
	}

	/**
	 * Does not check for an existing row; check with isNewFile or isNewFileByMd5 first if one row
	 * per file is wanted, since the single-row lookups return only the first match.
	 */
	@Override
	public boolean addNewFile(final String fileUrl, final String fileMd5, final String packName, final int versionCode,
			final int adId, final int from, final int coin, final boolean coinAdded, final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("file_url", fileUrl);
				cv.put("file_md5", fileMd5);
				cv.put("apk_packname", packName);
				cv.put("apk_versioncode", versionCode);
				cv.put("apk_id", adId);
				cv.put("apk_from", from);
				cv.put("apk_coin", coin);
				// Stored as 1 or 0; readers treat only 1 as true.
				cv.put("coin_added", coinAdded?1:0);
				cv.put("file_state", fileState);
				db.insert("file_download_finish", null, cv);
			}
		};
		return db.writeOperator(writeOperator);
	}

	@Override
	public boolean delFileByMd5(final String fileMd5) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "delete from file_download_finish where file_md5 = ?";
				// execSQL binds the md5 as an argument; every row with that md5 is removed.
				db.execSQL(sql, new Object[] { String.valueOf(fileMd5) });
			}
		};
		return db.writeOperator(writeOperator);
	}
	
	@Override
	public boolean delFile(final String packName, final int versionCode) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				// Removes every row for the package and version, whatever its url or md5.
				String sql = "delete from file_download_finish where apk_packname = ? and apk_versioncode = "+versionCode;
				db.execSQL(sql, new Object[] { String.valueOf(packName) });
			}
		};
		return db.writeOperator(writeOperator);
	}

	/**
	 * Matches on file_url and overwrites all other columns, so the url itself cannot be changed
	 * here; with no row for the url nothing is written.
	 */
	@Override
	public boolean updateFile(final String fileUrl, final String fileMd5, final String packName, final int versionCode,
			final int adId, final int from, final int coin, final boolean coinAdded, final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("file_md5", fileMd5);
				cv.put("apk_packname", packName);
				cv.put("apk_versioncode", versionCode);
				cv.put("apk_id", adId);
				cv.put("apk_from", from);
				cv.put("apk_coin", coin);
				cv.put("coin_added", coinAdded?1:0);
				cv.put("file_state", fileState);
				// The url is bound through String.valueOf, so a null url matches only rows storing
				// the text null.
				db.update("file_download_finish", cv, "file_url = ?", new String[] { String.valueOf(fileUrl) });
			}
		};
		return db.writeOperator(writeOperator);
	}
	
	/**
	 * Changes only file_state, for every row with this md5.
	 */
	@Override
	public boolean updateStateByMd5(final String fileMd5, final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("file_state", fileState);
				db.update("file_download_finish", cv, "file_md5 = ?", new String[] { String.valueOf(fileMd5) });
			}
		};
		return db.writeOperator(writeOperator);
	}

	/**
	 * Changes only file_state, for every row of this package and version.
	 */
	@Override
	public boolean updateState(final String packName, final int versionCode, final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("file_state", fileState);
				db.update("file_download_finish", cv, "apk_packname = ? and apk_versioncode = "+versionCode,
						new String[] { String.valueOf(packName) });
			}
		};
		return db.writeOperator(writeOperator);
	}

	@Override
	public RalteTiaDownloadInfo getRalteTiaDownloadInfo(final String packName, final int versionCode) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from file_download_finish where apk_packname = ? and apk_versioncode = "+versionCode;
				cursor = db.rawQuery(sql, new String[] { String.valueOf(packName) });
				// Only the first matching row is read; with no ORDER BY, which row that is among
				// duplicates is not fixed.
				if (cursor.moveToNext()) {
					RalteTiaDownloadInfo info = new RalteTiaDownloadInfo();
					// Column names must match the table's schema; getColumnIndex returns -1 for a
					// missing column, which makes the typed getter fail.
					info.url = cursor.getString(cursor.getColumnIndex("file_url"));
					info.md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
					info.packagename = cursor.getString(cursor.getColumnIndex("apk_packname"));
					info.versioncode = cursor.getInt(cursor.getColumnIndex("apk_versioncode"));
					info.id = cursor.getInt(cursor.getColumnIndex("apk_id"));
					info.state = cursor.getInt(cursor.getColumnIndex("file_state"));
					info.from = cursor.getInt(cursor.getColumnIndex("apk_from"));
					info.coin = cursor.getInt(cursor.getColumnIndex("apk_coin"));
					info.coinAdded = cursor.getInt(cursor.getColumnIndex("coin_added"))==1;
					result = info;
				}
			}
		};
		db.readOperator(readOperator);
		// Returns null when no row matches.
		return readOperator.result!=null ? (RalteTiaDownloadInfo)readOperator.result : null;
	}
	
	/**
	 * Same column mapping as getRalteTiaDownloadInfo, keyed by md5 instead of package and version.
	 */
	@Override
	public RalteTiaDownloadInfo getRalteTiaDownloadInfoByMd5(final String fileMd5) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from file_download_finish where file_md5 = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(fileMd5) });
				if (cursor.moveToNext()) {
					RalteTiaDownloadInfo info = new RalteTiaDownloadInfo();
					info.url = cursor.getString(cursor.getColumnIndex("file_url"));
					info.md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
					info.packagename = cursor.getString(cursor.getColumnIndex("apk_packname"));
					info.versioncode = cursor.getInt(cursor.getColumnIndex("apk_versioncode"));
					info.id = cursor.getInt(cursor.getColumnIndex("apk_id"));
					info.state = cursor.getInt(cursor.getColumnIndex("file_state"));
					info.from = cursor.getInt(cursor.getColumnIndex("apk_from"));
					info.coin = cursor.getInt(cursor.getColumnIndex("apk_coin"));
					info.coinAdded = cursor.getInt(cursor.getColumnIndex("coin_added"))==1;
					result = info;
				}
			}
		};
		db.readOperator(readOperator);
		return readOperator.result!=null ? (RalteTiaDownloadInfo)readOperator.result : null;
	}

	/**
	 * Rows come back in cursor order, one object per row, so several versions of one package give
	 * several entries.
	 */
	@Override
	public ArrayList<RalteTiaDownloadInfo> getRalteTiaDownloadInfos(final String packName) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ArrayList<RalteTiaDownloadInfo> infos = new ArrayList<RalteTiaDownloadInfo>();
				// Matches the package across all version codes.
				String sql = "select * from file_download_finish where apk_packname = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(packName) });
				while (cursor.moveToNext()) {
					RalteTiaDownloadInfo info = new RalteTiaDownloadInfo();
					info.url = cursor.getString(cursor.getColumnIndex("file_url"));
					info.md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
					info.packagename = cursor.getString(cursor.getColumnIndex("apk_packname"));
					info.versioncode = cursor.getInt(cursor.getColumnIndex("apk_versioncode"));
					info.id = cursor.getInt(cursor.getColumnIndex("apk_id"));
					info.state = cursor.getInt(cursor.getColumnIndex("file_state"));
					info.from = cursor.getInt(cursor.getColumnIndex("apk_from"));
					info.coin = cursor.getInt(cursor.getColumnIndex("apk_coin"));
					info.coinAdded = cursor.getInt(cursor.getColumnIndex("coin_added"))==1;
					infos.add(info);
				}
				// Set even when no row matched, so an absent package yields an empty list rather
				// than null.
				result = infos;
			}
		};
		db.readOperator(readOperator);
		// The empty-list fallback keeps the return non-null if result was never set; the cast is
		// unchecked.
		return readOperator.result!=null ? (ArrayList<RalteTiaDownloadInfo>)readOperator.result : new ArrayList<>();
	}
	
	/**
	 * Lists every row, across all packages, whose coin has not been added and whose state is
	 * STATE_RUN; for example a row with coin_added 1 or file_state 3 is left out.
	 */
	public ArrayList<RalteTiaDownloadInfo> getUnCoinedRalteTiaDownloadInfos() {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				ArrayList<RalteTiaDownloadInfo> infos = new ArrayList<RalteTiaDownloadInfo>();
				String sql = "select * from file_download_finish where coin_added = 0 and file_state = 4";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					RalteTiaDownloadInfo info = new RalteTiaDownloadInfo();
					info.url = cursor.getString(cursor.getColumnIndex("file_url"));
					info.md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
					info.packagename = cursor.getString(cursor.getColumnIndex("apk_packname"));
					info.versioncode = cursor.getInt(cursor.getColumnIndex("apk_versioncode"));
					info.id = cursor.getInt(cursor.getColumnIndex("apk_id"));
					info.state = cursor.getInt(cursor.getColumnIndex("file_state"));
					info.from = cursor.getInt(cursor.getColumnIndex("apk_from"));
					info.coin = cursor.getInt(cursor.getColumnIndex("apk_coin"));
					info.coinAdded = cursor.getInt(cursor.getColumnIndex("coin_added"))==1;
					infos.add(info);
				}
				result = infos;
			}
		};
		db.readOperator(readOperator);
		return readOperator.result!=null ? (ArrayList<RalteTiaDownloadInfo>)readOperator.result : new ArrayList<>();
	}

	@Override
	public int getFileSate(final String fileUrl) {
		TableReadOperator readOperator = new TableReadOperator() {
			
			@Override
			public void doWork(SQLiteDatabase db) {
				// Example: a url with no row leaves state at 3, while a stored state of 4 is
				// returned as 4.
				int state = DownloadFileDao.STATE_FINISH;
				String sql = "select file_state from file_download_finish where file_url = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(fileUrl) });
				if (cursor.moveToNext()) {
					state = cursor.getInt(cursor.getColumnIndex("file_state"));
				}
				result = state;
			}
		};
		db.readOperator(readOperator);
		// Returns the stored state as is; no check limits it to the two constants.
		return (Integer)readOperator.result;
	}

}
