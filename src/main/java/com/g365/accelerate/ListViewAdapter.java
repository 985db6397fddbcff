/*
 * Adapter that renders a list of AppInfo entries as rows with an icon, name, checkbox, formatted
 * memory size and a hidden action menu, and lets the user act on each app. The list is held by
 * reference, so selection flags, checkbox states and removals made here change the caller's list
 * too. Tapping a row opens its menu and closes the one last opened, which is tracked through
 * tempIndex. The menu buttons kill the app's background processes unless it is in the
 * setting_white whitelist, add it to that table, start uninstall, or open its system details
 * screen.
 */
package com.g365.accelerate;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	private static final String SCHEME = "package";
	private SQLiteDatabase mySQL;
	private DBHelper dbHelper;
	/**
	 * Position of the row whose menu was last toggled, or -1 before any row has been tapped.
	 */
	private int tempIndex = -1;
	private List<AppInfo> appInfo;
	private Context con;
	private LayoutInflater inflater;
	private ActivityManager mActivityManager;
	private MyUtil myUtil;
	private String toSumMem;

	public ListViewAdapter(Context cx, List<AppInfo> ai) {
		this.inflater = LayoutInflater.from(cx);
		this.appInfo = ai;
		this.myUtil = new MyUtil(cx);
		this.con = cx;
		this.mActivityManager = (ActivityManager) cx
				.getSystemService(Context.ACTIVITY_SERVICE);

	}

	public int getCount() {
		return appInfo.size();
	}

	/**
	 * Returns the position itself rather than the AppInfo at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only swaps the reference; rows show the new list after notifyDataSetChanged is called.
	 */
	public void setList(List<AppInfo> ai) {
		this.appInfo = ai;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final int index = position;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A fresh row is inflated on every call instead of reusing the passed view, so each
		// listener below is bound to this row's index only.
		view = inflater.inflate(R.layout.item, null);
		ImageView image = (ImageView) view.findViewById(R.id.icon);
		TextView tv = (TextView) view.findViewById(R.id.name);
		CheckBox cbox = (CheckBox) view.findViewById(R.id.checkitem);
		TextView memoryText = (TextView) view.findViewById(R.id.memoryItem);
		LinearLayout menuLayout = (LinearLayout) view
				.findViewById(R.id.menulayout);
		ImageButton btn_menu_kill = (ImageButton) view
				.findViewById(R.id.menu_kill);
		ImageButton btn_menu_addwhitelist = (ImageButton) view
				.findViewById(R.id.menu_addwhitelist);
		ImageButton btn_menu_uninstall = (ImageButton) view
				.findViewById(R.id.menu_uninstall);
		ImageButton btn_menu_Detail = (ImageButton) view
				.findViewById(R.id.menu_Detail);
		image.setBackgroundDrawable(appInfo.get(position).getIcon());
		tv.setText(appInfo.get(position).getAppName());
		// The checked state is restored before the listener is attached, so this call does not
		// write back into the list.
		cbox.setChecked(appInfo.get(position).getCheckedBox());
		memoryText.setText(myUtil.formateFileSize(appInfo.get(position)
				.getMemSize() * 1024));
		// The menu shows only for entries whose selected flag is set; the click handler below
		// clears the previously tapped entry when another row is tapped.
		menuLayout
				.setVisibility(appInfo.get(position).getIsSelected() ? View.VISIBLE
						: View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the same row again toggles its menu; tapping another row selects it and
				// clears the previous one.
				if (tempIndex == index) {
					appInfo.get(index).setIsSelected(!appInfo
							.get(index).getIsSelected());
				} else {
					appInfo.get(index).setIsSelected(true);
					if (tempIndex != -1) {
						// The list may have shrunk since the last tap, for example after a kill
						// removed a row: with tempIndex 5 and four entries left, the flag of entry
						// 3 is cleared instead, avoiding an out-of-range get.
						if (tempIndex >= appInfo.size()) {
							tempIndex = appInfo.size() - 1;
						}
						appInfo.get(tempIndex).setIsSelected(false);
					}
				}
				tempIndex = index;
				// Redraws every row so menu visibility follows the updated flags.
				ListViewAdapter.this.notifyDataSetChanged();
			}
		});
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored in the entry because rows are rebuilt on each redraw and read the state
				// back through setChecked.
				appInfo.get(index).setCheckedBox(isChecked);
				ListViewAdapter.this.notifyDataSetChanged();
			}
		});
		btn_menu_kill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Guards against a stale index after earlier kills shrank the list.
				if (index < appInfo.size()) {
					dbHelper = new DBHelper(con, "Manager.db");
					mySQL = dbHelper.getWritableDatabase();
					boolean checkExist = false;
					List<AppInfo> lists = new ArrayList<AppInfo>();
					lists = myUtil.getWhiteList(con, "setting_white");
					for (int j = 0; j < lists.size(); j++) {
						if (appInfo.get(index).getPackageName()
								.equals(
										lists.get(j)
												.getPackageName())) {
							checkExist = true;
							break;
						}
					}
					if (!checkExist) {
						mActivityManager
								.killBackgroundProcesses(appInfo
										.get(index).getPackageName());
						// Removing by index shifts later entries down, so positions captured by
						// other rows' listeners stay stale until getView runs again for them.
						appInfo.remove(index);
						con.sendBroadcast(new Intent("MAINLIST.REFRESH"));
						Toast.makeText(con, "已清理", Toast.LENGTH_SHORT).show();
						con.sendBroadcast(new Intent("killIt"));
					} else {
						Toast.makeText(con, "该程序已加入白名单，不能手动清理",
								Toast.LENGTH_SHORT).show();
					}
					// Closed on both branches; a new helper and database are opened on every
					// click.
					mySQL.close();
				}
			}
		});
		btn_menu_addwhitelist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dbHelper = new DBHelper(con, "Manager.db");
				mySQL = dbHelper.getWritableDatabase();
				boolean checkExist = false;
				List<AppInfo> lists = new ArrayList<AppInfo>();
				lists = myUtil.getWhiteList(con, "setting_white");
				// Same package-name scan as the kill button, so a package already present is not
				// inserted twice.
				for (int j = 0; j < lists.size(); j++) {
					if (appInfo.get(index).getPackageName().equals(
							lists.get(j).getPackageName())) {
						checkExist = true;
						break;
					}
				}
				if (!checkExist) {
					ContentValues cv = new ContentValues();
					cv.put("wl_pkName", appInfo.get(index)
							.getPackageName());
					mySQL.insert("setting_white", null, cv);
					notifyDataSetChanged();
					Toast.makeText(con, "已加入白名单", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(con, "这个程序已经在白名单里面了哦~^^",
							Toast.LENGTH_SHORT).show();
				}
				mySQL.close();
			}
		});
		btn_menu_uninstall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt
				// for this app.
				Uri packageURI = Uri.parse("package:"
						+ appInfo.get(index).getPackageName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				con.startActivity(uninstallIntent);
			}
		});
		btn_menu_Detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sdkVersion = Build.VERSION.SDK_INT;
				// Nothing happens when the entry has no package name.
				if (con != null
						&& appInfo.get(index).getPackageName() != null
						&& appInfo.get(index).getPackageName()
								.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// From GINGERBREAD_MR1 on, the public details action is used with a package:
					// URI built by Uri.fromParts.
					if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1) {
						String APP_DETAILS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
						String CLASS_NAME = "android.provider.Settings";
						try {
							// The action is read by reflection from
							// Settings.ACTION_APPLICATION_DETAILS_SETTINGS; if that fails the
							// literal set above is kept and only the stack trace is printed.
							Class<?> settings = Class.forName(CLASS_NAME);
							Field field = settings
									.getDeclaredField("ACTION_APPLICATION_DETAILS_SETTINGS");
							field.setAccessible(true);
							APP_DETAILS_ACTION = field.get(settings).toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent appDetail = new Intent(APP_DETAILS_ACTION);
						Uri uri = Uri.fromParts(SCHEME,
								appInfo.get(index).getPackageName(),
								null);
						appDetail.setData(uri);
						con.startActivity(appDetail);
					} else {
						// Older releases open the settings component directly, with the package
						// name put under both extra keys so the screen finds it under either.
						intent.setClassName(APP_DETAILS_PACKAGE_NAME,
								APP_DETAILS_CLASS_NAME);
						intent.putExtra(APP_PKG_NAME_21,
								appInfo.get(index).getPackageName());
						intent.putExtra(APP_PKG_NAME_22,
								appInfo.get(index).getPackageName());
						con.startActivity(intent);
					}
				}
			}
		});
		return view;
	}
}
