/*
 * Covers MainActivity's home screen: the stories and quotes tabs, drawer screens and going back,
 * search, rotation, the filter screen and its stored rows, favourites and manual sync. Constants
 * keeps list, screen and pager state in statics that outlive an activity, so resetStatics puts
 * them back before each test. Most tests insert stories through the content resolver, build the
 * activity with home(), and read story names off the visible RecyclerView rows with shown().
 * Filter tests either click through FilterFragment or insert CONTENT_FILTER rows and call
 * AllStoryListFragment.setupRecyclerView directly. The sync test counts the requests that reach
 * BackendStandIn.
 */
package com.dorvidor.oshowisdom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.ShowStoryActivity;
import com.dorvidor.oshowisdom.Adapter.TagListAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.AllStoryListFragment;
import com.dorvidor.oshowisdom.Fragment.FeedbackFragment;
import com.dorvidor.oshowisdom.Fragment.FevoriteFragment;
import com.dorvidor.oshowisdom.Fragment.FilterFragment;
import com.dorvidor.oshowisdom.Fragment.MainFragment;
import com.dorvidor.oshowisdom.controller.CategoryController;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorvidor.oshowisdom.Common.Constants.*;
import static com.dorvidor.oshowisdom.TestSupport.awaitDownload;
import static com.dorvidor.oshowisdom.TestSupport.drawer;
import static com.dorvidor.oshowisdom.TestSupport.idle;
import static com.dorvidor.oshowisdom.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen: tabs, search, filter, favourites, manual sync. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The application's resolver; rows inserted through it are the ones the screens read.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Kept so the rotation test can recreate the activity from the same controller.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void resetStatics() {
        // Statics live on across tests in the same process; without this reset, one test's list
        // mode, screen or pager position would carry into the next.
        Constants.demo_ArrayList = "original";
        Constants.select_Recycle = "activity";
        Constants.strStory = "allStories";
        Constants.current_Pager_Position = 0;
        Constants.arrayStoryNamesModel.clear();
    }

    private void story(String id, String name, String language, String category, String favourite) {
        ContentValues v = new ContentValues();
        v.put(COLUMN_STORY_ID, id);
        v.put(COLUMN_STORY_NAME, name);
        // The body is stored wrapped in <p> tags.
        v.put(COLUMN_STORY, "<p>" + name + "</p>");
        v.put(COLUMN_STORY_LANGUAGE, language);
        v.put(COLUMN_STORY_CATEGORY, category);
        // Favourite is stored as text, "1" when marked and "0" otherwise.
        v.put(COLUMN_MY_FEVORITE, favourite);
        resolver.insert(CONTENT_STORY, v);
    }

    /** Four stored stories (so no first download), then the main screen. */
    private MainActivity home() {
        // Two languages crossed with two categories, with two favourites, so each filter, search
        // and favourites case gives a different set.
        story("1", "The Faithful Umbrella", "en", "Humour", "0");
        story("2", "Umbrella Chai", "hi", "Humour", "1");
        story("3", "The Swept Path", "en", "Zen", "1");
        story("4", "River Stone", "hi", "Zen", "0");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The story names the shown list's rows display, lower-cased. */
    private static List<String> shown(Activity activity) {
        // Reads rows through TestSupport.row in adapter order, only up to the adapter's item
        // count.
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(rv, i).findViewById(R.id.tv_StoryName)).getText().toString().toLowerCase());
        }
        return names;
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.lay_main);
    }

    private static void assertStoryBars(boolean stories) {
        // The formatting bar and the search item belong to the stories tab and the quotes bar to
        // the quotes tab; all three are MainActivity statics.
        assertEquals(stories ? View.VISIBLE : View.GONE, MainActivity.ll_TextAndContentFormatting.getVisibility());
        assertEquals(stories ? View.GONE : View.VISIBLE, MainActivity.ll_Quates.getVisibility());
        assertEquals(stories, MainActivity.searchItem.isVisible());
    }

    /**
     * Languages and tags are comma-joined lists; the later tests show that the most recently
     * inserted row is the one applied.
     */
    private void filterRow(String languages, String tags) {
        ContentValues v = new ContentValues();
        v.put(COLUMN_STORY_LANGUAGE, languages);
        v.put(COLUMN_STORY_CATEGORY, tags);
        resolver.insert(CONTENT_FILTER, v);
    }

    @Test
    public void tabsSwitchTheBarsAndHomeIconBringsTheListBack() {
        MainActivity main = home();
        assertTrue(screen(main) instanceof MainFragment);
        assertEquals(4, shown(main).size());
        assertStoryBars(true);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout_Home);
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, Constants.current_Pager_Position);
        assertStoryBars(false);

        for (int item : new int[]{3, 4, 5, 6, 7}) { // Feedback, Suggest Story, Biography, Setting, Filter
            drawer(main, item);
            // Each of these screens hides the quotes bar; going back must bring the quotes bars
            // again, because the quotes tab is still the current page.
            assertEquals(View.GONE, MainActivity.ll_Quates.getVisibility());
            main.onBackPressed();
            idle();
            assertTrue(screen(main) instanceof MainFragment);
            assertStoryBars(false);
        }

        tabs = (TabLayout) main.findViewById(R.id.tabLayout_Home);
        tabs.getTabAt(0).select();
        idle();
        assertEquals(0, Constants.current_Pager_Position);
        assertStoryBars(true);

        // From the quotes tab, the home icon puts in AllStoryListFragment, switches the bars back
        // to stories and lists all four stories.
        tabs.getTabAt(1).select();
        main.findViewById(R.id.tvi_Home).performClick();
        idle();
        assertTrue(screen(main) instanceof AllStoryListFragment);
        assertStoryBars(true);
        assertEquals(4, shown(main).size());
    }

    @Test
    public void searchListsMatchingNamesInAnyCaseAndClearingRestoresTheList() {
        MainActivity main = home();
        // The mixed-case query matches both umbrella titles, in stored order.
        MainActivity.searchView.setQuery("umBRELLA", false);
        idle();
        assertEquals(Arrays.asList("the faithful umbrella", "umbrella chai"), shown(main));

        // the favourites screen fills the main list with its own stories meanwhile
        drawer(main, 1);
        main.onBackPressed();
        idle();

        // Clearing must rebuild from all stories, not from the favourites the shared list held: 4
        // rows.
        MainActivity.searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        idle();
        assertEquals(4, shown(main).size());
        // the restored list is the one the reader pages through
        row((RecyclerView) main.findViewById(R.id.recyclerview), 3).findViewById(R.id.ll_ListItem).performClick();
        // Row 3 is River Stone, so the reader's title shows that the tap used the restored list.
        ShowStoryActivity reader = Robolectric.buildActivity(ShowStoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("River Stone", reader.getSupportActionBar().getTitle());
    }

    /**
     * Counts the fragments attached to lay_main; more than one would mean recreation stacked a new
     * copy on the restored one.
     */
    private static int screensShown(MainActivity main) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.lay_main) n++;
        }
        return n;
    }

    @Test
    public void rotationKeepsTheShownScreenOnceAndBackStillLeadsHome() {
        MainActivity main = home();
        // recreate goes through the configuration-change path, so fragments come back from saved
        // state.
        main = controller.recreate().get();
        idle();
        assertEquals(1, screensShown(main));
        assertTrue(screen(main) instanceof MainFragment);

        drawer(main, 3);
        main = controller.recreate().get();
        idle();
        assertEquals(1, screensShown(main));
        assertTrue(screen(main) instanceof FeedbackFragment);
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof MainFragment);
        assertEquals(4, shown(main).size());
    }

    @Test
    public void filterSavedThroughItsScreenLimitsTheList() {
        MainActivity main = home();
        main.findViewById(R.id.linear_Filter).performClick();
        idle();
        assertTrue(screen(main) instanceof FilterFragment);
        assertEquals(View.GONE, MainActivity.ll_TextAndContentFormatting.getVisibility());
        assertFalse(MainActivity.searchItem.isVisible());

        ((CheckBox) main.findViewById(R.id.cb_Hindi)).setChecked(true);
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.rv_Tags);
        // Nine tags, with Zen last at index 8.
        assertEquals(9, tags.getAdapter().getItemCount());
        View zen = row(tags, 8);
        assertEquals("Zen", ((TextView) zen.findViewById(R.id.tv_Tag)).getText().toString());
        zen.findViewById(R.id.ll_Tag).performClick();
        main.findViewById(R.id.bt_Apply).performClick();
        idle();

        assertTrue(screen(main) instanceof MainFragment);
        // Apply stores exactly one filter row holding the chosen language and tag as plain text.
        try (Cursor c = resolver.query(CONTENT_FILTER, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("hi", c.getString(c.getColumnIndex(COLUMN_STORY_LANGUAGE)));
            assertEquals("Zen", c.getString(c.getColumnIndex(COLUMN_STORY_CATEGORY)));
        }
        assertEquals(Arrays.asList("river stone"), shown(main));
    }

    @Test
    public void favouritesListMarkedStoriesWithRedHeartOrTheEmptyText() {
        MainActivity main = home();
        drawer(main, 1);
        assertTrue(screen(main) instanceof FevoriteFragment);
        // Only stories 2 and 3 are marked "1"; they are listed in stored order.
        assertEquals(Arrays.asList("umbrella chai", "the swept path"), shown(main));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerview);
        assertEquals(main.getResources().getColor(R.color.red),
                ((TextView) row(rv, 0).findViewById(R.id.ta_heart)).getCurrentTextColor());

        // Drawer item 0 returns to MainFragment with all four stories.
        drawer(main, 0);
        assertTrue(screen(main) instanceof MainFragment);
        assertEquals(4, shown(main).size());

        // Unmarking every story and reopening favourites must show the empty text instead of rows.
        ContentValues none = new ContentValues();
        none.put(COLUMN_MY_FEVORITE, "0");
        resolver.update(CONTENT_STORY, none, null, null);
        drawer(main, 1);
        assertTrue(screen(main) instanceof FevoriteFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_No_Favorite_Story).getVisibility());
    }

    private int storyCount() {
        try (Cursor c = resolver.query(CONTENT_STORY, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void manualSyncRequestsAllCategoriesAgainAndUpdatesStoredStories() throws Exception {
        // Starts its own server, which home() does not do, and stops it in finally so a failed
        // assert still releases it.
        BackendStandIn server = BackendStandIn.start();
        try {
            // With one stored story there is no download at startup; id 101 is also sent by the
            // server, so the sync must overwrite this row.
            story("101", "Old title", "en", "Humour", "1");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            assertTrue(server.requestedPaths().isEmpty());

            // Drawer item 8 is manual sync; awaitDownload returns the paths requested so far,
            // which must be every category slug once.
            drawer(main, 8);
            assertEquals(BackendStandIn.SLUGS, awaitDownload(server));
            // Eleven stories after the sync, with 101 updated in place and not duplicated.
            assertEquals(11, storyCount());
            try (Cursor c = resolver.query(CONTENT_STORY, null, COLUMN_STORY_ID + " = ?", new String[]{"101"}, null)) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("The Faithful Umbrella", c.getString(c.getColumnIndex(COLUMN_STORY_NAME)));
            }
            assertEquals(11, shown(main).size());

            main.findViewById(R.id.linear_ManualSync).performClick();
            // requestedPaths keeps growing, so after the second sync every slug appears twice, in
            // the same order.
            List<String> twice = new ArrayList<>(BackendStandIn.SLUGS);
            twice.addAll(BackendStandIn.SLUGS);
            assertEquals(twice, awaitDownload(server));
            // Still 11: a repeat sync updates rows rather than adding them.
            assertEquals(11, storyCount());

            // With no active network, both sync entry points must refuse with the toast.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int requests = server.requestedPaths().size();
            drawer(main, 8);
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            main.findViewById(R.id.linear_ManualSync).performClick();
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            // Waits long enough for any download started by mistake to reach the server, then
            // checks that no dialog is showing and the request count has not changed.
            Thread.sleep(300);
            idle();
            assertFalse(CategoryController.downloading_Dialog.isShowing());
            assertEquals(requests, server.requestedPaths().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void filterGroupsLanguagesAndTagsSeparately() {
        MainActivity main = home();
        // en,hi with Zen gives both Zen stories; hi with Humour,Zen then gives both Hindi stories.
        // Any value within a group may match, but the language and tag groups must both match.
        filterRow("en,hi", "Zen");
        // Called directly so the list is rebuilt from the latest filter row.
        AllStoryListFragment.setupRecyclerView(main, Constants.arrayStoryNamesModel);
        assertEquals(Arrays.asList("the swept path", "river stone"), shown(main));

        filterRow("hi", "Humour,Zen");
        AllStoryListFragment.setupRecyclerView(main, Constants.arrayStoryNamesModel);
        assertEquals(Arrays.asList("umbrella chai", "river stone"), shown(main));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reusedTagRowsShowTheirOwnTagAndTagsCompareAsPlainText() {
        MainActivity main = home();
        drawer(main, 7);
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.rv_Tags);
        RecyclerView.Adapter adapter = tags.getAdapter();
        // Binding one holder to several positions imitates RecyclerView reusing a row while
        // scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tags, 0);
        adapter.bindViewHolder(holder, 8);
        holder.itemView.findViewById(R.id.ll_Tag).performClick();
        assertEquals("Zen", FilterFragment.strTag);
        // scrolling hands the ticked Zen row's holder to Humour
        adapter.bindViewHolder(holder, 0);
        // Rebound to Humour, the reused holder must lose Zen's tick.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ta_Tag).getVisibility());
        holder.itemView.findViewById(R.id.ll_Tag).performClick();
        // Tags are added in click order and joined with commas.
        assertEquals("Zen,Humour", FilterFragment.strTag);
        adapter.bindViewHolder(holder, 8);
        // Rebound to Zen, the tick is back, so the tick follows the tag and not the holder.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ta_Tag).getVisibility());

        FilterFragment.strTag = "";
        // Zen (old) contains the text Zen, so the clicks add Zen (old), add Zen, then remove Zen
        // (old), which must leave exactly Zen.
        tags.setAdapter(new TagListAdapter(main, new ArrayList<>(Arrays.asList("Zen (old)", "Zen"))));
        View old = row(tags, 0), zen = row(tags, 1);
        old.findViewById(R.id.ll_Tag).performClick();
        zen.findViewById(R.id.ll_Tag).performClick();
        old.findViewById(R.id.ll_Tag).performClick();
        assertEquals("Zen", FilterFragment.strTag);
    }

    @Test
    public void tagRowsToggleStrTagAndAFilterWithNothingChosenListsAll() {
        MainActivity main = home();
        // A saved en and Zen filter, which the screen's Apply replaces.
        filterRow("en", "Zen");
        drawer(main, 7);
        assertTrue(screen(main) instanceof FilterFragment);
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.rv_Tags);
        // Indexes 0, 7 and 8 are Humour, Sufi and Zen.
        View humour = row(tags, 0), sufi = row(tags, 7), zen = row(tags, 8);

        humour.findViewById(R.id.ll_Tag).performClick();
        zen.findViewById(R.id.ll_Tag).performClick();
        sufi.findViewById(R.id.ll_Tag).performClick();
        assertEquals("Humour,Zen,Sufi", FilterFragment.strTag);
        assertEquals(View.VISIBLE, zen.findViewById(R.id.ta_Tag).getVisibility());
        // Unticking removes the tag and its comma wherever it is: from the middle here, then the
        // front, then the only one left.
        zen.findViewById(R.id.ll_Tag).performClick();
        assertEquals("Humour,Sufi", FilterFragment.strTag);
        assertEquals(View.GONE, zen.findViewById(R.id.ta_Tag).getVisibility());
        humour.findViewById(R.id.ll_Tag).performClick();
        assertEquals("Sufi", FilterFragment.strTag);
        sufi.findViewById(R.id.ll_Tag).performClick();
        assertEquals("", FilterFragment.strTag);

        // With no tag chosen and the language boxes untouched, the new last row holds en,hi and an
        // empty tag list, and all four stories are listed.
        main.findViewById(R.id.bt_Apply).performClick();
        idle();
        try (Cursor c = resolver.query(CONTENT_FILTER, null, null, null, null)) {
            c.moveToLast();
            assertEquals("en,hi", c.getString(c.getColumnIndex(COLUMN_STORY_LANGUAGE)));
            assertEquals("", c.getString(c.getColumnIndex(COLUMN_STORY_CATEGORY)));
        }
        assertEquals(4, shown(main).size());
    }
}
