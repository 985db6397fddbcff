/*
 * Shows an about screen without a title bar, filling one text view with the installed app's
 * version name and another with a clickable blog link. Tapping the back layout hands control to a
 * BackClickListener built with this activity.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ABActivity extends Activity {
	TextView versionText;
	TextView blogText;
	RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		 // The title-bar feature has to be requested before setContentView, because Android
		 // rejects window features once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.about);

		versionText = (TextView) this.findViewById(R.id.version);
		blogText = (TextView) this.findViewById(R.id.blog);
		backLayout = (RelativeLayout) this.findViewById(R.id.layout_setback);

		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			// If the package info comes back null, version stays null and the label ends in the
			// text "null".
			String version = null;
			if (info != null) {
				version = info.versionName;
			}
			versionText.setText("365一键加速V"+version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		backLayout.setOnClickListener(new BackClickListener(this));
		// The movement method is what makes the anchor in the HTML respond to taps.
		blogText.setMovementMethod(LinkMovementMethod.getInstance());
		blogText.setText(Html.fromHtml("博客 ："+"<a href='http://blog.example/accelerate'>http://blog.example/accelerate</a>"));
	}
}
