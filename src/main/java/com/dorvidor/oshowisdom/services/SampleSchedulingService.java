/*
 * Posts at most one notification per wakeful intent, chosen by the current local hour: a random
 * story at hour 8, a random quote image at hour 20, nothing otherwise. The intent's contents are
 * ignored; only the time of handling matters. Both paths mirror AlarmService's, adding default
 * sound and vibration, and the story path also raises priority to maximum. They reuse the same
 * notification IDs, so a notification from either service replaces the other's. The wake lock
 * taken by SampleAlarmReceiver is released after the hour check whether or not anything was sent.
 */
package com.dorvidor.oshowisdom.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Activity.ShowSingleStoryView;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyUtils;
import com.dorvidor.oshowisdom.R;

import java.util.Calendar;

public class SampleSchedulingService extends IntentService {
    /**
     * Same values as AlarmService's IDs, so stories from both services share one slot and images
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_IMAGE = 2;

    private NotificationManager alarmNotificationManager;
    private NotificationManager mNotificationManager;

    public SampleSchedulingService() {
        super("SchedulingService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(" ", "SchedulingService");

        // Runs synchronously on the worker thread, so the wake lock stays held until any
        // notification has been posted.
        ManageNotification();

        // Release the wake lock provided by the BroadcastReceiver.
        SampleAlarmReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification() {
        Log.e("Send", "Send Notification");
        Cursor c=getBaseContext().getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);

        if( c.getCount() > 0) {
            // Zero-based random row with the row count as upper bound; an empty story table skips
            // straight to closing the cursor.
            int pos=MyUtils.getRandomNumber(0, c.getCount());
            c.moveToPosition(pos);
            alarmNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, ShowSingleStoryView.class);

            // Starting an activity from a service context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("storyName", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)));
            intent.putExtra("story_Id", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_ID)));
            intent.putExtra("story", c.getString(c.getColumnIndex(Constants.COLUMN_STORY)));

            // Kept in a shared static and then copied into the strStoryId extra, so the two match.
            Constants.strStoryId=c.getString(c.getColumnIndex(Constants.COLUMN_STORY_ID));

            intent.putExtra("image", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_IMAGE)));
            intent.putExtra("pager_Count", "" + Constants.pager_Count);
            intent.putExtra("strStoryId", "" + Constants.strStoryId);
            intent.putExtra("story_Service", "story_Service");
            intent.putExtra("storySource",c.getString(c.getColumnIndex(Constants.COLUMN_STORY_SOURCE)));
            intent.putExtra("storyLanguage",c.getString(c.getColumnIndex(Constants.COLUMN_STORY_LANGUAGE)));
            Log.e("sendNotification","storyName==="+c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)));
            Log.e("sendNotification","story_Id==="+c.getString(c.getColumnIndex(Constants.COLUMN_STORY_ID)));
            Log.e("sendNotification", "story===" + c.getString(c.getColumnIndex(Constants.COLUMN_STORY)));
            Log.e("sendNotification", "image===" + c.getString(c.getColumnIndex(Constants.COLUMN_STORY_IMAGE)));
            Log.e("sendNotification", "pager_Count===" + Constants.pager_Count);
            Log.e("sendNotification", "strStoryId===" + Constants.strStoryId);
            Log.e("sendNotification", "storySource===" + c.getString(c.getColumnIndex(Constants.COLUMN_STORY_SOURCE)));
            Log.e("sendNotification", "storyLanguage===" + c.getString(c.getColumnIndex(Constants.COLUMN_STORY_LANGUAGE)));
            // Sets a process-wide static to "service" as a side effect of sending.
            Constants.demo_ArrayList="service";

            // An existing ShowSingleStoryView on top is reused and gets the new intent rather than
            // a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent for the same
            // activity, so tapping an older story notification opens the newest story.
            PendingIntent pendingintent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // On platforms that enforce channels, the priority and sound or vibration defaults are
            // governed by the SampleAlarmReceiver channel rather than these builder calls.
            NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                    this, SampleAlarmReceiver.CHANNEL_ID).setTicker("OSHO WISDOM")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.osho_logo_100x80)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentText(MyUtils.getSpecificLengthString(c.getString(c.getColumnIndex(Constants.COLUMN_STORY)), 100))
                    .setStyle(new NotificationCompat.BigTextStyle());


            alamNotificationBuilder.setContentIntent(pendingintent);
            alamNotificationBuilder.setAutoCancel(true);
            alarmNotificationManager.notify(NOTIFICATION_ID, alamNotificationBuilder.build());
        }
        c.close();

    }


    private void sendNotificationForQuotes() {

        getAllImages();

    }

    private void getAllImages() {

        Cursor c = getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
        if( c.getCount() > 0){
            // The last register row supplies the gallery size as text; a non-numeric value makes
            // parseInt throw before anything is posted.
            c.moveToLast();

            String strGalleryCount = c.getString(c.getColumnIndex(Constants.COLUMN_GALLERY_COUNT));

            int galleryCount = Integer.parseInt(strGalleryCount);

            alarmNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(getApplicationContext(), ShowImageActivity.class);

            // Image numbers start at 1; a gallery of 12 passes bounds 1 and 13.
            intent.putExtra("notification_Image", "" +MyUtils.getRandomNumber(1, galleryCount+1));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingintent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Fixed title and no content text; which image is meant travels only in the tapped
            // intent.
            NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                    this, SampleAlarmReceiver.CHANNEL_ID).setTicker("OSHO WISDOM")
                    .setSmallIcon(R.drawable.osho_logo_100x80)
                    .setContentTitle("Check out this nice Quote........!!!!!")
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setStyle(new NotificationCompat.BigTextStyle());


            alamNotificationBuilder.setContentIntent(pendingintent);
            alamNotificationBuilder.setAutoCancel(true);
            alarmNotificationManager.notify(NOTIFICATION_ID_IMAGE, alamNotificationBuilder.build());

        }
        c.close();
    }


    // Story at 8 o'clock, quote image at 20 o'clock, nothing otherwise.
    private void ManageNotification(){
        // Uses device local time; HOUR_OF_DAY runs 0 to 23, so an intent handled at 08:59 sends a
        // story while one handled at 09:00 sends nothing.
        Calendar c = Calendar.getInstance();
        int hours=c.get(Calendar.HOUR_OF_DAY);

        switch(hours) {
            case 8:
                sendNotification();
                break;
            case 20:
                sendNotificationForQuotes();
                break;
            default:
                break;
        }

    }
}
