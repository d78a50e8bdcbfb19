/*
 * Turns a wakeful alarm intent into one notification, chosen by the "notification" extra. The
 * story path posts a random story from the story content provider. The other path posts a random
 * quote-image number, drawn using the gallery count in the last register row. Each path queries
 * its provider, builds an activity intent from the chosen data, wraps it in a PendingIntent and
 * posts it under a fixed ID. Intents run one at a time on the IntentService worker thread, and
 * each ends by releasing the wake lock AlarmReceiver took through startWakefulService.
 */
package com.dorvidor.oshowisdom.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Activity.ShowSingleStoryView;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyUtils;
import com.dorvidor.oshowisdom.Model.ImageUrlModel;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;

public class AlarmService extends IntentService {
    /**
     * Stories and quote images use different IDs so both can be shown at once; posting again under
     * the same ID replaces the earlier notification instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_IMAGE = 2;

    /**
     * Fetched afresh inside each sender just before use.
     */
    private NotificationManager alarmNotificationManager;


    public AlarmService() {
        super("AlarmService");
    }
    private ArrayList<ImageUrlModel> imageUrlArray = new ArrayList<ImageUrlModel>();

    @Override
    public void onHandleIntent(Intent intent) {
        Log.e("notificafication","=="+intent.getStringExtra("notification"));
        // matches() tests the whole string as a regular expression, so only exactly "story" takes
        // the story path; every other value, including AlarmReceiver's "quotes", goes to the image
        // path. The extra must be present, since a null from getStringExtra cannot be matched.
        if(intent.getStringExtra("notification").matches("story")){
            sendNotification();
        }else{
            sendNotificationForQuotes();
        }

        // Release the wake lock provided by the BroadcastReceiver.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    private void sendNotificationForQuotes() {

        getAllImages();

    }

    private void getAllImages() {

        // The last register row is read as the current gallery size; an empty cursor posts nothing
        // and still reaches close().
        Cursor c = getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
        if( c.getCount() > 0){
            c.moveToLast();

            String strGalleryCount = c.getString(c.getColumnIndex(Constants.COLUMN_GALLERY_COUNT));

            // A non-numeric count throws NumberFormatException here, before any notification is
            // built.
            int galleryCount = Integer.parseInt(strGalleryCount);

            alarmNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(getApplicationContext(), ShowImageActivity.class);

            // The image number travels as a string extra and starts at 1, unlike the zero-based
            // row position in sendNotification; for a gallery of 5 the bounds passed are 1 and 6.
            intent.putExtra("notification_Image", "" +MyUtils.getRandomNumber(1, galleryCount+1));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If ShowImageActivity is already on top, it is reused and receives the new intent
            // instead of a second copy being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 is shared with the story intent, but the different target activity
            // keeps the two PendingIntents apart; FLAG_UPDATE_CURRENT swaps in the new extras when
            // a matching one exists, so tapping an older notification opens the latest image.
            PendingIntent pendingintent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel ID belongs to SampleAlarmReceiver; on platforms that enforce channels,
            // that channel must already exist for this notification to appear.
            NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                    this, SampleAlarmReceiver.CHANNEL_ID).setTicker("OSHO WISDOM")
                    .setSmallIcon(R.drawable.osho_logo_100x80)
                    .setContentTitle("Check out this nice Quote........!!!!!")
                    .setStyle(new NotificationCompat.BigTextStyle());


            alamNotificationBuilder.setContentIntent(pendingintent);
            alamNotificationBuilder.setAutoCancel(true);
            alarmNotificationManager.notify(NOTIFICATION_ID_IMAGE, alamNotificationBuilder.build());

        }
        c.close();
    }

    private void sendNotification() {
        Log.e("Send", "Send Notification");
        Cursor c=getBaseContext().getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);

        if( c.getCount() > 0) {
            // Zero-based random row with the row count as upper bound; with 10 stories the bounds
            // are 0 and 10.
            int pos=MyUtils.getRandomNumber(0, c.getCount());
            c.moveToPosition(pos);
            alarmNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, ShowSingleStoryView.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Each column is looked up by name on the chosen row, and ShowSingleStoryView receives
            // name, ID, text, image, source and language as string extras.
            intent.putExtra("storyName", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)));
            intent.putExtra("story_Id", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_ID)));
            intent.putExtra("story", c.getString(c.getColumnIndex(Constants.COLUMN_STORY)));

            // The chosen ID is also kept in a process-wide static, and the strStoryId extra below
            // is copied from it, so both carry the same value.
            Constants.strStoryId=c.getString(c.getColumnIndex(Constants.COLUMN_STORY_ID));

            intent.putExtra("image", c.getString(c.getColumnIndex(Constants.COLUMN_STORY_IMAGE)));
            intent.putExtra("pager_Count", "" + Constants.pager_Count);
            intent.putExtra("strStoryId", "" + Constants.strStoryId);
            intent.putExtra("story_Service","story_Service");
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
            // A process-wide static is set to "service" as a side effect of sending; any later
            // reader sees this value.
            Constants.demo_ArrayList="service";

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingintent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The title is the story name and the body is the story text passed through
            // getSpecificLengthString with 100 as the length argument; BigTextStyle lets the
            // expanded view show more.
            NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                    this, SampleAlarmReceiver.CHANNEL_ID).setTicker("OSHO WISDOM")
                    .setSmallIcon(R.drawable.osho_logo_100x80)
                    .setContentTitle(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)))
                    .setContentText(MyUtils.getSpecificLengthString(c.getString(c.getColumnIndex(Constants.COLUMN_STORY)), 100))
                    .setStyle(new NotificationCompat.BigTextStyle());


            alamNotificationBuilder.setContentIntent(pendingintent);
            alamNotificationBuilder.setAutoCancel(true);
            alarmNotificationManager.notify(NOTIFICATION_ID, alamNotificationBuilder.build());
        }
        c.close();

    }

    /**
     * Builds a story notification like sendNotification, but a tap opens MainActivity with no
     * extras. The PendingIntent has no flags, the builder has no channel ID and auto-cancel is not
     * set. It posts under NOTIFICATION_ID, replacing any shown story.
     */
    private void sendQuates() {
        Log.e("Send", "Send Notification");
        Cursor c=getBaseContext().getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);

        if( c.getCount() > 0) {
            int pos=MyUtils.getRandomNumber(0, c.getCount());
            c.moveToPosition(pos);
            alarmNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);

            NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                    this).setTicker("OSHO WISDOM")
                    .setSmallIcon(R.drawable.osho_logo_100x80)
                    .setContentTitle(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)))
                    .setContentText(MyUtils.getSpecificLengthString(c.getString(c.getColumnIndex(Constants.COLUMN_STORY)), 100))
                    .setStyle(new NotificationCompat.BigTextStyle());


            alamNotificationBuilder.setContentIntent(contentIntent);
            alarmNotificationManager.notify(NOTIFICATION_ID, alamNotificationBuilder.build());
        }

    }
}
