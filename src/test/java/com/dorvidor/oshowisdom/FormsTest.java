package com.dorvidor.oshowisdom;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.BiographyFragment;
import com.dorvidor.oshowisdom.Fragment.FeedbackFragment;
import com.dorvidor.oshowisdom.Fragment.SuggestStoryFragment;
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

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorvidor.oshowisdom.GalleryTest.await;
import static com.dorvidor.oshowisdom.GalleryTest.drawer;
import static com.dorvidor.oshowisdom.GalleryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, suggest a story, biography, share and rate from the drawer (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private BackendStandIn server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        ContentValues story = new ContentValues();
        story.put(Constants.COLUMN_STORY_ID, "1");
        story.put(Constants.COLUMN_STORY_NAME, "A story");
        story.put(Constants.COLUMN_STORY_LANGUAGE, "en");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.CONTENT_STORY, story);
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.lay_main);
    }

    private EditText field(int id) {
        return (EditText) shown().getView().findViewById(id);
    }

    private void fill(String name, String email, String phone, String message) {
        field(R.id.et_Name).setText(name);
        field(R.id.et_EmailId).setText(email);
        field(R.id.et_MobileNo).setText(phone);
        field(R.id.et_Message).setText(message);
    }

    private void submit() {
        shown().getView().findViewById(R.id.bt_Submit).performClick();
        idle();
    }

    @Test
    public void feedbackPostsValidFormAndClearsIt() throws Exception {
        drawer(main, 3);
        assertTrue(shown() instanceof FeedbackFragment);
        fill("Asha", "asha@mail.example", "+91 98765 43210", "Lovely app");
        submit();
        await(() -> field(R.id.et_Name).length() == 0);
        Map<String, String> sent = server.received("/v1/feedback").get(0);
        assertEquals("Asha", sent.get("name"));
        assertEquals("asha@mail.example", sent.get("email"));
        assertEquals("+91 98765 43210", sent.get("phone_no"));
        assertEquals("Lovely app", sent.get("feedback"));
        assertEquals(0, field(R.id.et_Message).length() + field(R.id.et_EmailId).length() + field(R.id.et_MobileNo).length());
    }

    @Test
    public void suggestPostsValidFormAndClearsIt() throws Exception {
        drawer(main, 4);
        assertTrue(shown() instanceof SuggestStoryFragment);
        fill("Ravi", "ravi@mail.example", "9876543210", "Once upon a time");
        field(R.id.et_StoryName).setText("The river");
        submit();
        await(() -> field(R.id.et_StoryName).length() == 0);
        Map<String, String> sent = server.received("/v1/suggest_story").get(0);
        assertEquals("Ravi", sent.get("name"));
        assertEquals("ravi@mail.example", sent.get("email"));
        assertEquals("9876543210", sent.get("phone_no"));
        assertEquals("Once upon a time", sent.get("story"));
        assertEquals("The river", sent.get("story_name"));
        assertEquals(0, field(R.id.et_Name).length() + field(R.id.et_Message).length());
    }

    private void rejected(String expected) throws Exception {
        submit();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SweetAlertDialog && d.isShowing());
        assertEquals(expected, ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        d.dismiss();
    }

    @Test
    public void invalidFormsTellWhatIsWrongAndSendNothing() throws Exception {
        drawer(main, 3);
        fill("  ", "asha@mail.example", "9876543210", "Hi");
        rejected("Please enter your name.");
        fill("Asha", "asha@mail", "9876543210", "Hi");
        rejected("Please enter a valid e-mail address.");
        fill("Asha", "asha@mail.example", "call me", "Hi");
        rejected("Please enter a valid mobile number.");
        fill("Asha", "asha@mail.example", "9876543210", "");
        rejected("Please enter your feedback.");

        drawer(main, 4);
        fill("Ravi", "ravi@mail.example", "9876543210", "Once");
        rejected("Please enter the story name.");
        Thread.sleep(300);
        idle();
        assertTrue(server.received("/v1/feedback").isEmpty());
        assertTrue(server.received("/v1/suggest_story").isEmpty());
    }

    @Test
    public void cancelGoesBack() {
        Fragment home = shown();
        drawer(main, 3);
        shown().getView().findViewById(R.id.bt_Cancel).performClick();
        idle();
        assertEquals(home.getClass(), shown().getClass());
        drawer(main, 4);
        shown().getView().findViewById(R.id.bt_Cancel).performClick();
        idle();
        assertEquals(home.getClass(), shown().getClass());
    }

    @Test
    public void biographyShowsFourSectionsOneOpenAtATime() {
        drawer(main, 5);
        assertTrue(shown() instanceof BiographyFragment);
        ExpandableListView list = (ExpandableListView) shown().getView().findViewById(R.id.laptop_list);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Meditation", list.getExpandableListAdapter().getGroup(3));
        list.expandGroup(0);
        TextView child = (TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        String text = child.getText().toString();
        assertTrue(text.startsWith("Osho:-  (11 Dec 1931"));
        assertFalse(text.contains("<p>"));
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void shareOffersChooserWithShareText() {
        Intent chooser = drawer(main, 9);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use This app For OSho Wisdom"));
    }

    @Test
    public void rateOpensMarketOrElseTheWebPage() {
        Intent market = drawer(main, 10);
        assertEquals("market://details?id=com.dorvidor.oshowisdom", market.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = drawer(main, 10);
        assertEquals("http://play.google.com/store/apps/details?id=com.dorvidor.oshowisdom", web == null ? null : web.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
