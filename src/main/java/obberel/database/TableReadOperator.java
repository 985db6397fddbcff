package obberel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Table 基本读操作接口
 */
public abstract class TableReadOperator
{
  /**
   * 结果
   */
  public Object result = null;

  /**
   * 游标
   */
  public Cursor cursor = null;

  /**
   * 具体表的具体操作
   *
   * @param db
   */
  public abstract void doWork(SQLiteDatabase db);
}
