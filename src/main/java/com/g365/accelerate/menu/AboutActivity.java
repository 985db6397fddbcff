/*
 * Shows an about screen without a title bar. It displays the installed package's version name,
 * prefixed with "V", and the package's application icon, both looked up through the package
 * manager at creation.
 */
package com.g365.accelerate.menu;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.g365.accelerate.R;

/**
 * 关于我们Activity
 */
public class AboutActivity extends Activity {
	private TextView about_version;
	private ImageView iconBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_about);

		// Must come after setContentView, because findViewById finds these views only once the
		// layout is inflated.
		findById();
		PackageManager pm = getPackageManager();
		// 初始化程序版本
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);

			String versionName = null;
			if (info != null) {
				versionName = info.versionName;

				Drawable icon = pm.getApplicationIcon(info.applicationInfo);
				iconBut.setImageDrawable(icon);
			}
			// If info is null, the version text reads "Vnull" and the icon is left unset.
			about_version.setText("V" + versionName);
		} catch (Exception e) {
			// A failed lookup is only printed, and the version text keeps the value from the
			// layout.
			e.printStackTrace();

		}
	}

	/******
	 * 从布局文件初始化实例
	 */
	void findById() {
		iconBut = (ImageView) findViewById(R.id.about_icon);
		about_version = (TextView) findViewById(R.id.about_V);

	}

}
