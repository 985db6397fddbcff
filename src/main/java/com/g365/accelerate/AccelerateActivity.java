/*
 * Main screen of the cleaner. It keeps one list, appInfo, which the ListViewAdapter shares by
 * reference. refresh clears and refills that list with the running apps left after MyUtil's
 * whitelist filter, then updates the count, the memory dial and the free-memory text. The
 * broadcasts "killIt" and "MAINLIST.REFRESH" trigger the same refresh from onCreate until
 * onDestroy. The kill button cleans through a KillFunction fed with the shown rows, and a popup at
 * the bottom opens the update, feedback and about screens.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.g365.accelerate.menu.FeedbackActivity;
import com.g365.accelerate.service.UserService;
import com.g365.accelerate.util.MyUtil;
import com.g365.accelerate.util.VersionUpdateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the memory dial, the running apps that are not whitelisted, and the one-key
 * clean.
 */
public class AccelerateActivity extends Activity implements View.OnClickListener {
	private ProgressDial memoryDial;
	private TextView itemsCount;
	private TextView memoryView;
	private ListView appList;
	private CheckBox checkAll;
	private ListViewAdapter adapter;
	/**
	 * The adapter holds this same list, so it is only cleared and refilled, never replaced, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<AppInfo> appInfo = new ArrayList<AppInfo>();
	private MyUtil myUtil;
	private PopupWindow menuWindow;

	/**
	 * Registered in onCreate and unregistered in onDestroy; both actions lead to the same refresh.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		myUtil = new MyUtil(this);
		memoryDial = (ProgressDial) findViewById(R.id.task_pd_memory_dial);
		itemsCount = (TextView) findViewById(R.id.itemsCount);
		memoryView = (TextView) findViewById(R.id.memoryview);
		appList = (ListView) findViewById(R.id.app_list);
		checkAll = (CheckBox) findViewById(R.id.checkbox_all);
		adapter = new ListViewAdapter(this, appInfo);
		appList.setAdapter(adapter);
		findViewById(R.id.kill).setOnClickListener(this);
		findViewById(R.id.create_SQL).setOnClickListener(this);
		checkAll.setOnClickListener(this);

		// Inflated with no parent because it becomes the content of a PopupWindow that is full
		// width and as tall as its content.
		View menuView = getLayoutInflater().inflate(R.layout.main_menu, null);
		menuView.findViewById(R.id.gx_layout).setOnClickListener(this);
		menuView.findViewById(R.id.fk_layout).setOnClickListener(this);
		menuView.findViewById(R.id.gy_layout).setOnClickListener(this);
		menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		IntentFilter filter = new IntentFilter("killIt");
		filter.addAction("MAINLIST.REFRESH");
		registerReceiver(refreshReceiver, filter);

		// The flag "creat" defaults to true, so when it is absent the shortcut is created and
		// UserService is started. This screen never writes the flag.
		SharedPreferences sp = getSharedPreferences("abc", Context.MODE_PRIVATE);
		if (sp.getBoolean("creat", true)) {
			MyUtil.createSystemSwitcherShortCut(this);
			startService(new Intent(this, UserService.class));
		}
		refresh();
	}

	/**
	 * Reads the running apps again through a new KillFunction, then the count and the dial.
	 */
	private void refresh() {
		appInfo.clear();
		// A new KillFunction is built on every refresh, so the list shows the processes running at
		// that moment.
		appInfo.addAll(myUtil.whiteListRemove(new KillFunction(this)));
		adapter.notifyDataSetChanged();
		itemsCount.setText("正在运行的程序：" + appInfo.size() + "个");
		long total = MyUtil.getSystemTotalMemorySize();
		long available = myUtil.getSystemMemSizeLong();
		// The dial shows used memory as total minus available, in whatever unit both calls return,
		// e.g. 2000 total and 500 available shows 1500 of 2000.
		memoryDial.setProgress(total - available, total);
		memoryView.setText("可用内存：" + myUtil.getSystemAvaiableMemorySize());
	}

	@Override
	public void onClick(View v) {
		// Every click, from the menu or not, first closes the popup.
		menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.kill:
			// Cleans the rows as shown, so a row the user unchecked is kept.
			new KillFunction(this) {
				@Override
				public List<AppInfo> getRunningProcessInfoList(Context context) {
					// Gives a copy, so whatever killProcess does with its list leaves appInfo
					// itself untouched.
					return new ArrayList<AppInfo>(appInfo);
				}
			}.killProcess(this);
			break;
		case R.id.checkbox_all:
			for (AppInfo info : appInfo) {
				// Sets every row to the state the check-all box has after this click, then
				// redraws.
				info.setCheckedBox(checkAll.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.create_SQL:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.gx_layout:
			startActivity(new Intent(this, VersionUpdateActivity.class));
			break;
		case R.id.fk_layout:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.gy_layout:
			startActivity(new Intent(this, ABActivity.class));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item makes the options menu exist, and selecting it toggles the popup rather
		// than acting on the item.
		menu.add("菜单");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		toggleMenu();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the popup as well and is consumed, so no system menu
		// opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleMenu() {
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			// Shown in the list's window, pinned to the bottom edge.
			menuWindow.showAtLocation(appList, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
