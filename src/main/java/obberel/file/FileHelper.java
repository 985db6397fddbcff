/*
 * Static path and state checks for external storage. SDCARD_PATH is computed once when the class
 * loads.
 */
package obberel.file;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileHelper {

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * SD卡是否可读写
	 */
	public static boolean sdCardIsOk() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
