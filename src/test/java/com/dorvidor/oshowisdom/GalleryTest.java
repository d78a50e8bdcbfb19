/*
 * Exercises the quotes gallery in two places: as ShowImageActivity, opened from the drawer, from a
 * grid tap or with a notification extra, and as the quotes tab inside MainActivity. The image
 * count comes from the last row in Constants.CONTENT_REGISTER, or is 20 when there is none. Clicks
 * drive the arrows, the grid toggle and the download and set-wallpaper buttons. yes() answers each
 * confirmation, await waits for the background work, and the result is read from the latest toast.
 * setGalleryCount on BackendStandIn decides which image numbers are served, which lets a download
 * fail and then succeed.
 */
package com.dorvidor.oshowisdom;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.ShowQuatesFragment;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static com.dorvidor.oshowisdom.TestSupport.await;
import static com.dorvidor.oshowisdom.TestSupport.drawer;
import static com.dorvidor.oshowisdom.TestSupport.idle;
import static com.dorvidor.oshowisdom.TestSupport.storeStory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotes gallery: ShowImageActivity (drawer, grid tap, notification) and the quotes tab. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Recreated for every test; setGalleryCount limits which image numbers it will serve.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        storeStory();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts one register row for each value; with several rows the gallery uses the last one, so
     * 99 then 3 gives 3 pages.
     */
    private static void registerRows(String... counts) {
        for (String n : counts) {
            ContentValues v = new ContentValues();
            v.put(Constants.COLUMN_GALLERY_COUNT, n);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.CONTENT_REGISTER, v);
        }
    }

    /**
     * Builds ShowImageActivity the way a notification opens it; image numbers start at 1, so "12"
     * opens pager index 11.
     */
    private static ShowImageActivity open(String notificationImage) {
        return Robolectric.buildActivity(ShowImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowImageActivity.class).putExtra("notification_Image", notificationImage)).setup().get();
    }

    /**
     * The arrows show whether they can move only through their text colour: grey at an end,
     * lightblack otherwise.
     */
    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /** Checks the question asked and answers Yes. */
    private static void yes(String question) {
        // Idles first so that the confirmation dialog posted by the click is already shown.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes starts the background work; idling runs whatever that work has posted so far.
        idle();
    }

    @Test
    public void drawerQuotesOpensGalleryWithCountFromLastRegisterRowAndArrowsStayInBounds() {
        // Rows 99 then 3, so the count must come from the last row: 3 pages.
        registerRows("99", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = drawer(main, 2);
        assertEquals(ShowImageActivity.class.getName(), intent.getComponent().getClassName());
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        View root = gallery.getWindow().getDecorView();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Opened without an image extra, the pager starts at index 1.
        assertEquals(1, pager.getCurrentItem());
        int grey = gallery.getResources().getColor(R.color.grey), dark = gallery.getResources().getColor(R.color.lightblack);

        // Three right clicks from index 1 would reach 4 without a bound; the pager stops at 2, the
        // last of three.
        for (int i = 0; i < 3; i++) gallery.findViewById(R.id.ta_RightArrow).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(grey, color(root, R.id.ta_RightArrow));
        assertEquals(dark, color(root, R.id.ta_LeftArrow));
        // Four left clicks from 2 stop at 0; each end greys its own arrow and turns the other one
        // dark.
        for (int i = 0; i < 4; i++) gallery.findViewById(R.id.ta_LeftArrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(grey, color(root, R.id.ta_LeftArrow));
        assertEquals(dark, color(root, R.id.ta_RightArrow));

        // Back starts MainActivity explicitly instead of only finishing.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridTapAndNotificationOpenAtTheirImageWithDefaultCount() {
        // No extras and no register rows, so the default count of 20 applies.
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        assertEquals(20, ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount());
        gallery.findViewById(R.id.linear_Grid).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.frameLayout_Grid).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.frameLayout_Pager).getVisibility());
        // In grid mode Download is hidden along with the pager.
        assertEquals(View.GONE, gallery.findViewById(R.id.linear_Download).getVisibility());

        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_image);
        // The RecyclerView needs a measure and layout pass before findViewHolderForAdapterPosition
        // returns a holder; 720 by 4000 is enough to bind position 6.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        // Position 6 holds image 7; tapping it starts a new gallery with that image's URL and
        // finishes this one.
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_Image).performClick();
        assertTrue(gallery.isFinishing());
        Intent tapped = shadowOf(gallery).getNextStartedActivity();
        assertEquals("http://images.example/gallery/7.jpg", tapped.getStringExtra("url"));
        // Built from the tapped intent, the gallery opens the pager at index 6 and shows the pager
        // frame.
        ShowImageActivity fromGrid = Robolectric.buildActivity(ShowImageActivity.class, tapped).setup().get();
        assertEquals(6, ((ViewPager) fromGrid.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, fromGrid.findViewById(R.id.frameLayout_Pager).getVisibility());

        assertEquals(11, ((ViewPager) open("12").findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * With the shown image missing on the server: the download fails; once it is served again, a
     * file where the folder goes makes the save fail; without it the image is saved as fileName.
     */
    private void downloadFailsThenSaves(Activity screen, String fileName) throws InterruptedException, IOException {
        // The caller has already set the count below the shown image, so this first attempt must
        // fail.
        assertEquals("Download failed, please try again", download(screen));
        // A count well above any image these tests show, so the shown image is served again.
        server.setGalleryCount(127);
        File folder = new File(Environment.getExternalStorageDirectory(), "Osho Wisdom");
        // Creates the storage parent so that createNewFile can put a plain file at the folder's
        // path.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder goes: the image cannot be written
        assertEquals("Could not save the image, please try again", download(screen));
        // With the file gone, the app can create the folder itself on the third attempt.
        assertTrue(folder.delete());
        assertEquals("Sussesfully Downloaded the Image", download(screen));
        assertTrue(new File(folder, fileName).length() > 0);
    }

    /** Downloads the shown image; returns the last toast once the downloading dialog has closed. */
    private static String download(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.linear_Download).performClick();
        yes("Do you want download this image ?");
        // shown on Yes (the answer may already have dismissed it)
        Dialog downloading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        // The progress bar identifies this as the downloading dialog, not the confirmation dialog.
        assertNotNull(downloading.findViewById(R.id.progressBar_Downloading));
        // Waiting for the dialog to close waits for the background download, however it ends.
        await(() -> !downloading.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadAsksShowsDialogAndSavesShownImage() throws Exception {
        // Opens at image 4 and steps right once, so image 5 is shown and its file is 5.jpg.
        ShowImageActivity gallery = open("4");
        gallery.findViewById(R.id.ta_RightArrow).performClick();
        server.setGalleryCount(4); // image 5 cannot be had
        downloadFailsThenSaves(gallery, "5.jpg");
    }

    @Test
    public void quotesTabWorksThroughMainActivityBar() throws Exception {
        registerRows("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_Home)).setCurrentItem(1);
        idle();
        assertEquals(1, Constants.current_Pager_Position);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_Quates).getVisibility());
        View quotes = null;
        // The quotes fragment is a child of the fragment in lay_main, so it is looked for among
        // that fragment's children; if none matches, quotes stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.lay_main).getChildFragmentManager().getFragments()) {
            if (f instanceof ShowQuatesFragment) quotes = f.getView();
        }
        ViewPager pager = (ViewPager) quotes.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) quotes.findViewById(R.id.ta_RightArrow).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.grey), color(quotes, R.id.ta_RightArrow));

        // The grid toggle is in MainActivity's bar but switches the quotes fragment's frames; the
        // second click brings the pager back for the download.
        main.findViewById(R.id.linear_Grid).performClick();
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.frameLayout_Grid).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_Download).getVisibility());
        main.findViewById(R.id.linear_Grid).performClick();

        server.setGalleryCount(0); // the image is missing
        // With 3 pages and three right clicks, index 2 shows image 3, hence 3.jpg.
        downloadFailsThenSaves(main, "3.jpg");
    }

    /**
     * Robolectric 4.18.1's own wallpaper shadow names android.app.wallpaper.WallpaperDescription,
     * which SDK 35 lacks, so WallpaperManager cannot load with it; this one records the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read the bitmap the app passed; setWallpaper clears it before
         * each use.
         */
        static Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            set = bitmap;
            return 1;
        }
    }

    /** Taps Set Wallpaper, answers Yes and waits until a bitmap is set. */
    private static void setWallpaper(View button) throws InterruptedException {
        // Cleared so the await sees the bitmap from this use and not the one before.
        WallpaperShadow.set = null;
        button.performClick();
        yes("Do you want set this image as a wallpaper ?");
        await(() -> WallpaperShadow.set != null);
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setWallpaperAsksThenSetsShownImageEveryTime() throws Exception {
        // Opened at image 9; each pass sets the wallpaper and then steps right, so the loop checks
        // images 9 and 10.
        ShowImageActivity gallery = open("9");
        // the second use runs on the pool thread that the first one used
        for (int n = 9; n <= 10; n++) {
            setWallpaper(gallery.findViewById(R.id.linear_SetBackground));
            // the stand-in paints image n in its own hue: the wallpaper is image n, not a neighbour
            int expected = java.awt.Color.HSBtoRGB((n * 0.618034f) % 1f, 0.6f, 0.85f), got = WallpaperShadow.set.getPixel(32, 32);
            // For n = 9 the hue is 5.562306 mod 1, about 0.562, and for n = 10 about 0.180. Shifts
            // 0, 8 and 16 compare blue, green and red, alpha is left out, and each channel may be
            // off by at most 9.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertTrue(Math.abs(((expected >> shift) & 0xff) - ((got >> shift) & 0xff)) < 10);
            }
            gallery.findViewById(R.id.ta_RightArrow).performClick();
        }

        // The quotes tab in MainActivity must also set the wallpaper twice in a row, as the
        // activity did.
        registerRows("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_Home)).setCurrentItem(1);
        idle();
        setWallpaper(main.findViewById(R.id.linear_SetBackground));
        setWallpaper(main.findViewById(R.id.linear_SetBackground));
    }
}
