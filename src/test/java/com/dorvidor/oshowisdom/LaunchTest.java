/*
 * Robolectric tests drive the app's entry screens and check what they leave behind in the content
 * provider, the shadowed alarm manager, started intents, dialogs and toasts. The helpers idle,
 * count and register share one ContentResolver: idle moves the main looper's clock forward so
 * splash timers fire, count reads a table's row count, and register appends a register-status row
 * for the text splash to read. Each test builds its activity with setup(), lets looper time pass
 * where a timer is involved, then inspects the next started activity. leaveAfter tears a host down
 * mid-timer to show that nothing starts later, and the download tests run against BackendStandIn
 * or against a proxy port that nothing listens on.
 */
package com.dorvidor.oshowisdom;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.SecondLayoutIntro;
import com.dorvidor.oshowisdom.Activity.SplashActivity;
import com.dorvidor.oshowisdom.Activity.SplashRevealActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.SplashAllFragment;
import com.dorvidor.oshowisdom.Fragment.SplashWisdomFragment;
import com.dorvidor.oshowisdom.controller.CategoryController;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.content.Context;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, text splash, intro and the main screen's first download. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Comes from the test application, so every table read or written here goes through the same
     * provider the activities use.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * idleFor runs every main-looper task that falls due within d, so delays posted to a Handler
     * fire without any real waiting.
     */
    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Queries the whole table with no selection and closes the cursor through try-with-resources.
     */
    private int count(android.net.Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Each call appends a new row rather than replacing one, so the order of calls decides which
     * status is the last row.
     */
    private void register(String status) {
        ContentValues v = new ContentValues();
        v.put(Constants.COLUMN_REGISTER_STATUS, status);
        resolver.insert(Constants.CONTENT_REGISTER, v);
    }

    /**
     * Seeds one story and one "hi" filter row first, so the test can show that launch removes
     * both, each at a different moment.
     */
    @Test
    public void launchClearsStoriesSchedulesAlarmsAndOpensMainWithNoFilter() {
        TestSupport.storeStory();
        ContentValues filter = new ContentValues();
        filter.put(Constants.COLUMN_STORY_LANGUAGE, "hi");
        resolver.insert(Constants.CONTENT_FILTER, filter);

        SplashRevealActivity splash = Robolectric.buildActivity(SplashRevealActivity.class).setup().get();
        // The story table is already empty right after setup, before any looper time passes, so
        // the clearing happens during the launch lifecycle and not in the delayed step.
        assertEquals(0, count(Constants.CONTENT_STORY));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE));
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Converts each trigger time to a local hour of day, and requires every scheduled
            // alarm to repeat exactly once a day.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        // Only requires hours 8 and 20 to be present, so further alarms at other hours would still
        // pass.
        assertTrue(hours.contains(8) && hours.contains(20));

        // Seven seconds of looper time is what this test allows the reveal and its timer before
        // checking the outcome.
        idle(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_Osho_Show).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The filter row is gone once MainActivity is started, so the main screen opens with no
        // language filter.
        assertEquals(0, count(Constants.CONTENT_FILTER));
        assertTrue(splash.isFinishing());
    }

    /** Leaves the splash after ms, while its timer runs: later nothing opens, and nothing throws. */
    private void leaveAfter(ActivityController<? extends FragmentActivity> host, long ms) {
        // The first wait lets the timer get scheduled, and the teardown then runs while it is
        // still pending. The second, longer wait would have let that timer fire, so a null next
        // activity shows it no longer starts anything.
        idle(Duration.ofMillis(ms));
        host.pause().stop().destroy();
        idle(Duration.ofSeconds(7));
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void leavingASplashBeforeItsTimerEndsOpensNothing() {
        // here the reveals end at once, so each timer is running by then
        leaveAfter(Robolectric.buildActivity(SplashRevealActivity.class).setup(), 0);
        // Each fragment is hosted in a bare FragmentActivity under android.R.id.content, and
        // commitNow attaches it at once so its views and timer exist before the 500 ms wait.
        for (Fragment splash : new Fragment[]{SplashAllFragment.newInstance(), SplashWisdomFragment.newInstance()}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash).commitNow();
            leaveAfter(host, 500);
        }
    }

    /**
     * A fresh SplashActivity is built on each call, so it re-reads the register table every time.
     */
    private Intent splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(Duration.ofSeconds(7));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void textSplashRoutesByLastRegisterRow() {
        // With no register row the splash routes to the intro, after "1" it routes to main, and
        // after a later "0" it routes to the intro again, so only the last row counts.
        assertEquals(SecondLayoutIntro.class.getName(), splashRoute().getComponent().getClassName());
        register("1");
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());
        register("0");
        assertEquals(SecondLayoutIntro.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void textSplashLeftBeforeItsEndOpensNothing() {
        for (long ms : new long[]{500, 2000}) { // before and after its countdown starts
            leaveAfter(Robolectric.buildActivity(SplashActivity.class).setup(), ms);
        }
    }

    @Test
    public void introPagesThroughFiveSlidesAndDoneRegisters() {
        SecondLayoutIntro intro = Robolectric.buildActivity(SecondLayoutIntro.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
        // Five pages mean four taps on next reach index 4, and done must stay GONE on pages 0 to
        // 3; each one-second idle lets the page change settle.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, intro.findViewById(R.id.done).getVisibility());
            intro.findViewById(R.id.next).performClick();
            idle(Duration.ofSeconds(1));
        }
        assertEquals(4, pager.getCurrentItem());
        intro.findViewById(R.id.done).performClick();
        // moveToLast reads the newest register row, which must now be "1", the status that routes
        // the text splash to main.
        try (Cursor c = resolver.query(Constants.CONTENT_REGISTER, null, null, null, null)) {
            c.moveToLast();
            assertEquals("1", c.getString(c.getColumnIndex(Constants.COLUMN_REGISTER_STATUS)));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenDownloadsAllCategoriesInOrderAndListsThem() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        BackendStandIn server = BackendStandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The value returned by TestSupport.awaitDownload must equal BackendStandIn.SLUGS,
            // which checks both which categories were requested and in what order.
            assertEquals(BackendStandIn.SLUGS, TestSupport.awaitDownload(server));
            assertTrue(ShadowDialog.getShownDialogs().contains(CategoryController.downloading_Dialog));
            int stored = count(Constants.CONTENT_STORY);
            assertTrue(stored > 0);
            // At least one stored Hindi story must carry a name, a category, a source and an image
            // path ending in ".jpg".
            try (Cursor c = resolver.query(Constants.CONTENT_STORY, null, Constants.COLUMN_STORY_LANGUAGE + " = ?", new String[]{"hi"}, null)) {
                assertTrue(c.moveToFirst());
                assertNotNull(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_NAME)));
                assertTrue(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_IMAGE)).endsWith(".jpg"));
                assertNotNull(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_CATEGORY)));
                assertNotNull(c.getString(c.getColumnIndex(Constants.COLUMN_STORY_SOURCE)));
            }
            RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
            // The list shows every stored story, because no filter is active.
            assertEquals(stored, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFirstDownloadClosesTheDialogAndSaysSo() throws Exception {
        // the proxy names a port nothing listens on, so the first category request fails
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These are JVM-wide properties, so they are cleared in finally to keep them from reaching
        // other tests.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(ShadowDialog.getShownDialogs().contains(CategoryController.downloading_Dialog));
            // await polls until the dialog is dismissed by the failure path, and only then is the
            // toast text checked.
            TestSupport.await(() -> !CategoryController.downloading_Dialog.isShowing());
            assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void offlineWithNothingStoredShowsNoInternetPanel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, and nothing has been stored in
        // this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_NoInternet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_main).getVisibility());
    }

    @Test
    public void backOnHomeScreenAsksBeforeLeaving() {
        // One stored English story gives the home screen content without any download.
        ContentValues story = new ContentValues();
        story.put(Constants.COLUMN_STORY_ID, "1");
        story.put(Constants.COLUMN_STORY_NAME, "A story");
        story.put(Constants.COLUMN_STORY_LANGUAGE, "en");
        resolver.insert(Constants.CONTENT_STORY, story);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the home screen opens an "Are you sure?" dialog and leaves the activity running
        // rather than finishing it.
        main.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(!main.isFinishing());
    }
}
