package obberel.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table 基本的写操作
 */
public abstract class TableWriteOperator
{
  /**
   * 子类继承写入
   *
   * @param db
   */
  public abstract void doWork(SQLiteDatabase db);
}
