/*
 * On each start, uploads the settings and whitelist to a server when the network is up and a user
 * id is stored, then reschedules the next run at a random time. The upload runs on a worker
 * thread, and a 200 reply empties the process table. The reschedule runs on the calling thread,
 * whatever happens to the upload.
 */
package com.g365.accelerate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.g365.accelerate.AccelerateActivity;
import com.g365.accelerate.constants.ConStants;
import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.db.DbData;
import com.g365.accelerate.util.AlarmUtil;
import com.g365.accelerate.util.MyUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 启动后的网络连接服务
 *
 */
public class UserService extends Service {
	/**
	 * Preference file that holds the stored user id, separate from the "abc" file that DbData
	 * reads settings from.
	 */
	String PREFS_NAME = "com.manager_preferences";
	private MyUtil myutil;
	private AccelerateActivity mAccelerateActivity;
	private ConStants mConStants;
	private DBHelper dbHelper;
	private DbData dbData;
	private SQLiteDatabase mySQL;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		myutil = new MyUtil(UserService.this);
		dbData = new DbData(UserService.this);
		mAccelerateActivity = new AccelerateActivity();

		// 取出预先存放在SharedPreferences中的用户ID
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 0 is returned when no id is stored, and it skips the upload.
		int userId = settings.getInt("userId", 0);
		// 网络已连接且存在用户ID时联网上传设置数据
		boolean net = myutil.checkNet(UserService.this);
		if (net && userId != 0) {
				// 准备上传数据的地址
				String serverAddress = "http://cp.service.example/task.php?userid=" + userId;

				// 准备上传的设置数据
				String autoCleanList = (dbData.getSharedPreferences(UserService.this)).toString()
					+"|"
					+dbData.getWhiteList().toString();
				// The single "setting" field joins both DbData strings with '|', for example
				// "1|0|1|0|1|A@B"; an empty whitelist leaves a trailing '|'.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("setting", autoCleanList));
				
				// 创建一个HttpClient客户端
				DefaultHttpClient dc = new DefaultHttpClient();
				// 提交数据与POST提交需要用HttpPost对象
				HttpPost httppost = new HttpPost(serverAddress);
				// The upload runs off the main thread.
				new Thread() {
					public void run() {
						try {
							// 将提交参数设置在httppost
							httppost.setEntity(new UrlEncodedFormEntity(nvps,
									"UTF-8"));
							// 执行httppost提交
							HttpResponse response = dc.execute(httppost);
							// 如果响应成功
							if (response.getStatusLine().getStatusCode() == 200) {
								// 得到响应内容流
								InputStream inStrem = response.getEntity().getContent();
								byte[] b = new byte[1024];
								int len = 0;
								// Reads the reply body to the end and discards it.
								while ((len = inStrem.read(b)) != -1) {
									String str = new String(b, 0, len);
									// 服务器返回内容未处理
								}

								// 读取完毕后清空进程表
								dbHelper = new DBHelper(UserService.this,
										DBHelper.DATABASE);
								// Opened on the worker thread and closed right after the delete,
								// so process rows are removed only after a 200 reply.
								mySQL = dbHelper.getWritableDatabase();
								mySQL.delete(DBHelper.TABLE_ALLPROCESS, null, null);
								mySQL.close();
							}

						} catch (Exception ex) {
							// Failures are only logged; the random-time reschedule below runs either way.
							ex.printStackTrace();
						}
					}
				}.start();
			}
		
		// 重设下次自动检测时间点
		AlarmUtil.setRandomTime(UserService.this, AlarmUtil.getNextRandomTimeBetween(ConStants.RANDOMTIME_START,ConStants.RANDOMTIME_END));
	}
}
