/*
 * Robolectric tests follow a reader from the story list into ShowStoryActivity and its subclass,
 * then through the favourite, like, share, comment and reading-settings actions and back again.
 * setUp starts a BackendStandIn server, resets the static list state held on Constants and stores
 * three English stories with ids 1 to 3, so list row n opens story n+1; tearDown stops the server.
 * The helpers share the main field: home() builds MainActivity and stores it there, tapRow reads
 * rows from it, and open chains the two with reader. Results are checked in provider rows, drawn
 * views, started intents, toasts and the requests the server received.
 */
package com.dorvidor.oshowisdom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.CommentActivity;
import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.SettingActivity;
import com.dorvidor.oshowisdom.Activity.ShowSingleStoryView;
import com.dorvidor.oshowisdom.Activity.ShowStoryActivity;
import com.dorvidor.oshowisdom.Adapter.CommentAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.SendCommentButton;
import com.dorvidor.oshowisdom.Fragment.SettingNewActivityFragment;
import com.dorvidor.oshowisdom.Fragment.SettingNewFragment;
import com.dorvidor.oshowisdom.Model.CommentModel;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dorvidor.oshowisdom.Common.Constants.*;
import static com.dorvidor.oshowisdom.TestSupport.await;
import static com.dorvidor.oshowisdom.TestSupport.idle;
import static com.dorvidor.oshowisdom.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a story, its actions, reading settings and comments. */
@RunWith(RobolectricTestRunner.class)
public class ReadStoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private BackendStandIn server;
    /**
     * Set only by home(), so tapRow and open need home() to have run first in the same test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        // These static fields on Constants are set to fixed values and both story lists are
        // emptied before any activity reads them, so each test starts from the same list state.
        Constants.demo_ArrayList = "original";
        Constants.select_Recycle = "activity";
        Constants.arrayStoryNamesModel.clear();
        Constants.arrayStoryNamesModel_Demo.clear();
        // The stories are inserted in id order, and two of the names contain "Umbrella", which the
        // search test relies on.
        story("1", "The Faithful Umbrella", "<p>It rained <b>for days</b>.</p>");
        story("2", "Umbrella Chai", "<p>Tea, then worry.</p>");
        story("3", "The Swept Path", "<p>Sweep, and sweep again.</p>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every story shares language "en", source "Zen", one image, a like count of "0", a comment
     * count of "2" and a favourite flag of "0", and the reader's labels are checked against these
     * values.
     */
    private void story(String id, String name, String html) {
        ContentValues v = new ContentValues();
        v.put(COLUMN_STORY_ID, id);
        v.put(COLUMN_STORY_NAME, name);
        v.put(COLUMN_STORY, html);
        v.put(COLUMN_STORY_LANGUAGE, "en");
        v.put(COLUMN_STORY_SOURCE, "Zen");
        v.put(COLUMN_STORY_IMAGE, "http://media.example/images/umbrella.jpg");
        v.put(COLUMN_STORY_LIKE_COUNT, "0");
        v.put(COLUMN_STORY_COMMENT_COUNT, "2");
        v.put(COLUMN_MY_FEVORITE, "0");
        resolver.insert(CONTENT_STORY, v);
    }

    /**
     * A single logged-in user row, whose email the like and comment requests carry.
     */
    private void user() {
        ContentValues v = new ContentValues();
        v.put(COLUMN_USER_NAME, "Asha");
        v.put(COLUMN_EMAIL_ID, "asha@mail.example");
        v.put(COLUMN_LOGIN_STATUS, "1");
        resolver.insert(CONTENT_USER, v);
    }

    private int count(Uri table) {
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The named columns of the table's last row, joined with "|". */
    private String last(Uri table, String... columns) {
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            c.moveToLast();
            StringBuilder b = new StringBuilder();
            for (String column : columns) {
                b.append(b.length() > 0 ? "|" : "").append(c.getString(c.getColumnIndex(column)));
            }
            return b.toString();
        }
    }

    private String column(String storyId, String column) {
        // Story ids are unique in setUp, so the first matching row is the only one.
        try (Cursor c = resolver.query(CONTENT_STORY, null, COLUMN_STORY_ID + " = ?", new String[]{storyId}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    private MainActivity home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets posted work run, so the recycler's rows are laid out before
        // tapRow reads them.
        idle();
        return main;
    }

    /** Taps row n of the shown story list and returns the intent it starts. */
    private Intent tapRow(int n) {
        // The click goes to the ll_ListItem view inside the row that TestSupport.row returns at
        // position n.
        row((RecyclerView) main.findViewById(R.id.recyclerview), n).findViewById(R.id.ll_ListItem).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * cls lets the same helper build ShowSingleStoryView from an intent made for a list row.
     */
    private static ShowStoryActivity reader(Class<? extends ShowStoryActivity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private ShowStoryActivity open(int n) {
        home();
        return reader(ShowStoryActivity.class, tapRow(n));
    }

    private static ViewPager pager(ShowStoryActivity reader) {
        return (ViewPager) reader.findViewById(R.id.viewPager);
    }

    private static View page(ShowStoryActivity reader) {
        idle();
        // Idling first lets the pager create its pages. Because pages are looked up by a tag equal
        // to their position, the lookup finds the shown page rather than a neighbour the pager
        // keeps alive.
        return pager(reader).findViewWithTag(pager(reader).getCurrentItem());
    }

    private static String text(ShowStoryActivity reader, int id) {
        // trim drops surrounding whitespace, such as line breaks that converting a paragraph tag
        // can leave after "Tea, then worry.".
        return ((TextView) page(reader).findViewById(id)).getText().toString().trim();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void listRowOpensReaderAtThatStoryAndPagesThroughTheList() {
        ShowStoryActivity reader = open(1);
        // The pager holds all three stored stories and starts at the tapped row 1, which is story
        // 2, "Umbrella Chai".
        assertEquals(3, pager(reader).getAdapter().getCount());
        assertEquals(1, pager(reader).getCurrentItem());
        assertEquals("Umbrella Chai", text(reader, R.id.tv_StoryName));
        assertEquals("Tea, then worry.", text(reader, R.id.tv_Story));
        assertEquals("Source : Zen", text(reader, R.id.tv_StorySource));
        assertEquals("0 likes", text(reader, R.id.tv_Likes));
        assertEquals("2 Comments", text(reader, R.id.tv_Comments));
        pager(reader).setCurrentItem(2);
        assertEquals("Sweep, and sweep again.", text(reader, R.id.tv_Story));
        // The action bar title follows the page that is currently shown.
        assertEquals("The Swept Path", reader.getSupportActionBar().getTitle());
        click(reader, R.id.ta_Share);
        // The share press starts a chooser whose EXTRA_INTENT holds the send intent; its text is
        // the name, a blank line, then the story without tags.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("The Swept Path\n\nSweep, and sweep again.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchResultIsPagedWhileItIsShown() {
        // Filtering on "umbrella" leaves stories 1 and 2, so row 1 is "Umbrella Chai" and the
        // pager holds only those two results.
        home().onQueryTextChange("umbrella");
        ShowStoryActivity reader = reader(ShowStoryActivity.class, tapRow(1));
        assertEquals(2, pager(reader).getAdapter().getCount());
        assertEquals("Umbrella Chai", text(reader, R.id.tv_StoryName));
    }

    @Test
    public void favouriteTurnsOnAndOffInTheStoryRow() {
        ShowStoryActivity reader = open(0);
        TextView heart = (TextView) reader.findViewById(R.id.ta_Favorite);
        // Each press flips the row's favourite column between "1" and "0", and the heart colour
        // switches between red and grey to match.
        click(reader, R.id.ta_Favorite);
        assertEquals("1", column("1", COLUMN_MY_FEVORITE));
        assertEquals(app.getResources().getColor(R.color.red), heart.getCurrentTextColor());
        click(reader, R.id.ta_Favorite);
        assertEquals("0", column("1", COLUMN_MY_FEVORITE));
        assertEquals(app.getResources().getColor(R.color.grey), heart.getCurrentTextColor());
    }

    @Test
    public void likePostsStoryAndEmailAndRaisesTheStoredCountOnlineOnly() throws Exception {
        user();
        ShowStoryActivity reader = open(2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline press.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the press only shows a toast; since the server later receives exactly one like,
        // this press sent nothing.
        click(reader, R.id.ta_Like);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(reader, R.id.ta_Like);
        // Polls until the stored count for story 3 turns from "0" to "1", then checks the label
        // and the single request, which carries story id 3 and the user's email.
        await(() -> "1".equals(column("3", COLUMN_STORY_LIKE_COUNT)));
        assertEquals("1 likes", text(reader, R.id.tv_Likes));
        assertEquals(1, server.received("/v1/like").size());
        Map<String, String> sent = server.received("/v1/like").get(0);
        assertEquals("3|asha@mail.example", sent.get("story_id") + "|" + sent.get("email"));
    }

    @Test
    public void commentAsksForNameAndEmailOnceThenOpensComments() throws Exception {
        // No user row exists yet, so the comment press opens the name and email dialog.
        ShowStoryActivity reader = open(1);
        click(reader, R.id.ta_Comment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) dialog.findViewById(R.id.et_UserName)).setText("Asha");
        // With only the name filled in, OK keeps the dialog open and stores no user row.
        ok.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, count(CONTENT_USER));
        ((EditText) dialog.findViewById(R.id.et_UserEmail)).setText("asha@mail.example");
        // With both fields filled in, OK stores a logged-in user, closes the dialog, opens
        // CommentActivity with the story's extras and posts name and email to /v1/register.
        ok.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Asha|asha@mail.example|1", last(CONTENT_USER, COLUMN_USER_NAME, COLUMN_EMAIL_ID, COLUMN_LOGIN_STATUS));
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("2|Umbrella Chai|en|http://media.example/images/umbrella.jpg", comments.getStringExtra("story_Id") + "|"
                + comments.getStringExtra("storyName") + "|" + comments.getStringExtra("storyLanguage") + "|" + comments.getStringExtra("image"));
        assertTrue(comments.hasExtra(CommentActivity.ARG_DRAWING_START_LOCATION));
        await(() -> server.received("/v1/register").size() == 1);
        Map<String, String> sent = server.received("/v1/register").get(0);
        assertEquals("Asha|asha@mail.example", sent.get("name") + "|" + sent.get("email"));

        click(reader, R.id.ta_Comment);
        // With a user now stored, a second press opens no new dialog and goes straight to
        // CommentActivity.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(CommentActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The order of these columns matches the "|"-separated setting strings used below.
     */
    private static final String[] SETTING_COLUMNS = {COLUMN_TEXT_SIZE, COLUMN_TEXT_STYLE, COLUMN_TEXT_MODE, COLUMN_TEXT_ALIGNMENT,
            COLUMN_LINE_SPACING, COLUMN_BACKGROUND_COLOR, COLUMN_FONT_NAME, COLUMN_TEXT_COLOR};

    private static int px(int sp) {
        // Converts sp to pixels with the app's display metrics, the unit getTextSize reports; the
        // cast truncates the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static int background(View v) {
        // Reads the colour of a plain ColorDrawable background.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void choose(View screen, int spinner, String[] choices, String value) {
        ((Spinner) screen.findViewById(spinner)).setSelection(Arrays.asList(choices).indexOf(value));
    }

    @Test
    public void settingsFromStoryAreSavedAsRowAndBackReopensTheStoryDrawnWithThem() {
        ContentValues row = new ContentValues();
        // By column: size 20, style Bold, mode day, alignment Center, line spacing 1.5, background
        // #FFF8E1, font Lato-Black.ttf, text colour #5D4037.
        String[] values = "20|Bold|day|Center|1.5|#FFF8E1|Lato-Black.ttf|#5D4037".split("\\|");
        for (int i = 0; i < values.length; i++) {
            row.put(SETTING_COLUMNS[i], values[i]);
        }
        resolver.insert(CONTENT_SETTING, row);
        ShowStoryActivity reader = open(0);
        pager(reader).setCurrentItem(2);
        TextView story = (TextView) page(reader).findViewById(R.id.tv_Story);
        // In day mode the page draws the stored background and text colours as they are.
        assertEquals(Color.parseColor("#FFF8E1"), background(page(reader)));
        assertEquals(Color.parseColor("#5D4037"), story.getCurrentTextColor());
        assertEquals(px(20), (int) story.getTextSize());
        // Masking keeps only the horizontal bits, so vertical gravity does not affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, story.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1.5f, story.getLineSpacingMultiplier(), 0.001);
        assertEquals(Typeface.BOLD, story.getTypeface().getStyle());

        // The settings press finishes the reader and starts SettingActivity.
        click(reader, R.id.ta_Setting);
        assertTrue(reader.isFinishing());
        // a rotation keeps one settings screen
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(reader).getNextStartedActivity()).setup().recreate().get();
        idle();
        // After recreate there is exactly one fragment, a SettingNewActivityFragment in
        // fragment_container.
        assertEquals(1, setting.getSupportFragmentManager().getFragments().size());
        View screen = setting.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingNewActivityFragment);
        // The spinners are preloaded from the stored row, with "#FFF8E1" shown as "Cream".
        assertEquals("20", ((Spinner) screen.findViewById(R.id.sp_TextSize)).getSelectedItem());
        assertEquals("Cream", ((Spinner) screen.findViewById(R.id.sp_BackgroundColor)).getSelectedItem());
        // Changing the size to 24 and the mode to night, then saving, appends a second row that
        // copies the other six values rather than updating the first row.
        choose(screen, R.id.sp_TextSize, SettingNewFragment.TEXT_SIZES, "24");
        ((RadioGroup) screen.findViewById(R.id.rg_TextMode)).check(R.id.rb_Night);
        screen.findViewById(R.id.bt_Save).performClick();
        assertEquals(2, count(CONTENT_SETTING));
        assertEquals("24|Bold|night|Center|1.5|#FFF8E1|Lato-Black.ttf|#5D4037", last(CONTENT_SETTING, SETTING_COLUMNS));

        // Back finishes the settings screen and starts the reader with callFromActivity "back",
        // which reopens it at page 2.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals("back", back.getStringExtra("callFromActivity"));
        ShowStoryActivity again = reader(ShowStoryActivity.class, back);
        assertEquals(2, pager(again).getCurrentItem());
        story = (TextView) page(again).findViewById(R.id.tv_Story);
        // Night mode swaps the stored colours: the background becomes #5D4037 and the text becomes
        // #FFF8E1.
        assertEquals(Color.parseColor("#5D4037"), background(page(again)));
        assertEquals(Color.parseColor("#FFF8E1"), story.getCurrentTextColor());
        assertEquals(px(24), (int) story.getTextSize());

        // Back from the reader starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
        // reader.
        again.onBackPressed();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(again.isFinishing());
    }

    /** The colour of the text's last character, as its font tag gave it. */
    private static int fontColor(View row, int id) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        // Takes the first ForegroundColorSpan that covers the final character.
        return text.getSpans(text.length() - 1, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void settingsFromMainScreenHideTheListBarAndTheListFollowsTheSavedRow() {
        // From the main screen, settings open as a fragment inside lay_main and hide the
        // formatting bar and the search item, both static on MainActivity.
        home().findViewById(R.id.linear_Settings).performClick();
        idle();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.lay_main).getView();
        assertEquals(View.GONE, MainActivity.ll_TextAndContentFormatting.getVisibility());
        assertFalse(MainActivity.searchItem.isVisible());
        // the default colours (White on Black) in night mode: white text on black
        ((RadioGroup) screen.findViewById(R.id.rg_TextMode)).check(R.id.rb_Night);
        screen.findViewById(R.id.bt_Save).performClick();
        main.onBackPressed();
        idle();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerview);
        View list = rv;
        // Walks up the parents from the recycler until it reaches ll_MainLayout, whose background
        // is checked.
        while (list.getId() != R.id.ll_MainLayout) {
            list = (View) list.getParent();
        }
        assertEquals(Color.BLACK, background(list));
        View row = row(rv, 0);
        assertEquals(Color.BLACK, background(row));
        // The source, likes and comments labels are tinted white through their font tags.
        for (int id : new int[]{R.id.tv_StorySource, R.id.tv_Likes, R.id.tv_Comments}) {
            assertEquals(Color.WHITE, fontColor(row, id));
        }
        // the row name and the tab titles are readable on the day and the night background
        ColorStateList tabs = ((TabLayout) main.findViewById(R.id.tabLayout_Home)).getTabTextColors();
        for (int colour : new int[]{((TextView) row.findViewById(R.id.tv_StoryName)).getCurrentTextColor(),
                tabs.getDefaultColor(), tabs.getColorForState(new int[]{android.R.attr.state_selected}, 0)}) {
            // A contrast ratio of at least 3 against both white and black lets the same colour
            // serve the day and the night background.
            assertTrue(ColorUtils.calculateContrast(colour, Color.WHITE) >= 3);
            assertTrue(ColorUtils.calculateContrast(colour, Color.BLACK) >= 3);
        }
    }

    @Test
    public void commentIsStoredPendingAndPostedWhileBlankOneStoresNothing() throws Exception {
        user();
        // The intent carries the story extras without an image.
        Intent intent = new Intent(app, CommentActivity.class)
                .putExtra("story_Id", "1").putExtra("storyName", "The Faithful Umbrella").putExtra("storyLanguage", "en");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        idle();
        EditText field = (EditText) comments.findViewById(R.id.et_Comment);
        SendCommentButton send = (SendCommentButton) comments.findViewById(R.id.btnSendComment);
        // A blank comment starts an animation on the button and stores nothing.
        field.setText("   ");
        send.performClick();
        assertNotNull(send.getAnimation());
        assertEquals(0, count(CONTENT_COMMENT));
        field.setText("Lovely story");
        send.performClick();
        idle();
        // A real comment is stored with status "0", the user's name and the story id, and its row
        // shows "Pending".
        assertEquals(1, count(CONTENT_COMMENT));
        assertEquals("Lovely story|0|Asha|1", last(CONTENT_COMMENT, COLUMN_COMMENT, COLUMN_COMMENT_STATUS, COLUMN_USER_NAME, COLUMN_STORY_ID));
        View shown = row((RecyclerView) comments.findViewById(R.id.recycle_CommentList), 0);
        assertEquals("Pending", ((TextView) shown.findViewById(R.id.tv_CommentStatus)).getText().toString());
        TextView label = (TextView) send.getChildAt(0);
        // The button shows TEXT_DONE, then reads "Send" again once three seconds of looper time
        // have passed.
        assertEquals(SendCommentButton.TEXT_DONE, label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Send", label.getText().toString());
        // The post carries the email, the story id and the text, and its path appears in
        // server.securePaths().
        await(() -> server.received("/v1/comment").size() == 1);
        Map<String, String> sent = server.received("/v1/comment").get(0);
        assertEquals("asha@mail.example|1|Lovely story", sent.get("email") + "|" + sent.get("story_id") + "|" + sent.get("comment"));
        assertTrue(server.securePaths().contains("/v1/comment"));

        // The JVM-wide property is restored in finally, so later requests use the same port as
        // before.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the server cannot be reached
        try {
            field.setText("Second thought");
            send.performClick();
            await(() -> "Could not post your comment, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    private static CommentModel comment(String status) {
        // Every comment built here has the same text and differs only in its status.
        CommentModel comment = new CommentModel();
        comment.setComment("Lovely story");
        comment.setUserStatus(status);
        return comment;
    }

    @Test
    public void reusedCommentRowShowsPendingAndAddedCommentsInsertAtTheEnd() {
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent(app, CommentActivity.class).putExtra("story_Id", "1")).setup().get();
        ArrayList<CommentModel> list = new ArrayList<>(Arrays.asList(comment("1"), comment("0")));
        CommentAdapter adapter = new CommentAdapter(comments, list);
        RecyclerView parent = new RecyclerView(comments);
        parent.setLayoutManager(new LinearLayoutManager(comments));
        // One holder is bound to position 0 and then reused for position 1.
        CommentAdapter.CommentHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        // the approved comment's row is reused for the pending one
        adapter.bindViewHolder(holder, 1);
        TextView status = (TextView) holder.itemView.findViewById(R.id.tv_CommentStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Pending", status.getText().toString());

        List<Integer> inserted = new ArrayList<>();
        // Records the start position of each insertion the adapter reports.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        // After each append the insert is reported at the new last index: 2 for the third comment
        // and 3 for the fourth, with updateItems in between not shifting it.
        list.add(comment("0"));
        adapter.addItem();
        adapter.updateItems();
        list.add(comment("0"));
        adapter.addItem();
        assertEquals(Arrays.asList(2, 3), inserted);
    }

    @Test
    public void notificationStoryIsShownAloneAndSettingsBackKeepsIt() {
        // home() builds the list before the like count changes, so "7 likes" later shows the
        // single view reads the stored row and not the list's copy.
        home();
        ContentValues likes = new ContentValues();
        likes.put(COLUMN_STORY_LIKE_COUNT, "7");
        resolver.update(CONTENT_STORY, likes, COLUMN_STORY_ID + " = ?", new String[]{"3"});
        // The services put the extras a list row puts, plus story_Service.
        ShowStoryActivity single = reader(ShowSingleStoryView.class, tapRow(2).setClass(app, ShowSingleStoryView.class)
                .putExtra("story_Service", "story_Service"));
        // The story from the service path is shown alone, and after settings and back the plain
        // reader still holds only that story.
        assertEquals(1, pager(single).getAdapter().getCount());
        assertEquals("The Swept Path", text(single, R.id.tv_StoryName));
        assertEquals("7 likes", text(single, R.id.tv_Likes));

        click(single, R.id.ta_Setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
        setting.onBackPressed();
        ShowStoryActivity again = reader(ShowStoryActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals(1, pager(again).getAdapter().getCount());
        assertEquals("The Swept Path", text(again, R.id.tv_StoryName));
    }
}
