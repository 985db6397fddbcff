/*
 * Provides a feedback form that limits the text to maxLength characters, shows how many remain,
 * and sends it as an HTTP GET request. onCreate caches the device model and version code and
 * registers this activity as both text watcher and click listener. onClick builds the request URL
 * and runs fetchUrl on a new thread. The result then goes back to the UI thread, which shows a
 * failure toast or clears the form and closes it.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g365.accelerate.menu.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FBActivity extends Activity implements TextWatcher,
		OnClickListener {

	RelativeLayout backLayout;
	EditText feedbackEdit;
	Button sendButton;
	TextView countText;
	String phoneModel;
	int appVersionCode;
	String content;
	/**
	 * Caps the feedback length. The remaining count and the trimming in afterTextChanged both use
	 * it.
	 */
	private int maxLength = 140;

	/**
	 * Returns 0 if the package lookup throws, so a failed lookup is sent as version 0.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count is set before trimming. If 150 characters are pasted it first reads -10. The
		// delete edits the text again, so this callback runs once more, now with 140 characters,
		// and the count settles at 0.
		countText.setText("剩余" + (maxLength - s.length()) + "字");
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setback:
			finish();
			break;
		case R.id.send_btn:
			try {
				// Empty feedback is replaced with a default phrase, so the request never goes out
				// with an empty content parameter.
				if (feedbackEdit.getText().toString().equals("")) {
					feedbackEdit.setText("很好");
				}
				content = feedbackEdit.getText().toString();
				// Every value except the int version code is URL-encoded, and the star rating is
				// always 5. The request runs off the UI thread; its reply is handled back on it.
				final String url = "http://api.anruan.com/compack.php?pa="
						+ URLEncoder.encode(getPackageName()) + "&star="
						+ URLEncoder.encode("5") + "&version=" + appVersionCode
						+ "&phone=" + URLEncoder.encode(phoneModel) + "&nick="
						+ URLEncoder.encode("游客") + "&content="
						+ URLEncoder.encode(content);
				new Thread() {
					public void run() {
						final String data = fetchUrl(url);
						// Toasts, view changes and finish must run on the UI thread, so the reply
						// is posted back there.
						runOnUiThread(new Runnable() {
							public void run() {
								if (data == null) {
									Toast.makeText(FBActivity.this, "连接失败！", Toast.LENGTH_LONG).show();
								} else {
									// The field is cleared only after a non-null reply, so a
									// failed send keeps the user's text for another try.
									feedbackEdit.setText("");

									finish();
									Toast.makeText(FBActivity.this, "评论成功", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		backLayout = (RelativeLayout) this.findViewById(R.id.layout_setback);
		feedbackEdit = (EditText) this.findViewById(R.id.feedback_edi);
		sendButton = (Button) this.findViewById(R.id.send_btn);
		countText = (TextView) this.findViewById(R.id.count);
		// Shows the full allowance at start, before any text change has triggered
		// afterTextChanged.
		countText.setText("剩余" + maxLength + "字");

		phoneModel = Build.MODEL;
		// The version code is read once here and reused in every request the activity sends.
		appVersionCode = getVersionCode();

		feedbackEdit.addTextChangedListener(this);
		backLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// Sends a GET request and returns the response body, or null on failure.
	private static String fetchUrl(String urlstr) {
		String data = null;

		try {
			urlstr = new String(urlstr.getBytes("UTF-8"), "ISO-8859-1");
			HttpURLConnection conn;
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			// Gives up on connecting after 5000 ms. The exception then leaves data as null.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// HttpURLConnection throws from getInputStream on an error status, so the method then
			// returns null.
			InputStream inStream = conn.getInputStream();
			data = StreamUtils.readString(inStream);
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
