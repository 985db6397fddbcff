/*
 * Checks for a newer app version on a background thread when created, then routes the outcome to
 * the main thread. A matching version goes through runOnUiThread; an available update, a check
 * failure or a download failure goes through handler messages. An update follows the dialog, then
 * downLoadApk's thread, then getFileFromServer, which saves uptate.apk with progress, then
 * installApk. Every other outcome except the dialog's Close button ends in LoginMain. The info
 * field is written by the check thread before UPDATA_CLIENT is sent and read later by the download
 * thread.
 */
package com.g365.accelerate.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.g365.accelerate.AccelerateActivity;
import com.g365.accelerate.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateActivity extends Activity {

	private ProgressDialog pdDialog;
	/**
	 * Set only after a successful parse, and only once that has happened can the update dialog,
	 * and so downLoadApk, be reached.
	 */
	private UpdataInfo info;
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int DOWN_ERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown as indeterminate and not cancelable; the handler or the same-version path
		// dismisses it.
		pdDialog = ProgressDialog.show(this, "正在连接服务器", "请等待...", true, false);
		new Thread(new CheckVersionTask()).start();
	}

	/**
	 * Returns this package's versionName, which is compared with the server's version as an exact
	 * string.
	 */
	private String VersionName() throws Exception {
		PackageManager packageMananger = this.getPackageManager();
		PackageInfo packageInfo = packageMananger.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;

	}

	public class CheckVersionTask implements Runnable {

		public void run() {
			try {
				String verName = VersionName();
				String path = "http://update.example/p_info.php?pname=" + "com.glu.gladiator";
				URL url = new URL(path);
				HttpURLConnection coon = (HttpURLConnection) url.openConnection();
				// Only connecting is limited, to 5000 ms; reading the body has no timeout set
				// here.
				coon.setConnectTimeout(5000);
				InputStream is = coon.getInputStream();
				Reader read = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(read);
				String str;
				StringBuffer sb = new StringBuffer();
				// readLine drops line breaks, so the response is joined into one string and tags
				// can still be found across lines.
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				br.close();
				coon.disconnect();
				str = sb.toString();
				// The URL lies between "< file>" and "< /file>", spaces included. A missing tag
				// gives an index of -1, which throws or gives wrong text; any exception here sends
				// GET_UNDATAINFO_ERROR.
				String path2 = str.substring(str.indexOf("< file>") + "< file>".length(), str.indexOf("< /file>"));
				String ver = str.substring(str.indexOf("<version>") + "<version>".length(),
						str.indexOf("</version>"));
				info = new UpdataInfo();
				info.setUrl(path2);
				info.setVersion(ver);
				// Any difference starts the update prompt, even an older server version: local
				// "1.2" against server "1.3" or "1.1" both prompt, and only "1.2" skips.
				if (ver.equals(verName)) {
					Log.i("TAG", "版本号相同无需升级");
					// The toast, dialog dismissal and activity start run on the main thread, which
					// created the dialog.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									VersionUpdateActivity.this, "亲,暂无版本更新,谢谢你对本应用的支持^_^",
									Toast.LENGTH_LONG).show();
							pdDialog.dismiss();
							LoginMain();
						}
					});

				} else {
					Log.i("TAG", "版本号不同，提示用户升级");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();

			}
		}
	};

	// 进度条
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// Returns null when external storage is not mounted. Otherwise it overwrites uptate.apk in
		// the storage root and uses Content-Length as the progress maximum, which is -1 when the
		// server omits it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "uptate.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);

				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
			return file;
		} else {
			return null;
		}
	}

	// 更新对话框

	protected void showUpdataDialog() {
		// OK starts the download and closes the dialog. Close finishes the activity without
		// opening the main screen.
		final Dialog alertDialog = new Dialog(this, R.style.Theme_dialog);

		alertDialog.setContentView(R.layout.check_update);
		alertDialog.findViewById(R.id.dialog_OK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Tag--->>", "下载apk,更新");
				downLoadApk();
				alertDialog.cancel();
			}
		});
		// 关闭按钮
		alertDialog.findViewById(R.id.dialog_Close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		alertDialog.show();

	}

	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(VersionUpdateActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新,请稍候。。");
		pd.show();
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(info.getUrl(), pd);

					// Waits 3 s after the download finishes, then hands the file to the installer
					// and finishes. Any exception, including in the download, sends DOWN_ERROR.
					sleep(3000);
					Log.v("---------------->", "下载完毕！");
					installApk(file);
					pd.dismiss();
					finish();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Created as a field, so it binds to the main thread's looper; every message first dismisses
	 * the connection dialog, and unknown codes are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdDialog.dismiss();

			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				LoginMain();
				break;
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				LoginMain();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 进入程序的主界面
	 */
	private void LoginMain() {
		Intent intent = new Intent(this, AccelerateActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so Back from the main screen does not come back here.
		finish();
	}
}
