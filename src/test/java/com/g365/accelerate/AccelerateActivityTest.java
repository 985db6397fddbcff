/*
 * Drives AccelerateActivity under Robolectric with the TestDevice shadow, which fakes running apps
 * and records which packages were killed. Each test starts with Notes and Music running and a
 * fully set-up activity. The tests then check the app list, select-all, one-key clean, the per-row
 * menu, the options menu and first-start work. Results posted back to the main thread are waited
 * for by idling the main looper.
 */
package com.g365.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.menu.FeedbackActivity;
import com.g365.accelerate.service.UserService;
import com.g365.accelerate.util.MyUtil;
import com.g365.accelerate.util.VersionUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The TestDevice shadow is active for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.class)
public class AccelerateActivityTest {
	private Application app;
	private AccelerateActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// killed is static and survives between tests, so it is emptied before each one.
		TestDevice.killed.clear();
		TestDevice.runApp("com.example.notes", "Notes", 4101);
		TestDevice.runApp("com.example.music", "Music", 4102);
		// setup runs the activity through create, start and resume; on a fresh app this is also
		// the first start that the last test checks.
		activity = Robolectric.buildActivity(AccelerateActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.app_list);
	}

	/**
	 * Builds a fresh row with no view to reuse, so any state a test reads from it comes from the
	 * adapter's data.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each round
	 * so work from other threads can post its toast.
	 */
	private void waitForToast() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsRunningNonSystemAppsCountAndMemory() {
		// A system-flagged app must be left out, so the count stays 2.
		TestDevice.runApp("com.example.system", "System", 4104, ApplicationInfo.FLAG_SYSTEM);
		activity.sendBroadcast(new Intent("MAINLIST.REFRESH"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// Music is expected in row 0 even though Notes started first.
		assertEquals("Music", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
		assertTrue(text(R.id.itemsCount).contains("2"));
		assertTrue(text(R.id.memoryview).contains(new MyUtil(app).getSystemAvaiableMemorySize()));
	}

	@Test
	public void checkAllTogglesEveryRow() {
		CheckBox all = (CheckBox) activity.findViewById(R.id.checkbox_all);
		// Rows start checked, so the first click clears every row and the second checks them
		// again.
		all.performClick();
		assertFalse(((CheckBox) row(0).findViewById(R.id.checkitem)).isChecked());
		assertFalse(((CheckBox) row(1).findViewById(R.id.checkitem)).isChecked());
		all.performClick();
		assertTrue(((CheckBox) row(1).findViewById(R.id.checkitem)).isChecked());
	}

	@Test
	public void oneKeyCleanKillsCheckedAppsAndRefreshes() throws Exception {
		((CheckBox) row(0).findViewById(R.id.checkitem)).performClick();
		// Unchecking row 0, Music, left only Notes checked for the clean.
		activity.findViewById(R.id.kill).performClick();
		waitForToast();
		assertEquals("[com.example.notes]", TestDevice.killed.toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加速完毕！"));
		// The clean refreshes the list, leaving only Music.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(R.id.itemsCount).contains("1"));
	}

	@Test
	public void rowMenuKillsWhitelistsUninstallsAndShowsDetails() {
		row(0).performClick();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.menulayout).getVisibility());
		row(0).findViewById(R.id.menu_addwhitelist).performClick();
		// A second add is refused with a toast, and the table still holds one row.
		row(0).findViewById(R.id.menu_addwhitelist).performClick();
		assertEquals("这个程序已经在白名单里面了哦~^^", ShadowToast.getTextOfLatestToast());
		// Opens the app's own Manager.db to count whitelist rows.
		Cursor c = new DBHelper(app, "Manager.db").getReadableDatabase().query("setting_white", null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		// A whitelisted app cannot be killed from its menu.
		row(0).findViewById(R.id.menu_kill).performClick();
		assertEquals("该程序已加入白名单，不能手动清理", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.menu_kill).performClick();
		assertEquals("已清理", ShadowToast.getTextOfLatestToast());
		// Only Notes reached TestDevice; the refused kill recorded nothing.
		assertEquals("[com.example.notes]", TestDevice.killed.toString());
		// Idling lets the refresh that the kill triggered run.
		shadowOf(Looper.getMainLooper()).idle();
		// The whitelisted app is left out after the refresh.
		assertEquals(0, list.getAdapter().getCount());

		// Camera becomes the only row and is the target of the uninstall and details items.
		TestDevice.runApp("com.example.camera", "Camera", 4103);
		activity.sendBroadcast(new Intent("MAINLIST.REFRESH"));
		shadowOf(Looper.getMainLooper()).idle();
		row(0).findViewById(R.id.menu_uninstall).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.camera", started.getDataString());
		row(0).findViewById(R.id.menu_Detail).performClick();
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:com.example.camera", started.getDataString());
	}

	@Test
	public void menuAndSettingsOpenTheirScreens() {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		int[] items = { R.id.gx_layout, R.id.fk_layout, R.id.gy_layout };
		// Items and screens pair by index, so both arrays must stay in the same order.
		Class<?>[] screens = { VersionUpdateActivity.class, FeedbackActivity.class, ABActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu.getContentView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		activity.findViewById(R.id.create_SQL).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartMakesShortcutAndStartsUserServiceOnce() {
		// setUp already made the first start, so the creat flag is now stored as false.
		assertFalse(app.getSharedPreferences("abc", 0).getBoolean("creat", true));
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(UserService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A second launch must start no service; the one from setUp was consumed just above.
		Robolectric.buildActivity(AccelerateActivity.class).setup();
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
