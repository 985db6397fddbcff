/*
 * Settings screen that loads four checkbox flags and an auto-clean interval from the private
 * preferences file "abc", shows them, and writes each change back at once. Clicking a row opens
 * the white list, picks an interval in a dialog, or closes the screen. The interval is saved as
 * milliseconds under "timepoint" and as a list index under "timepoint_index", and it drives a
 * repeating "AUTOKILLLIST" broadcast alarm. The notification checkbox also starts or stops
 * ServiceProvider.
 */
package com.g365.accelerate;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g365.accelerate.db.DBHelper;
import com.g365.accelerate.service.ServiceProvider;
import com.g365.accelerate.whitelist.WhiteList;

public class SettingActivity extends Activity {
    private Button addaklist;
    private Button addwhlist;
    private LinearLayout aklist;
    private CheckBox cpckb;
    private LinearLayout cpclean;
    private LinearLayout notifi;
    private CheckBox notifickb;
    private CheckBox opckb;
    private LinearLayout opclean;
    private CheckBox outckb;
    private Button setaktime;
    private Button setbackBtn;
    private LinearLayout settime;
    private LinearLayout settingback;
    private TextView timing;
    private LinearLayout whlist;
    /**
     * Single editor kept for the activity's lifetime and used by every MyOnChangeListener; it is
     * created in onCreate only after init has run.
     */
    private SharedPreferences.Editor shareData;
    private DBHelper dbHelper;
    private SQLiteDatabase mySQL;
    /**
     * Set by the interval dialog before saving, then read to decide whether a repeating alarm is
     * scheduled.
     */
    private boolean hasInterval = false;
    /**
     * Labels indexed by the stored "timepoint_index". Their order must match the dialog's switch:
     * index 0 means no cleaning, and 1 to 5 map to 5, 10, 20, 30 and 60 minutes.
     */
    private String[] timename = {"不清理", "5分钟", "10分钟", "20分钟", "30分钟", "60分钟"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        // Running init before shareData exists works because init restores the checkboxes before
        // attaching listeners, so no change callback can touch the editor yet.
        init();
        this.shareData = getSharedPreferences("abc", Context.MODE_PRIVATE).edit();
    }

    private void findById() {
        this.notifickb = (CheckBox) findViewById(R.id.notifi_ckx);
        this.opckb = (CheckBox) findViewById(R.id.op_ckx);
        this.cpckb = (CheckBox) findViewById(R.id.cp_ckx);
        this.outckb = (CheckBox) findViewById(R.id.out_ckx);
        this.notifi = (LinearLayout) findViewById(R.id.notifi_item);
        this.whlist = (LinearLayout) findViewById(R.id.whitelist_item);
        this.settime = (LinearLayout) findViewById(R.id.setautolist_item);
        this.opclean = (LinearLayout) findViewById(R.id.op_item);
        this.cpclean = (LinearLayout) findViewById(R.id.cp_item);
        this.timing = (TextView) findViewById(R.id.setaktime);
        this.settingback = (LinearLayout) findViewById(R.id.layout_setback);
    }

    private void init() {
        findById();
        SharedPreferences getbooleandata = getSharedPreferences("abc", Context.MODE_PRIVATE);
        boolean bcheckit = getbooleandata.getBoolean("notifi", false);
        boolean bcheckit2 = getbooleandata.getBoolean("op", false);
        boolean bcheckit3 = getbooleandata.getBoolean("cp", false);
        // When a key is missing, "out" defaults to checked and the other three default to
        // unchecked.
        boolean bcheckit4 = getbooleandata.getBoolean("out", true);
        // States are set before the listeners are attached, so restoring them neither writes
        // preferences back nor starts or stops the service.
        this.notifickb.setChecked(bcheckit);
        this.opckb.setChecked(bcheckit2);
        this.cpckb.setChecked(bcheckit3);
        this.outckb.setChecked(bcheckit4);
        this.whlist.setOnClickListener(new MyLayoutOnClickListener("whitelist"));
        this.settime.setOnClickListener(new MyLayoutOnClickListener("setautokilltime"));
        this.notifickb.setOnCheckedChangeListener(new MyOnChangeListener("notifi"));
        this.opckb.setOnCheckedChangeListener(new MyOnChangeListener("op"));
        this.cpckb.setOnCheckedChangeListener(new MyOnChangeListener("cp"));
        this.outckb.setOnCheckedChangeListener(new MyOnChangeListener("out"));
        // The stored index goes straight into timename; the dialog only ever writes a which value
        // from 0 to 5, and a missing key shows the first label.
        this.timing.setText(this.timename[getbooleandata.getInt("timepoint_index", 0)]);
        this.settingback.setOnClickListener(new MyLayoutOnClickListener("back"));
    }

    /**
     * One listener class serves three rows, with the action chosen by flag: "whitelist",
     * "setautokilltime" or "back". Any other flag does nothing.
     */
    class MyLayoutOnClickListener implements View.OnClickListener {
        /**
         * Interval in milliseconds picked last in the dialog, held per listener instance and
         * written to "timepoint".
         */
        long timePoint = 0;
        SharedPreferences getdata;
        String flag;

        public MyLayoutOnClickListener(String flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent("AUTOKILLLIST");
            // Every click builds this broadcast with the same action and request code 0, so it
            // matches the alarm scheduled earlier and cancel can remove that alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) SettingActivity.this.getSystemService(Context.ALARM_SERVICE);
            if ("whitelist".equals(this.flag)) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.this, WhiteList.class));
            } else if ("setautokilltime".equals(this.flag)) {
                this.getdata = SettingActivity.this.getSharedPreferences("abc", Context.MODE_PRIVATE);
                // The saved index preselects the matching item in the single-choice list.
                final int index = this.getdata.getInt("timepoint_index", 0);
                new AlertDialog.Builder(SettingActivity.this).setTitle("选择清理时间").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(SettingActivity.this.timename, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Index 0 stores a period of 300000000 ms and cancels the alarm,
                                // so nothing is scheduled.
                                MyLayoutOnClickListener.this.timePoint = 300000000;
                                // hasInterval is set on every other listed index and cleared here.
                                SettingActivity.this.hasInterval = false;
                                alarmManager.cancel(pendingIntent);
                                break;
                            case 1:
                                // Five minutes is 5 × 60 × 1000 = 300000 ms; the later cases
                                // follow the same rule, for example 60 minutes gives 3600000.
                                MyLayoutOnClickListener.this.timePoint = 300000;
                                SettingActivity.this.hasInterval = true;
                                break;
                            case 2:
                                MyLayoutOnClickListener.this.timePoint = 600000;
                                SettingActivity.this.hasInterval = true;
                                break;
                            case 3:
                                MyLayoutOnClickListener.this.timePoint = 1200000;
                                SettingActivity.this.hasInterval = true;
                                break;
                            case 4:
                                MyLayoutOnClickListener.this.timePoint = 1800000;
                                SettingActivity.this.hasInterval = true;
                                break;
                            case 5:
                                MyLayoutOnClickListener.this.timePoint = 3600000;
                                SettingActivity.this.hasInterval = true;
                                break;
                        }
                        // Choosing an item closes the dialog and saves at once; the negative
                        // button only closes it and saves nothing.
                        dialog.dismiss();
                        SharedPreferences.Editor shareData = SettingActivity.this.getSharedPreferences("abc", Context.MODE_PRIVATE).edit();
                        // Each commit writes its key on its own, so "timepoint" and
                        // "timepoint_index" are stored in two separate writes.
                        shareData.putLong("timepoint", MyLayoutOnClickListener.this.timePoint).commit();
                        shareData.putInt("timepoint_index", which).commit();
                        // The visible label is taken from the same index that was just stored, so
                        // the screen and the preferences agree.
                        SettingActivity.this.timing.setText(SettingActivity.this.timename[which]);
                        if (SettingActivity.this.hasInterval) {
                            // The alarm runs on wall-clock time and wakes the device. It fires
                            // first one interval from now. The PendingIntent
                            // uses the same action and request code 0 each time, so scheduling it
                            // again replaces the earlier alarm instead of adding a second one.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MyLayoutOnClickListener.this.timePoint, MyLayoutOnClickListener.this.timePoint, pendingIntent);
                        }
                    }
                }).setNegativeButton("取消", null).show();
            } else if ("back".equals(this.flag)) {
                SettingActivity.this.finish();
            }
        }
    }

    /**
     * One instance per checkbox; text is both the branch selector and the preference key the new
     * state is stored under.
     */
    class MyOnChangeListener implements CompoundButton.OnCheckedChangeListener {
        SharedPreferences getbooleandata;
        String text;

        public MyOnChangeListener(String text) {
            this.text = text;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every toggle opens "Manager.db" for writing, and the handle is closed when the
            // method ends.
            SettingActivity.this.dbHelper = new DBHelper(SettingActivity.this, "Manager.db");
            SettingActivity.this.mySQL = SettingActivity.this.dbHelper.getWritableDatabase();
            if ("notifi".equals(this.text)) {
                // Committed immediately, so the next init reads the new value even if the screen
                // is killed.
                SettingActivity.this.shareData.putBoolean("notifi", isChecked).commit();
                if (isChecked) {
                    // Enabling starts ServiceProvider with extra "from" set to 1; unchecking sends
                    // a stop request for the same service.
                    SettingActivity.this.startService(new Intent(SettingActivity.this, ServiceProvider.class).putExtra("from", 1));
                } else {
                    SettingActivity.this.stopService(new Intent(SettingActivity.this, ServiceProvider.class).putExtra("from", 1));
                }
            } else if ("op".equals(this.text)) {
                SettingActivity.this.shareData.putBoolean("op", isChecked).commit();
            } else if ("cp".equals(this.text)) {
                SettingActivity.this.shareData.putBoolean("cp", isChecked).commit();
            } else if ("out".equals(this.text)) {
                SettingActivity.this.shareData.putBoolean("out", isChecked).commit();
            }
            SettingActivity.this.mySQL.close();
        }
    }

    /**
     * On click it closes the screen, the same as the "back" flag of MyLayoutOnClickListener.
     */
    class MyButtonOnClickListener implements View.OnClickListener {
        MyButtonOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            SettingActivity.this.finish();
        }
    }
}
