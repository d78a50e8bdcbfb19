package com.dorvidor.oshowisdom.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

/**
 * Daily alarms at 8:00 and 20:00 come back here; each starts SampleSchedulingService, which
 * decides by the hour what to post and then releases the wake lock taken here.
 */
public class SampleAlarmReceiver extends WakefulBroadcastReceiver {
    public static final String CHANNEL_ID = "daily";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SampleSchedulingService.class);
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }

    public void setAlarm8(Context context) {
        setAlarm(context, 8);
    }

    public void setAlarm20(Context context) {
        setAlarm(context, 20);
    }

    /**
     * Repeats every day from the next time the clock shows hour:00. The hour is the request code,
     * so the two alarms do not replace each other. From API 26 on, notifications need a channel,
     * made here before any alarm can fire.
     */
    private void setAlarm(Context context, int hour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Daily story and quote", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, hour, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
