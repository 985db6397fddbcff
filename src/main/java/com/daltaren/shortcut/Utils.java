/*
 * Shared helpers of the shortcut feature. State lives in one private preferences file and in a
 * shortcut folder under the app's external files, or under internal files when those are missing;
 * downloaded apks sit in its apk subfolder. showAskDialog starts a download through DownLoadUtil
 * once the user agrees. downLoad blocks its thread and reports to a DownloadListener in a fixed
 * order: onStartDownload, onDownloaded for each chunk, then exactly one onDownloadComplete. The
 * count and data methods pass straight to ShortcutService.
 */
package com.daltaren.shortcut;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class Utils {

	private Utils() {
	}

	static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(MyPreference.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	static void savePreference(Context context, String key, String value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 快捷方式的文件夹（数据库、下载的apk）
	 */
	static File getFolder(Context context) {
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when external storage is not available, and files then go
		// to internal storage.
		if (root == null) {
			root = context.getFilesDir();
		}
		File folder = new File(root, "shortcut");
		// Runs on every call; a folder that already exists is left as it is.
		folder.mkdirs();
		return folder;
	}

	static File getShortcutApkFile(Context context, String url) {
		return new File(new File(getFolder(context), "apk"), new File(url).getName());
	}

	static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each step divides by the unit it names and prints two decimals, e.g. 1536 gives "1.50KB"
		// and 5 * 1024 * 1024 gives "5.00MB". Values below 1024 print as whole bytes, such as
		// "512B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * The texts are stored as they are: no cipher.
	 */
	static String encrypt(String s) {
		return s;
	}

	static String decrypt(String s) {
		return s;
	}

	static void openURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the start work from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app able to open the url, the failure is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * 询问是否下载，对话框消失后执行r
	 */
	static void showAskDialog(final Context context, final ShortcutData data, final Runnable r) {
		new AlertDialog.Builder(context)
				.setTitle(data.name)
				.setMessage(data.intro)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The target path is the same one getShortcutApkFile gives, and
						// MyDownloadListener receives the progress for this entry.
						DownLoadUtil.dwonLoad(data.url, getShortcutApkFile(context, data.url).getAbsolutePath(), new MyDownloadListener(context, data));
						Toast.makeText(context, "开始下载!", Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					// Runs after either button or a cancel closes the dialog, so r runs once
					// whatever the choice.
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (r != null)
							r.run();
					}
				}).show();
	}

	/**
	 * 下载文件到saveFile。onDownloaded(已下载, 总大小)返回true时停止；
	 * onDownloadComplete(true)表示新下载完成，文件已存在时为false，失败或停止时删除文件并为false
	 */
	static void downLoad(String url, String saveFile, DownloadListener listener) {
		listener.onStartDownload();
		File file = new File(saveFile);
		boolean exists = false;
		boolean downloaded = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getContentLength gives -1 when the length is unknown. total then plays no part in
			// the exists check, and progress reports use the bytes read so far as the total.
			long total = conn.getContentLength();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A file on disk with exactly the announced length counts as present. Nothing is
				// read, the file is kept, and onDownloadComplete gets false.
				if (total > 0 && file.exists() && file.length() == total) {
					exists = true;
				} else {
					file.getParentFile().mkdirs();
					is = conn.getInputStream();
					os = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					boolean stopped = false;
					while ((n = is.read(buffer)) != -1) {
						os.write(buffer, 0, n);
						done += n;
						// The chunk is already written before the listener is asked, so a true
						// return stops the download after that chunk.
						if (listener.onDownloaded(done, total > 0 ? total : done)) {
							stopped = true;
							break;
						}
					}
					// With no known length, any read that runs to the end counts as success. With
					// a known length, done must equal total, e.g. 700 of 1000 bytes when the
					// stream ends counts as failed.
					downloaded = !stopped && (total <= 0 || done == total);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		// A failed, stopped or short download deletes the partial file, so the next call starts
		// from zero. The file is kept only when it was already complete or has just completed.
		if (!exists && !downloaded) {
			file.delete();
		}
		listener.onDownloadComplete(downloaded);
	}

	/**
	 * 删除桌面上该数据的快捷方式
	 */
	static void removeShortcut(Context context, ShortcutData data) {
		SharedPreferences sp = getSharedPreferences(context);
		// Rebuilds the shortcut intent from the action and class saved in preferences, plus the
		// entry id under "id". With no class saved, the intent carries only the action.
		Intent shortcutIntent = new Intent(sp.getString(MyPreference.PREFERENCE_KEY_ACTION, ""));
		String cls = sp.getString(MyPreference.PREFERENCE_KEY_CLASS, "");
		if (cls.length() > 0) {
			shortcutIntent.setClassName(context, cls);
		}
		shortcutIntent.putExtra("id", data.id);
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, data.name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		context.sendBroadcast(intent);
	}

	// The calls below reach the shortcut ad service, which has no address in this program:
	// ShortcutService (stubs/) stands in for them.

	static long getUserId(Context context) {
		return ShortcutService.getUserId(context);
	}

	static void addGetDataTask(Context context) {
		ShortcutService.addGetDataTask(context);
	}

	static void sendGetData(Context context) {
		ShortcutService.sendGetData(context);
	}

	static void openCount(Context context, ShortcutData data) {
		ShortcutService.openCount(context, data);
	}

	static void downloadCount(Context context, ShortcutData data) {
		ShortcutService.downloadCount(context, data);
	}

	static void installCount(Context context, ShortcutData data) {
		ShortcutService.installCount(context, data);
	}
}
