/*
 * Keeps download progress in one SQLite file through a single process-wide helper: getInstance
 * builds it once from the application context, onCreate makes the per-url file table and the
 * per-thread position table, and onUpgrade drops both and recreates them, so raising DB_VERSION
 * discards all saved progress. Reads and writes pass the caller's operator and this helper to one
 * shared TableOperator.
 */
package obberel.file.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obberel.database.TableOperator;
import obberel.database.TableReadOperator;
import obberel.database.TableWriteOperator;

/**
 * 下载状态数据库
 * <p>file_download: one row per url (md5, size, state). thread_download: the position reached by
 * each download thread of a url.
 */
public class DownloadDB extends SQLiteOpenHelper {
	public static final String DB_NAME = "file_download.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which wipes both tables.
	 */
	public static final int DB_VERSION = 1;

	private static volatile DownloadDB downloadDB;

	public static synchronized DownloadDB getInstance(Context context) {
		if (downloadDB == null) {
			// The application context keeps the singleton from holding on to an activity.
			downloadDB = new DownloadDB(context.getApplicationContext());
		}
		return downloadDB;
	}

	private TableOperator operator = new TableOperator();

	private DownloadDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table file_download(_id integer primary key autoincrement,"
				+ " url varchar(500), file_md5 varchar(100), file_size integer, download_state integer)");
		db.execSQL("create table thread_download(_id integer primary key autoincrement,"
				+ " url varchar(500), thread_id integer, download_pos integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists file_download");
		db.execSQL("drop table if exists thread_download");
		onCreate(db);
	}

	public boolean readOperator(TableReadOperator readOperator) {
		return operator.read(readOperator, this);
	}

	public boolean writeOperator(TableWriteOperator writeOperator) {
		return operator.write(writeOperator, this);
	}
}
