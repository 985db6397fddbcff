/*
 * Keeps download bookkeeping in two tables reached through DownloadDB: file_download holds one row
 * per url with md5, size and state, and thread_download holds a download position per url and
 * thread id. Each method wraps its SQL in an anonymous TableReadOperator or TableWriteOperator and
 * passes it to DownloadDB's readOperator or writeOperator. Writes return writeOperator's boolean,
 * while reads take their answer from the operator's result field. When no row matches, result
 * stays null and each reader substitutes a default: true for isNewFile, 0 for size and state, and
 * an empty list for thread state.
 */
package obberel.file.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;
import obberel.file.download.database.DownloadDB;
import obberel.file.download.interfaces.DownloadStateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载状态数据库读取
 */
public class DefaultStateHandler implements DownloadStateHandler {

	/**
	 * Obtained once in the constructor and used by every method.
	 */
	private DownloadDB db = null;

	public DefaultStateHandler(Context context) {
		db = DownloadDB.getInstance(context);
	}

	@Override
	public boolean isNewFile(final String url) {

		TableReadOperator readOperator = new TableReadOperator() {
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from file_download where url = ?";

				cursor = db.rawQuery(sql, new String[] { url });

				// result is set only when a row exists, so with no matching row it stays null and
				// isNewFile returns true.
				if (cursor.moveToNext()) {
					result = false;
				}
			}
		};

		db.readOperator(readOperator);

		return readOperator.result != null ? (Boolean) readOperator.result : true;
	}

	@Override
	public boolean addNewFile(final String url, final String fileMd5, final int fileSize,
			final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("url", url);
				contentValues.put("file_md5", fileMd5);
				contentValues.put("file_size", fileSize);
				contentValues.put("download_state", fileState);

				// Inserts a row for url even if one already exists; isNewFile is the check for
				// that case.
				db.insert("file_download", null, contentValues);
			}
		};

		return db.writeOperator(writeOperator);
	}

	@Override
	public boolean delFile(final String url) {
		TableWriteOperator writeOperator = new TableWriteOperator() {
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "delete from file_download where url = ?";

				// Removes only the file_download rows; the url's thread_download rows remain until
				// deleteThreadTask is called.
				db.execSQL(sql, new Object[] { url });
			}
		};

		return db.writeOperator(writeOperator);
	}

	@Override
	public boolean updateFile(final String url, final String fileMd5, final int fileSize,
			final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("file_md5", fileMd5);
				contentValues.put("file_size", fileSize);
				contentValues.put("download_state", fileState);

				// Updates every row with this url and leaves url itself unchanged; if no row
				// matches, nothing is written.
				db.update("file_download", contentValues, "url = ?", new String[] { url });
			}
		};

		return db.writeOperator(writeOperator);
	}

	public boolean updateFileState(final String url, final int fileState) {
		TableWriteOperator writeOperator = new TableWriteOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("download_state", fileState);

				db.update("file_download", contentValues, "url = ?", new String[] { url });
			}
		};

		return db.writeOperator(writeOperator);
	}

	public int getDownloadState(final String url) {
		TableReadOperator readOperator = new TableReadOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				String sqlStr = "select download_state from file_download where url = ?";

				cursor = db.rawQuery(sqlStr, new String[] { url });

				if (cursor.moveToNext()) {
					result = cursor.getInt(cursor.getColumnIndex("download_state"));
				}
			}
		};

		db.readOperator(readOperator);

		// Returns 0 both when no row exists and when the stored state is 0.
		return readOperator.result != null ? (Integer) readOperator.result : 0;
	}

	@Override
	public int getFileSize(final String url) {
		TableReadOperator readOperator = new TableReadOperator() {
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select file_size from file_download where url = ?";

				cursor = db.rawQuery(sql, new String[] { url });

				if (cursor.moveToNext()) {
					result = cursor.getInt(cursor.getColumnIndex("file_size"));
				}
			}
		};

		db.readOperator(readOperator);

		return readOperator.result != null ? (Integer) readOperator.result : 0;
	}

	@Override
	public ArrayList<HashMap<Integer, Integer>> getThreadState(final String url) {
		TableReadOperator readOperator = new TableReadOperator() {
			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "select * from thread_download where url = ?";

				cursor = db.rawQuery(sql, new String[] { url });

				// Each row becomes a one-entry map from thread_id to download_pos; rows (1, 500)
				// and (2, 1200) give [{1=500}, {2=1200}].
				List<HashMap<Integer, Integer>> threadList = new ArrayList<HashMap<Integer, Integer>>();

				while (cursor.moveToNext()) {
					HashMap<Integer, Integer> tempMap = new HashMap<Integer, Integer>();
					tempMap.put(cursor.getInt(cursor.getColumnIndex("thread_id")),
							cursor.getInt(cursor.getColumnIndex("download_pos")));

					threadList.add(tempMap);
				}

				// result is set even for an empty list, so a url with no thread rows yields that
				// empty ArrayList.
				result = threadList;
			}
		};

		db.readOperator(readOperator);

		return readOperator.result != null ? (ArrayList<HashMap<Integer, Integer>>) readOperator.result
				: new ArrayList<HashMap<Integer, Integer>>();
	}

	@Override
	public boolean addNewThreadTask(final String url, final int threadId, final HashMap<Integer, Integer> threadData) {
		TableWriteOperator writeOperator = new TableWriteOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("url", url);
				contentValues.put("thread_id", threadId);
				// The position is looked up in threadData by threadId; with no entry for that id,
				// ContentValues stores null in download_pos.
				contentValues.put("download_pos", threadData.get(threadId));

				db.insert("thread_download", null, contentValues);
			}
			
		};

		return db.writeOperator(writeOperator);
	}

	@Override
	public boolean updateThreadTask(final String url, final int threadId, final HashMap<Integer, Integer> threadData) {
		TableWriteOperator writeOperator = new TableWriteOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("download_pos", threadData.get(threadId));

				// The int thread id is joined into the where clause, while url is passed as a
				// bound argument.
				db.update("thread_download", contentValues, 
						"url = ? and thread_id = " + threadId, new String[] { url });
			}

		};

		return db.writeOperator(writeOperator);
	}

	@Override
	public boolean deleteThreadTask(final String url) {
		TableWriteOperator writeOperator = new TableWriteOperator() {

			@Override
			public void doWork(SQLiteDatabase db) {
				String sql = "delete from thread_download where url = ?";

				// Removes the thread rows of every thread for this url.
				db.execSQL(sql, new Object[] { url });
			}

		};

		return db.writeOperator(writeOperator);
	}
}
