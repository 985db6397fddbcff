/*
 * Collects a free-text comment and sends it in a GET request together with the app version and
 * device model. The send button calls sendFeedback, which builds the request on the UI thread. The
 * reply list is then fetched through PullUtils on a worker thread, and the outcome is posted back
 * as a toast. The close button only finishes the activity.
 */
package com.g365.accelerate.menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.g365.accelerate.R;
import com.g365.accelerate.util.PullUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/***
 * 用户反馈的Activity
 */
public class FeedbackActivity extends Activity {
	private Button fendBack;
	private Button fnedClose;
	private EditText comment;// 输入内容
	private TextView localtitle;
	private TextView localtime;
	private String version;// 程序版本
	private String machinetype;// 机型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_back);

		initView();
		// These are set after initView, but sendFeedback reads them only on a click, so they are
		// ready by then.
		machinetype = Build.MODEL;
		version = getVersion();

	}

	/**
	 * 用户反馈提交
	 */
	void sendFeedback() {
		try {
			String comm = "";
			String requrl = "";
			// An empty comment is replaced by a default text, which is also written back into the
			// field so the user sees what was sent.
			if (comment.getText().toString().equals("")) {
				comm = "很好";
				comment.setText(comm);
			} else {
				comm = comment.getText().toString();
			}
			// The comment, nickname and model are URL-encoded as UTF-8. The version is appended as
			// it is, and star is fixed at 5.
			requrl = "http://client.feedback.example/soft_subcomment.php?id=YOUR_APP_ID&comment="
					+ URLEncoder.encode(comm, "UTF-8") + "&star=5&nick=" + URLEncoder.encode("游客", "UTF-8") + "&version=" + version +"&machinetype="+URLEncoder.encode(machinetype, "UTF-8");
			final String url = requrl;
			// The request runs off the UI thread; its reply is handled back on it.
			new Thread() {
				public void run() {
					final List<Feedback> feedlist = PullUtils.getFeedbacks(url);
					runOnUiThread(new Runnable() {
						public void run() {
							// An empty reply list counts as a connection failure and leaves the
							// activity open for another try.
							if (feedlist.size() == 0) {
								Toast.makeText(FeedbackActivity.this, "连接失败！", Toast.LENGTH_LONG).show();
							} else {
								// The field is cleared only when the first reply's name equals the
								// success text. Any non-empty reply is shown as a toast and then
								// closes the activity.
								if (feedlist.get(0).getName().equals("发布成功")) {
									comment.setText("");
								}
								Toast.makeText(FeedbackActivity.this, feedlist.get(0).getName(), Toast.LENGTH_LONG).show();
								finish();
							}
						}
					});
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Catches only failures while the request is being built, such as encoding; exceptions
			// inside the worker thread do not reach here.
			Toast.makeText(this, "连接失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获得程序版本
	 */
	public String getVersion() {
		// Returned when the package lookup fails.
		String versionName = "0.0.0";
		PackageManager packageManager = getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 获取设备ID
	public String getTelePhonemanage() {
		TelephonyManager telephonemanage = (TelephonyManager) this.getWindow()
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonemanage.getDeviceId();
	}

	/*******
	 * 初始化界面
	 */
	void initView() {
		findById();
		fendBack.setOnClickListener(new SendClickListener());
		fnedClose.setOnClickListener(new CloseClickListener());

	}

	/******
	 * 从布局文件初始化实例
	 */
	void findById() {
		fendBack = (Button) findViewById(R.id.fendBack);
		fnedClose = (Button) findViewById(R.id.cancle);
		comment = (EditText) findViewById(R.id.comment);
	}

	class CloseClickListener implements OnClickListener {

		@Override
		public void onClick(View widget) {

			finish();
		}

	}

	/**
	 * Send button: the submit starts inside onClick.
	 */
	class SendClickListener implements OnClickListener {

		@Override
		public void onClick(View widget) {
			sendFeedback();
		}

	}

	/**
	 * Formats the calendar's time with the given pattern in the default locale; a malformed
	 * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public static String getTimeString(final Calendar cal, final String pattern) {
		final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		return sdf.format(cal.getTime());
	}

}
