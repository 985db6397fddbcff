/*
 * Computes wall-clock times in the default time zone, mostly random moments inside an hour window
 * today or tomorrow, and schedules a one-time alarm at a chosen moment.
 * getAvailableRandomTimeBetween tries what is left of today's window and hands off to
 * getNextRandomTimeBetween once less than a second remains.
 */
package obberel.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * 时间工具
 */
public class TimeHelper {
	private static final Random RANDOM = new Random();

	/**
	 * @return today at hour:minute:second, milliseconds 0
	 */
	public static Calendar getTodayTimeAt(int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * @return a random time tomorrow from beginHour:00 to endHour:00
	 */
	public static Calendar getNextRandomTimeBetween(int beginHour, int endHour) {
		Calendar calendar = getTodayTimeAt(beginHour, 0, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// For 8 to 10 the offset is 0 to 7199 seconds, giving tomorrow 08:00:00 to 09:59:59. An
		// end hour not above the begin hour gives nextInt(1), which is exactly beginHour:00.
		calendar.add(Calendar.SECOND, RANDOM.nextInt(Math.max((endHour - beginHour) * 3600, 1)));
		return calendar;
	}

	/**
	 * @return a random time from now (or beginHour:00, when later) to endHour:00 today, or the
	 *         next day's random time when today's span is over
	 */
	public static Calendar getAvailableRandomTimeBetween(int beginHour, int endHour) {
		long begin = Math.max(System.currentTimeMillis(), getTodayTimeAt(beginHour, 0, 0).getTimeInMillis());
		long end = getTodayTimeAt(endHour, 0, 0).getTimeInMillis();
		if (end - begin < 1000) {
			return getNextRandomTimeBetween(beginHour, endHour);
		}
		Calendar calendar = Calendar.getInstance();
		// At 09:30 with a window of 8 to 10, begin is now and the span is 1800 seconds, so the
		// result lands 0 to 1799 whole seconds after now.
		calendar.setTimeInMillis(begin + RANDOM.nextInt((int) ((end - begin) / 1000)) * 1000L);
		return calendar;
	}

	/**
	 * Sets a one-time RTC_WAKEUP alarm; a null calendar sets nothing.
	 */
	public static void setAlarmTime(Context context, Calendar calendar, PendingIntent pendingIntent) {
		if (calendar == null) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// From API 19 on, set may deliver the alarm later than asked.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	public static String getTimeString(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * @return whether the time falls on today's date
	 */
	public static boolean isTodayTime(long timeInMillis) {
		Calendar today = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeInMillis);
		return today.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
	}
}
