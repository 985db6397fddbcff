/*
 * Both methods take their operator and helper on each call and keep no state besides the instance
 * lock, so one shared TableOperator runs all its reads and writes one after another. Errors are
 * logged and turned into a false return.
 */
package obberel.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table 读写操作执行器
 * <p>Runs a read or write operator on a SQLiteOpenHelper's database. The helper keeps its database
 * open; a read operator's cursor is closed here. Calls on one instance run one at a time.
 */
public class TableOperator {

	/**
	 * @return true when doWork ran without an exception
	 */
	public synchronized boolean read(TableReadOperator readOperator, SQLiteOpenHelper helper) {
		boolean ok = false;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			readOperator.doWork(db);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed and cleared even after a failure, so the operator can be run
			// again. A query cursor is closed here only if the operator keeps it in this field.
			if (readOperator.cursor != null) {
				readOperator.cursor.close();
				readOperator.cursor = null;
			}
		}
		return ok;
	}

	/**
	 * Runs doWork inside a transaction, committed only when doWork throws nothing.
	 *
	 * @return true when the transaction was committed
	 */
	public synchronized boolean write(TableWriteOperator writeOperator, SQLiteOpenHelper helper) {
		boolean ok = false;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				writeOperator.doWork(db);
				// Marked successful right after doWork, so an exception in doWork reaches
				// endTransaction unmarked, and everything it wrote is rolled back.
				db.setTransactionSuccessful();
				ok = true;
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Also covers a failure in getWritableDatabase or beginTransaction, not only a
			// rolled-back doWork.
			ok = false;
		}
		return ok;
	}
}
