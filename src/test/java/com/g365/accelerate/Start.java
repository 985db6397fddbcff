/*
 * Sets up the launcher screen on the Robolectric device and prints what it shows: it starts
 * StandInServer, marks three apps running through TestDevice, drains the main looper so posted
 * work fills the screen, then prints the app name followed by every visible non-empty text in the
 * view tree, depth first. It asserts nothing; the output is for reading.
 */
package com.g365.accelerate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start (README): the device is Robolectric's. It installs example apps, marks them
 * running, opens the launcher screen and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.class)
public class Start {

	static void texts(View view, List<String> out) {
		// A view that is not visible hides its whole subtree, so returning here also skips its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the output.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() {
		server.StandInServer.start();
		TestDevice.runApp("com.example.notes", "Notes", 4101);
		TestDevice.runApp("com.example.music", "Music", 4102);
		TestDevice.runApp("com.example.camera", "Camera", 4103);
		ActivityController<AccelerateActivity> controller = Robolectric.buildActivity(AccelerateActivity.class).setup();
		// Drains work posted during setup so the texts read below are the filled-in ones.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<String>();
		texts(controller.get().getWindow().getDecorView(), shown);
		System.out.println("== " + controller.get().getString(R.string.app_name) + " ==");
		for (String text : shown) {
			System.out.println(text);
		}
	}
}
