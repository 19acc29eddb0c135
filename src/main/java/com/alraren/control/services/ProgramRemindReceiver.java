/*
 * Schedules, cancels and delivers programme reminders. schedule sets an exact wake-up alarm at the
 * reminder's start time, using a PendingIntent keyed by the programme's pid. cancel rebuilds an
 * equal PendingIntent to remove that alarm. When the alarm fires, onReceive reloads the row by pid
 * and posts a notification only if the reminder is still switched on.
 */
package com.alraren.control.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alraren.control.R;
import com.alraren.control.dal.SQLiteDALProgramChannel;
import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;

/**
 * Fires the "remind me" of a programme that ProgramListAdapter keeps in program_channel: an alarm
 * set for the programme's start brings it here, and a reminder that is still on shows as a
 * notification.
 */
public class ProgramRemindReceiver extends BroadcastReceiver {

	private static final String TAG = ProgramRemindReceiver.class.getSimpleName();
	private static final String PID_KEY = "pid";
	private static final String CHANNEL_ID = "programme_reminders";

	/** The reminder's time is its programme's start in seconds. */
	public static void schedule(Context context, ProgramChannel reminder) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Seconds become milliseconds; for example a time of "1500" schedules at 1500000 ms. A
		// time that is not a number throws NumberFormatException before any alarm is set.
		alarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(reminder.getTime()) * 1000,
				operation(context, reminder.getPid()));
	}

	public static void cancel(Context context, ProgramChannel reminder) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager matches an equal PendingIntent, built the same way with the same pid as
		// request code, so this removes the alarm that schedule set.
		alarmManager.cancel(operation(context, reminder.getPid()));
	}

	private static PendingIntent operation(Context context, int pid) {
		Intent intent = new Intent(context, ProgramRemindReceiver.class);
		intent.putExtra(PID_KEY, pid);
		// The pid is both the request code and the extra, so each programme has its own alarm.
		// FLAG_UPDATE_CURRENT refreshes the extra of an existing intent, and newer Android
		// versions require a mutability flag.
		return PendingIntent.getBroadcast(context, pid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The row is read again at fire time, so a reminder switched off after scheduling is
		// dropped below. A missing extra reads as pid 0.
		ProgramChannel reminder = new SQLiteDALProgramChannel(context).getProgramChannel(intent.getIntExtra(PID_KEY, 0));
		LogUtils.logInfo(TAG, "reminder:" + reminder);
		// A remindState of zero or less counts as switched off.
		if (reminder == null || reminder.getRemindState() <= 0) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists only updates its name, so doing this on every
			// alarm has no further effect.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.guide_reminders), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Tapping the notification opens the app's launch activity.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(reminder.getCname())
				.setContentText(context.getString(R.string.guide_reminder_starts,
						DateUtils2.formatWithWeekday(reminder.getTime(), context)))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		// Notifying under the pid means a repeated alarm for the same programme replaces its
		// earlier notification instead of adding another.
		manager.notify(reminder.getPid(), builder.build());
	}
}
