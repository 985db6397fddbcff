/*
 * Reads app facts through PackageManager and the assets: the init tags, the own version name and
 * code, whether an apk file parses, and whether a package has a launch screen. getInitInfo and
 * getPackageInfo catch their failures and return defaults instead.
 */
package obberel.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 应用信息
 */
public class AppInfoHelper {

	/**
	 * Reads assets/init.xml.
	 *
	 * @return { product, chanel, type }; an entry stays "" when the file or its tag is missing
	 */
	public static String[] getInitInfo(Context context) {
		String[] info = new String[] { "", "", "" };
		try {
			InputStream in = context.getAssets().open("init.xml");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			in.close();
			// The file is matched as plain text, not parsed as XML. For each tag, the first open
			// tag and the first close tag bound the value.
			String str = new String(baos.toByteArray(), "UTF-8");
			String[] tags = new String[] { "product", "chanel", "type" };
			for (int i = 0; i < tags.length; i++) {
				int begin = str.indexOf("<" + tags[i] + ">");
				int end = str.indexOf("</" + tags[i] + ">");
				// A missing tag, or a close tag before the open one, leaves "" in that slot.
				if (begin >= 0 && end > begin) {
					// The value starts after "<", the tag name and ">", hence the +2, e.g.
					// "<type>9</type>" gives "9"; any whitespace inside is kept.
					info[i] = str.substring(begin + tags[i].length() + 2, end);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * @return the installed package's info, or null when it is not installed
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks only for the basic fields such as versionName and versionCode; a
			// package that is not found, or any other failure, gives null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 安装包文件存在且可被解析
	 */
	public static boolean isApKFileOk(Context context, String path) {
		// The checks run in order, so a null path never reaches File, and parsing is tried only on
		// a regular file.
		return path != null && new File(path).isFile()
				&& context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	/**
	 * 应用已安装且有启动界面
	 */
	public static boolean isAppOk(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		// A null name gives false before any lookup is made.
		return packageName != null && pm.getLaunchIntentForPackage(packageName) != null;
	}
}
