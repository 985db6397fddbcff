/*
 * Picks a random time inside a daily hour window and arms a wake-up alarm that starts UserService
 * then. Each setRandomTime uses the same PendingIntent, so it replaces the alarm set before.
 */
package com.g365.accelerate.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.g365.accelerate.service.UserService;

import java.util.Calendar;
import java.util.Random;

/**
 * Schedules UserService's next run at a random time of day.
 */
public class AlarmUtil {

	/**
	 * A random moment between startHour and endHour (24-hour clock): today if it is still
	 * ahead, else tomorrow.
	 */
	public static Calendar getNextRandomTimeBetween(int startHour, int endHour) {
		Calendar now = Calendar.getInstance();
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, startHour);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// The offset is uniform in seconds over the window, e.g. 9 to 12 gives 0 to 10799 seconds,
		// so a time from 9:00:00 to 11:59:59. endHour must be greater than startHour, or nextInt
		// throws.
		next.add(Calendar.SECOND, new Random().nextInt((endHour - startHour) * 3600));
		// A time equal to or before now moves one day ahead.
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next;
	}

	public static void setRandomTime(Context context, Calendar time) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, UserService.class), 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
	}
}
