/*
 * Checks the daily-notification path end to end: alarms set by SampleAlarmReceiver, the broadcast
 * they fire, and the notification SampleSchedulingService or AlarmService then posts and the
 * activity its tap opens. Each test first sets up the content provider with stories or a gallery
 * count, then moves the clock by replacing the JVM default time zone. It then runs the service's
 * onHandleIntent directly and inspects the posted notifications through Robolectric's shadow
 * NotificationManager. The stories map ties each stored name to its id so the tap extras can be
 * checked against the story the notification shows.
 */
package com.dorvidor.oshowisdom.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Activity.ShowSingleStoryView;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily notifications: the 8:00/20:00 alarms, SampleSchedulingService, AlarmReceiver/AlarmService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Millisecond lengths used by the clock arithmetic and for rounding alarm times to whole
     * hours.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured per test instance, because clockAt replaces the JVM-wide default zone and later
     * tests would otherwise inherit the shifted clock.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /** storyName -> story_Id of the stored stories */
    private final Map<String, String> stories = new HashMap<>();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** A default time zone in which the clock now shows hour:30. */
    private void clockAt(int hour) {
        // Finds the zone offset that turns the current UTC time into hour:30. Example: at 14:10
        // UTC with hour 8, 8h30 minus 14h10 is -5h40, and floorMod makes it 18h20.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - System.currentTimeMillis(), DAY);
        // Offsets above half a day are folded back by a day, so 18h20 becomes -5h40 and the offset
        // stays within twelve hours either side of UTC.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "T"));
    }

    /**
     * Every stored story gets the same source and language and an image URL built from its id, so
     * the tap intent's extras can be predicted from the id alone.
     */
    private void storeStory(String id, String name, String html) {
        ContentValues v = new ContentValues();
        v.put(Constants.COLUMN_STORY_ID, id);
        v.put(Constants.COLUMN_STORY_NAME, name);
        v.put(Constants.COLUMN_STORY, html);
        v.put(Constants.COLUMN_STORY_IMAGE, "http://media.example/" + id + ".jpg");
        v.put(Constants.COLUMN_STORY_SOURCE, "zen");
        v.put(Constants.COLUMN_STORY_LANGUAGE, "en");
        app.getContentResolver().insert(Constants.CONTENT_STORY, v);
        stories.put(name, id);
    }

    /**
     * Stores a register row whose gallery count, kept as text, bounds the image numbers the quote
     * notifications may pick.
     */
    private void storeGalleryCount(String count) {
        ContentValues v = new ContentValues();
        v.put(Constants.COLUMN_REGISTER_STATUS, "1");
        v.put(Constants.COLUMN_GALLERY_COUNT, count);
        app.getContentResolver().insert(Constants.CONTENT_REGISTER, v);
    }

    /**
     * Calls onHandleIntent on the created service synchronously, so the notification is posted
     * before this method returns.
     */
    private void runScheduling() {
        Intent intent = new Intent(app, SampleSchedulingService.class);
        Robolectric.buildService(SampleSchedulingService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Fails unless the notification's PendingIntent is immutable, then returns the Intent it will
     * launch.
     */
    private Intent tapIntent(Notification n) {
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void alarmsAtEightAndTwentyRepeatDailyAndStartTheSchedulingService() throws Exception {
        clockAt(8);   // 8:30 now: next 8:00 is tomorrow, next 20:00 today
        long now = System.currentTimeMillis();
        new SampleAlarmReceiver().setAlarm8(app);
        new SampleAlarmReceiver().setAlarm20(app);
        new SampleAlarmReceiver().setAlarm8(app);   // again, as every launch does: still one alarm per hour

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Three calls but two alarms: the repeated 8:00 call must replace its earlier alarm, not
        // add a second one.
        assertEquals(2, alarms.size());
        Map<Integer, Long> inHours = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(0, at.get(Calendar.MINUTE));
            // Rounds the time until the alarm to whole hours by adding half an hour first. At
            // 8:30, the 8:00 alarm is 23.5 h away and gives 24, and the 20:00 alarm is 11.5 h away
            // and gives 12.
            inHours.put(at.get(Calendar.HOUR_OF_DAY), (alarm.triggerAtTime - now + HOUR / 2) / HOUR);
            assertTrue(shadowOf(alarm.operation).isImmutable());
            assertEquals(new ComponentName(app, SampleAlarmReceiver.class),
                    shadowOf(alarm.operation).getSavedIntent().getComponent());

            // Fires the alarm as AlarmManager would; idling delivers the broadcast, and the
            // receiver must then start the scheduling service.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(new ComponentName(app, SampleSchedulingService.class), started.getComponent());
        }
        assertEquals(Long.valueOf(24), inHours.get(8));
        assertEquals(Long.valueOf(12), inHours.get(20));
        // API 26+ posts nothing without the channel the notifications name
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(SampleAlarmReceiver.CHANNEL_ID));
    }

    @Test
    public void atEightARandomStoredStoryOpensShowSingleStoryView() {
        // The 150 NUL characters become 150 'x's, so this story's plain text runs well past the
        // 100-character cut.
        String longHtml = "<p>The master <b>laughed</b>.</p>" + new String(new char[150]).replace('\0', 'x');
        storeStory("11", "The Laughing Master", longHtml);
        storeStory("12", "Empty Boat", "<p>Row on.</p>");
        storeStory("13", "Mulla and the Key", "<p>Look under the lamp.</p>");
        clockAt(8);

        Set<String> seen = new HashSet<>();
        for (int run = 0; run < 40; run++) {
            runScheduling();
            // Still one after many runs, because each post reuses the same id and replaces the
            // earlier notification.
            assertEquals(1, notifications.size());
            Notification n = notifications.getNotification(SampleSchedulingService.NOTIFICATION_ID);
            String name = n.extras.getString(Notification.EXTRA_TITLE);
            seen.add(name);
            assertEquals(SampleAlarmReceiver.CHANNEL_ID, n.getChannelId());
            Intent tap = tapIntent(n);
            assertEquals(ShowSingleStoryView.class.getName(), tap.getComponent().getClassName());
            // the extras are this story's, not those of an earlier notification
            assertEquals(name, tap.getStringExtra("storyName"));
            assertEquals(stories.get(name), tap.getStringExtra("story_Id"));
            assertEquals(stories.get(name), tap.getStringExtra("strStoryId"));
            assertEquals("http://media.example/" + stories.get(name) + ".jpg", tap.getStringExtra("image"));
            assertEquals("zen", tap.getStringExtra("storySource"));
            assertEquals("en", tap.getStringExtra("storyLanguage"));
            // Expected text: the paragraph tags become a trailing blank line and the bold tags
            // vanish, giving 21 characters ("The master laughed." plus two newlines) followed by
            // 79 'x's.
            if (name.equals("The Laughing Master")) {
                assertEquals(longHtml, tap.getStringExtra("story"));
                // the shown text is the plain story, cut to 100 characters
                assertEquals(("The master laughed.\n\n" + new String(new char[150]).replace('\0', 'x')).substring(0, 100),
                        n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        }
        assertEquals(stories.keySet(), seen);
    }

    @Test
    public void atTwentyAQuoteOpensShowImageActivityAtAnImageOfTheGallery() {
        // With a count of 3, forty draws at 20:00 are expected to hit every image number from 1 to
        // 3.
        storeGalleryCount("3");
        clockAt(20);

        Set<String> numbers = new HashSet<>();
        Intent tap = null;
        for (int run = 0; run < 40; run++) {
            runScheduling();
            assertEquals(1, notifications.size());
            Notification n = notifications.getNotification(SampleSchedulingService.NOTIFICATION_ID_IMAGE);
            assertEquals(SampleAlarmReceiver.CHANNEL_ID, n.getChannelId());
            tap = tapIntent(n);
            assertEquals(ShowImageActivity.class.getName(), tap.getComponent().getClassName());
            numbers.add(tap.getStringExtra("notification_Image"));
        }
        // image numbers run 1..count (the pager shows number - 1)
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), numbers);

        // Opens the gallery with the last tap intent. If its number is "2", the pager must stand
        // on item 1.
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, tap).setup().get();
        assertEquals(Integer.parseInt(tap.getStringExtra("notification_Image")) - 1,
                ((ViewPager) gallery.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void nothingIsPostedAtOtherHoursOrWithNothingStored() {
        // With no stories and no gallery count, neither the 8:00 nor the 20:00 run has anything to
        // post.
        clockAt(8);
        runScheduling();
        clockAt(20);
        runScheduling();
        assertEquals(0, notifications.size());

        storeStory("11", "Empty Boat", "<p>Row on.</p>");
        storeGalleryCount("127");
        // Hours next to 8 and 20 included; clockAt puts each at minute 30, so only the hour
        // decides and nothing may be posted despite stored content.
        for (int hour : new int[]{7, 9, 12, 19, 21, 0}) {
            clockAt(hour);
            runScheduling();
        }
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmReceiverStartsAlarmServiceWithAStoryFirstThenQuotes() {
        storeStory("12", "Empty Boat", "<p>Row on.</p>");
        storeGalleryCount("127");
        // The counter is static, so it is reset to keep an earlier test's value from changing
        // which kind this test sees first.
        Constants.alarm_Count = 0;
        // the receiver plays the default notification sound; give Robolectric's MediaPlayer that sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));

        // Count 0 yields a story and the next two broadcasts yield quotes; the receiver raises the
        // counter each time, reaching 3.
        String[] expected = {"story", "quotes", "quotes"};
        for (String kind : expected) {
            app.sendBroadcast(new Intent(app, AlarmReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(new ComponentName(app, AlarmService.class), started.getComponent());
            assertEquals(kind, started.getStringExtra("notification"));
            // The receiver acquires a wake lock before starting the service; the check after
            // onHandleIntent proves the service released that same lock.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            Robolectric.buildService(AlarmService.class, started).create().get().onHandleIntent(started);
            // the service releases the receiver's wake lock when done
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        assertEquals(3, Constants.alarm_Count);
        // No extra service start is left over from the three broadcasts.
        assertNull(shadowOf(app).getNextStartedService());

        Notification story = notifications.getNotification(AlarmService.NOTIFICATION_ID);
        assertEquals("Empty Boat", story.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("12", tapIntent(story).getStringExtra("story_Id"));
        assertEquals(ShowSingleStoryView.class.getName(), tapIntent(story).getComponent().getClassName());
        Intent quote = tapIntent(notifications.getNotification(AlarmService.NOTIFICATION_ID_IMAGE));
        assertEquals(ShowImageActivity.class.getName(), quote.getComponent().getClassName());
        int number = Integer.parseInt(quote.getStringExtra("notification_Image"));
        assertTrue(number >= 1 && number <= 127);
        // Only two remain because the second quote reused the image id and replaced the first.
        assertEquals(2, notifications.size());
    }
}
