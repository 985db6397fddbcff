/*
 * Checks UserService end to end under Robolectric against StandInServer, with
 * runAndExpectProcesses as the shared step. Each call seeds one process row and starts the service
 * once. It then polls until the process table holds the expected count, checks that
 * TestDevice.mainThreadConnects is still empty, and checks that the next alarm falls in the
 * afternoon. The test makes two such runs. The first has no userId preference and expects the row
 * to stay. The second adds a userId, a notifi flag and two whitelist names, and expects an empty
 * table plus a setting stored on the server.
 */
package com.g365.accelerate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.g365.accelerate.TestDevice;
import com.g365.accelerate.db.DBHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void runAndExpectProcesses(long left) throws Exception {
		// This handle must stay open until the wait ends, because the polling lambda queries
		// through it.
		SQLiteDatabase db = new DBHelper(app, DBHelper.DATABASE).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put(DBHelper.ALL_PKNAME, "com.example.notes");
		db.insert(DBHelper.TABLE_ALLPROCESS, null, row);
		// watchConnections is called before the service is built, so mainThreadConnects covers the
		// whole run.
		TestDevice.watchConnections();
		Robolectric.buildService(UserService.class).create().startCommand(0, 1);
		// The count is polled rather than read once, because the service's work may end after
		// startCommand returns.
		TestDevice.waitFor(() -> DatabaseUtils.queryNumEntries(db, DBHelper.TABLE_ALLPROCESS) == left);
		assertTrue(TestDevice.mainThreadConnects.isEmpty());
		db.close();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The next alarm must fall from 12:00 up to 15:59 local time; for example, 14:30 passes
		// and 16:00 fails.
		assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 12 && at.get(Calendar.HOUR_OF_DAY) < 16);
	}

	@Test
	public void postsSettingsUnderUserIdEmptiesProcessesAndReschedules() throws Exception {
		StandInServer.start();
		// No user id: nothing is posted, the processes stay, the next run is still scheduled.
		runAndExpectProcesses(1);

		// A random id from 1 to 16777216 keeps clear of settings saved by earlier runs, because
		// the server keeps task.properties on disk; assertNull proves the id is still unused.
		int userId = 1 + new java.util.Random().nextInt(1 << 24);
		assertNull(StandInServer.setting("" + userId));
		// commit writes synchronously, so both preferences are in place before the service starts.
		app.getSharedPreferences("com.manager_preferences", 0).edit().putInt("userId", userId).commit();
		app.getSharedPreferences("abc", 0).edit().putBoolean("notifi", true).commit();
		SQLiteDatabase db = new DBHelper(app, DBHelper.DATABASE).getWritableDatabase();
		for (String name : new String[] { "Notes", "Music" }) {
			ContentValues row = new ContentValues();
			row.put(DBHelper.WL_APPNAME, name);
			db.insert(DBHelper.TABLE_WHITELIST, null, row);
		}
		db.close();
		runAndExpectProcesses(0);
		// The expected setting ends with the whitelist names in insertion order, joined by @.
		assertEquals("1|0|0|0|1|Notes@Music", StandInServer.setting("" + userId));
	}
}
