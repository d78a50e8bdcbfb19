package com.dorvidor.oshowisdom.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.dorvidor.oshowisdom.Common.Constants;

/**
 * Every alarm plays the default notification sound here, then starts AlarmService with a
 * "notification" extra chosen by how many alarms this process has already received.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, defaultRingtoneUri);
        ringtone.play();

        Log.e("AlarmReceiver","==="+Constants.notification_Type);

        // Constants.alarm_Count is a static counter, so it starts over whenever the app process is
        // restarted.
        Constants.alarm_Count=Constants.alarm_Count+1;
        Log.e("alarm_Count","=="+Constants.alarm_Count);


        // Only the first alarm in a process asks for a story; every later alarm asks for a quote.
        if (Constants.alarm_Count == 1) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    AlarmService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)
                    .putExtra("notification", "story")));
            setResultCode(Activity.RESULT_OK);
        }else{
            ComponentName comp = new ComponentName(context.getPackageName(),
                    AlarmService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)
                    .putExtra("notification", "quotes")));
            setResultCode(Activity.RESULT_OK);
        }
    }
}
