package com.dorvidor.oshowisdom;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotes gallery: ShowImageActivity from the drawer, a grid tap and the notification (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        ContentValues story = new ContentValues();
        story.put(Constants.COLUMN_STORY_ID, "1");
        story.put(Constants.COLUMN_STORY_NAME, "A story");
        story.put(Constants.COLUMN_STORY_LANGUAGE, "en");
        resolver.insert(Constants.CONTENT_STORY, story);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Builds MainActivity, taps drawer row n and returns the activity it started, if any. */
    static Intent drawer(MainActivity main, int n) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.main_recycler);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1200);
        drawer.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.rl_DrawerItem).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private void galleryCount(String n) {
        ContentValues v = new ContentValues();
        v.put(Constants.COLUMN_GALLERY_COUNT, "99");
        resolver.insert(Constants.CONTENT_REGISTER, v);
        v.put(Constants.COLUMN_GALLERY_COUNT, n);
        resolver.insert(Constants.CONTENT_REGISTER, v);
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static void yes() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void drawerQuotesOpensGalleryWithCountFromLastRegisterRowAndArrowsStayInBounds() {
        galleryCount("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = drawer(main, 2);
        assertEquals(ShowImageActivity.class.getName(), open.getComponent().getClassName());
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int grey = gallery.getResources().getColor(R.color.grey), dark = gallery.getResources().getColor(R.color.lightblack);

        for (int i = 0; i < 3; i++) gallery.findViewById(R.id.ta_RightArrow).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(grey, color(gallery, R.id.ta_RightArrow));
        assertEquals(dark, color(gallery, R.id.ta_LeftArrow));
        for (int i = 0; i < 4; i++) gallery.findViewById(R.id.ta_LeftArrow).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(grey, color(gallery, R.id.ta_LeftArrow));
        assertEquals(dark, color(gallery, R.id.ta_RightArrow));

        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridTapAndNotificationOpenAtTheirImageWithDefaultCount() {
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        assertEquals(20, ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount());
        gallery.findViewById(R.id.linear_Grid).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.frameLayout_Grid).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.frameLayout_Pager).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.linear_Download).getVisibility());
        assertEquals("Pager", ((TextView) gallery.findViewById(R.id.tv_Grid)).getText().toString());

        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_image);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_Image).performClick();
        assertTrue(gallery.isFinishing());
        Intent tapped = shadowOf(gallery).getNextStartedActivity();
        assertEquals("http://images.example/gallery/7.jpg", tapped.getStringExtra("url"));
        ShowImageActivity fromGrid = Robolectric.buildActivity(ShowImageActivity.class, tapped).setup().get();
        assertEquals(6, ((ViewPager) fromGrid.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, fromGrid.findViewById(R.id.frameLayout_Pager).getVisibility());

        Intent notification = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("notification_Image", "12");
        ShowImageActivity fromNotification = Robolectric.buildActivity(ShowImageActivity.class, notification).setup().get();
        assertEquals(11, ((ViewPager) fromNotification.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void downloadAsksShowsDialogAndSavesShownImage() throws Exception {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("notification_Image", "4");
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        gallery.findViewById(R.id.ta_RightArrow).performClick();
        gallery.findViewById(R.id.linear_Download).performClick();
        idle();
        assertEquals("Do you want download this image ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        yes();
        android.app.Dialog downloading = ShadowDialog.getLatestDialog();
        assertNotNull(downloading.findViewById(R.id.progressBar_Downloading));
        assertTrue(downloading.isShowing());
        File saved = new File(Environment.getExternalStorageDirectory(), "Osho Wisdom/5.jpg");
        await(() -> saved.length() > 0 && !downloading.isShowing());
        assertTrue(server.requestedPaths().contains("/gallery/5.jpg"));
        assertEquals("Sussesfully Downloaded the Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperAsksThenSetsShownImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("notification_Image", "9");
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        gallery.findViewById(R.id.linear_SetBackground).performClick();
        idle();
        assertEquals("Do you want set this image as a wallpaper ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        yes();
        WallpaperManager wm = WallpaperManager.getInstance(gallery);
        await(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap set = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(64, set.getWidth());
        assertTrue(server.requestedPaths().contains("/gallery/9.jpg"));
        assertFalse(server.requestedPaths().contains("/gallery/10.jpg"));
    }
}
