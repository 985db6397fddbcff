/*
 * Drives the whitelist editing screen, which has two lists: apps from KillFunction.AllApp() that
 * are not whitelisted, and the whitelisted apps, where a tap moves an app from one list to the
 * other. In onCreate a worker thread drops every app whose name matches a saved whitelist entry.
 * It posts the rest through a main-thread Handler, which appends them to appInfo and refreshes
 * that adapter. The same Handler shows and dismisses the loading dialog. The click listeners
 * change appInfo and SqlList in place and then notify both adapters. Every onPause writes SqlList
 * back into the setting_white table, replacing its rows.
 */
package com.g365.accelerate.whitelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.g365.accelerate.AppInfo;
import com.g365.accelerate.KillFunction;
import com.g365.accelerate.R;
import com.g365.accelerate.custom.CustomProgressDialog;
import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteList extends Activity {

	private WhiteList_Adapter WhiteListAdapter;
	private WhiteList_TaskAdapter taskListAdapter;
	/**
	 * Rows of the task list; only the handler and the two click listeners change it, all on the
	 * main thread.
	 */
	private List<AppInfo> appInfo = new ArrayList<AppInfo>();
	private KillFunction kf;
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase mySQL;
	private Cursor cursor;
	private ListView tasksList;
	private ListView whiteList;
	private LinearLayout setback;
	private MyUtil myUtil;
	/**
	 * The whitelist shown by WhiteListAdapter and edited in place by the click listeners; onPause
	 * saves exactly this list.
	 */
	private List<AppInfo> SqlList;
	/**
	 * Read only by the worker thread's name filter; it is loaded with the same table name that
	 * onPause rewrites.
	 */
	private List<AppInfo> List2;
	private CustomProgressDialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whitelist);

		context = this;

		List2 = MyUtil.getWhiteList(context, "setting_white");
		getdata = getSharedPreferences("abc", Context.MODE_PRIVATE);
		isArrow = getdata.getBoolean("isArrow", false);
		arrow = (ImageView) findViewById(R.id.arrow);

		kf = new KillFunction(this);
		myUtil = new MyUtil(this);
		tasksList = (ListView) findViewById(R.id.allprocess_list);
		whiteList = (ListView) findViewById(R.id.white_list);
		setback = (LinearLayout) findViewById(R.id.layout_whiteSetback);

		SqlList = MyUtil.getWhiteList(this, "setting_white");
		taskListAdapter = new WhiteList_TaskAdapter(this, appInfo);
		WhiteListAdapter = new WhiteList_Adapter(this, SqlList);

		// onPreExecute shows the loading dialog; doInBackground returns null at once, so
		// onPostExecute dismisses it straight after, while the worker thread below shows and
		// dismisses it again through the handler.
		mMainFrameTask = new MainFrameTask(this);
		mMainFrameTask.execute();

		/*
		 * 接收Handle传来的消息，并更新UI
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Created on the main thread, this handler runs every message there, so the worker
				// thread does all UI work through it: -4 shows the dialog, -5 dismisses it, and
				// any other what is a row to scroll to.
				if (msg.what == -4) {
					startProgressDialog();
				} else if (msg.what == -5) {
					stopProgressDialog();
				} else {
					// For these messages obj must be a List<AppInfo>, because it is cast and
					// appended below.
					int position =  msg.what;
					// The apps found by the worker thread join the bound list here, on the main
					// thread, just before the adapter is told.
					appInfo.addAll((List<AppInfo>) msg.obj);
					taskListAdapter.notifyDataSetChanged();
					tasksList.setSelection(position);
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Showing the dialog is routed through the handler so the dialog is only touched
				// on the main thread.
				Message msg3 = new Message();
				msg3.what = -4;
				handler.sendMessage(msg3);
				
				List<AppInfo> List1 = new ArrayList<AppInfo>();
				List1 = kf.AllApp();
				List<AppInfo> found = new ArrayList<AppInfo>();

				// Walks AllApp() from last to first, so found ends up in reverse order. An app
				// is kept only if its name matches no whitelist entry. Matching is by app name,
				// not package name.
				for (int i = List1.size() - 1; i >= 0; i--) {
					// b turns true on any name match and stays true; for example apps [A, B, C]
					// with whitelist [B] give found = [C, A].
					boolean b = false;
					for (int k = 0; k < List2.size(); k++) {
						if (List1.get(i).getAppName()
								.equals(List2.get(k).getAppName())) {
							b = true;
						}
					}
					if (!b) {
						found.add(List1.get(i));
					}
				}
				
				// -5 is queued before the list message, so the dialog is dismissed before the rows
				// appear.
				Message mMsg = new Message();
				mMsg.what = -5;
				handler.sendMessage(mMsg);
				// what 0 adds the found apps to the app list, refreshes it and scrolls to row 0.
				handler.obtainMessage(0, found).sendToTarget();
			}
		}).start();

		// The arrow is shown only when the loaded whitelist is empty; adding an app hides it.
		if (SqlList.size() > 0) {
			arrow.setVisibility(View.GONE);
		} else {
			arrow.setVisibility(View.VISIBLE);
		}

		setback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 某个应用项的点击事件
		taskListAdapter
				.setOnClickItemListner(new WhiteList_TaskAdapter.OnWhiteListTaskClickItemListner() {
					@Override
					public void onClick(BaseAdapter adapter, int position) {
						// 将点击的项放至白名单
						if (position < appInfo.size()) {
							// The bounds check ignores a position that is no longer in appInfo;
							// the tapped app goes to the end of SqlList, then both adapters
							// refresh.
							SqlList.add(appInfo.get(position));
							arrow.setVisibility(View.GONE);
							appInfo.remove(position);
							WhiteListAdapter.notifyDataSetChanged();
							taskListAdapter.notifyDataSetChanged();
						}

					}
				});

		// 白名单的点击事件
		WhiteListAdapter
				.setOnClickItemListner(new WhiteList_Adapter.OnWhiteListClickItemListner() {

					@Override
					public void onClick(BaseAdapter adapter, int position) {
						// 将选中项从白名单移出
						if (position < SqlList.size()) {
							appInfo.add(SqlList.get(position)); // 将最近点击放在应用列表的最后

							SqlList.remove(position);
							taskListAdapter.notifyDataSetChanged();
							WhiteListAdapter.notifyDataSetChanged();
						}

					}
				});

		// Messages posted to the main thread run only after onCreate returns, so both adapters are
		// set before the worker's list arrives.
		whiteList.setAdapter(WhiteListAdapter);
		tasksList.setAdapter(taskListAdapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause replaces the whole setting_white table: all rows are deleted, then one row
		// per SqlList entry is inserted in list order with its package and app name. An empty
		// SqlList leaves the table empty.
		dbHelper = new DBHelper(this, "Manager.db");
		mySQL = dbHelper.getWritableDatabase();
		mySQL.delete("setting_white", null, null);

		for (int i = 0; i < SqlList.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("wl_pkName", SqlList.get(i).getPackageName());
			cv.put("wl_appName", SqlList.get(i).getAppName());
			mySQL.insert("setting_white", null, cv);
		}

		mySQL.close();

	}
	
	private SharedPreferences getdata;
	private boolean isArrow;
	private ImageView arrow;
    public class MainFrameTask extends AsyncTask<Integer, String, Integer> {
        
        private MainFrameTask mainFrame = null;
        
        public MainFrameTask(WhiteList progressDialogActivity)
        {
            super();
            this.mainFrame = mainFrame;
        }
        
        @Override
        protected Integer doInBackground(Integer... params)
        {
            return null;
        }
        
        @Override
        protected void onCancelled()
        {
        	stopProgressDialog();
            super.onCancelled();
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
        	stopProgressDialog();
            super.onPostExecute(result);
        }
        
        @Override
        protected void onPreExecute()
        {
        	startProgressDialog();
            super.onPreExecute();
        }
    }
    
    /**
     * 停止对话框
     */
    private void stopProgressDialog()
    {
        // Nulling the field after dismiss makes a second stop do nothing and makes the next start
        // build a new dialog.
        if (this.progressDialog != null)
        {
      	  this.progressDialog.dismiss();
      	  this.progressDialog = null;
        }
    }
    
    /**
     * 开启提示框
     */
    private void startProgressDialog()
    {
        // An existing dialog is shown again rather than replaced, so the task and the worker
        // thread share one dialog.
        if (this.progressDialog == null)
        {
      	  this.progressDialog = CustomProgressDialog.createDialog(this);
      	  this.progressDialog.setMessage("正在载入...");
        }
        
        this.progressDialog.show();
    }

	private BroadcastReceiver broadcastReceiver;
	
}
