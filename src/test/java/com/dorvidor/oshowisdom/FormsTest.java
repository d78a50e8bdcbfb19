/*
 * Drives MainActivity's drawer entries for feedback, suggest a story, biography, share and rate,
 * and checks both what reaches BackendStandIn and what the user sees. Each test starts a new
 * BackendStandIn, stores a story and builds MainActivity, and tearDown stops the server. The
 * helpers find the fragment in R.id.lay_main, fill the four fields both forms share and click
 * Submit with frames paused. Because the post runs in the background, await then polls until the
 * fields are cleared or the expected toast appears.
 */
package com.dorvidor.oshowisdom;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.dorvidor.oshowisdom.TestSupport.await;
import static com.dorvidor.oshowisdom.TestSupport.drawer;
import static com.dorvidor.oshowisdom.TestSupport.idle;
import static com.dorvidor.oshowisdom.TestSupport.storeStory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, suggest a story, biography, share and rate from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Recreated for every test; its received and securePaths records are what the form tests
     * compare against.
     */
    private BackendStandIn server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        // Runs before the activity is built, so the store already holds a story when MainActivity
        // starts.
        storeStory();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Drawer calls replace the fragment in lay_main, so callers query it again each time rather
     * than keeping a reference.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.lay_main);
    }

    /**
     * Only works once drawer() has opened a form; an id the shown layout lacks gives null and then
     * a NullPointerException at setText.
     */
    private EditText field(int id) {
        return (EditText) shown().getView().findViewById(id);
    }

    /**
     * Fills only the fields both FeedbackFragment and SuggestStoryFragment have; the suggest
     * form's story name is set separately.
     */
    private void fill(String name, String email, String phone, String message) {
        field(R.id.et_Name).setText(name);
        field(R.id.et_EmailId).setText(email);
        field(R.id.et_MobileNo).setText(phone);
        field(R.id.et_Message).setText(message);
    }

    /** SpotsDialog, shown on a valid submit, animates endlessly unless frames are paused. */
    private void submit() {
        ShadowChoreographer.setPaused(true);
        shown().getView().findViewById(R.id.bt_Submit).performClick();
        // Runs the click's posted work on the main looper; the network post finishes later, which
        // is why callers then await.
        idle();
    }

    /**
     * Joins the texts of the given fields, so the result is empty only when every field is empty;
     * for example "" plus "Asha" gives "Asha" and the check fails.
     */
    private String typed(int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(field(id).getText());
        return b.toString();
    }

    @Test
    public void feedbackPostsValidFormAndClearsIt() throws Exception {
        // Item 3 opens feedback and item 4 opens suggest story, as the instanceof checks confirm.
        drawer(main, 3);
        assertTrue(shown() instanceof FeedbackFragment);
        fill("Asha", "asha@mail.example", "+91 98765 43210", "Lovely app");
        submit();
        // The fields are cleared only after the server has answered, so waiting for them to empty
        // also waits for the request.
        await(() -> typed(R.id.et_Name, R.id.et_EmailId, R.id.et_MobileNo, R.id.et_Message).isEmpty());
        // The phone is sent exactly as typed, with spaces and plus sign, and the message goes
        // under the key feedback.
        assertEquals(List.of(Map.of("name", "Asha", "email", "asha@mail.example", "phone_no", "+91 98765 43210",
                "feedback", "Lovely app")), server.received("/v1/feedback"));
        // A single entry shows that the feedback post went over the secure connection and no other
        // path was requested that way.
        assertEquals(List.of("/v1/feedback"), server.securePaths());
    }

    @Test
    public void suggestPostsValidFormAndClearsIt() throws Exception {
        drawer(main, 4);
        assertTrue(shown() instanceof SuggestStoryFragment);
        fill("Ravi", "ravi@mail.example", "9876543210", "Once upon a time");
        field(R.id.et_StoryName).setText("The river");
        submit();
        await(() -> typed(R.id.et_Name, R.id.et_EmailId, R.id.et_MobileNo, R.id.et_Message, R.id.et_StoryName).isEmpty());
        // In this form the message is sent under story and the story name under story_name.
        assertEquals(List.of(Map.of("name", "Ravi", "email", "ravi@mail.example", "phone_no", "9876543210",
                "story", "Once upon a time", "story_name", "The river")), server.received("/v1/suggest_story"));
    }

    @Test
    public void refusedOrFailedSubmitClosesTheDialogSaysSoAndKeepsTheForm() throws Exception {
        server.refuseForms(true); // every form is answered as a validation failure
        // Saved so it can be restored after round 1 points the proxy at port 1.
        String port = System.getProperty("https.proxyPort");
        String[] said = {"Could not send your feedback, please try again", "Could not send your story, please try again"};
        // Round 0 gets a refusal and round 1 a failed connection, and each round submits both
        // forms, so all four submits must end the same way.
        for (int round = 0; round < 2; round++) {
            if (round == 1) System.setProperty("https.proxyPort", "1"); // now the connection fails
            for (int form = 0; form < 2; form++) {
                // 3 + form picks feedback for form 0 and suggest story for form 1, in the same
                // order as said.
                drawer(main, 3 + form);
                fill("Asha", "asha@mail.example", "9876543210", "Lovely app");
                if (form == 1) field(R.id.et_StoryName).setText("The river");
                submit();
                // Taken straight after submit, while the loading dialog is the latest, so the
                // await can watch it close.
                Dialog loading = ShadowDialog.getLatestDialog();
                String expected = said[form];
                await(() -> !loading.isShowing() && expected.equals(ShadowToast.getTextOfLatestToast()));
                // The name is still there, so a failed submit leaves the form filled, unlike the
                // successful submits.
                assertEquals("Asha", field(R.id.et_Name).getText().toString());
                // Each form's failure text is the same in both rounds, so without the reset round
                // 1 could pass on round 0's toast.
                ShadowToast.reset();
            }
        }
        System.setProperty("https.proxyPort", port); // for tearDown to clear
    }

    /**
     * Expects a SweetAlertDialog whose content text is the given message; dismissing it leaves the
     * form on screen for the next fill.
     */
    private void rejected(String expected) {
        submit();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SweetAlertDialog && d.isShowing());
        assertEquals(expected, ((TextView) d.findViewById(R.id.content_text)).getText().toString());
        d.dismiss();
    }

    @Test
    public void invalidFormsTellWhatIsWrongAndSendNothing() throws Exception {
        drawer(main, 3);
        // Each fill breaks one field and keeps the others valid, so each rejection names that
        // field; a name of two spaces counts as empty.
        fill("  ", "asha@mail.example", "9876543210", "Hi");
        rejected("Please enter your name.");
        fill("Asha", "asha@mail", "9876543210", "Hi");
        rejected("Please enter a valid e-mail address.");
        fill("Asha", "asha@mail.example", "call me", "Hi");
        rejected("Please enter a valid mobile number.");
        fill("Asha", "asha@mail.example", "9876543210", "");
        rejected("Please enter your feedback.");

        // Lets frames run during the drawer switch below; submit() pauses them again before it
        // clicks.
        ShadowChoreographer.setPaused(false);
        drawer(main, 4);
        // All shared fields are valid but the story name is empty, so only that check can fail.
        fill("Ravi", "ravi@mail.example", "9876543210", "Once");
        rejected("Please enter the story name.");
        // Gives any background post that slipped through time to reach the server before both
        // paths are checked as empty.
        Thread.sleep(300);
        idle();
        assertTrue(server.received("/v1/feedback").isEmpty() && server.received("/v1/suggest_story").isEmpty());
    }

    @Test
    public void cancelGoesBack() {
        // The home fragment class, against which each Cancel result is compared.
        Class<?> home = shown().getClass();
        for (int item : new int[]{3, 4}) {
            drawer(main, item);
            shown().getView().findViewById(R.id.bt_Cancel).performClick();
            idle();
            assertEquals(home, shown().getClass());
        }
    }

    @Test
    public void biographyShowsFourSectionsOneOpenAtATime() {
        drawer(main, 5);
        assertTrue(shown() instanceof BiographyFragment);
        ExpandableListView list = (ExpandableListView) shown().getView().findViewById(R.id.laptop_list);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Meditation", list.getExpandableListAdapter().getGroup(3));
        // Expanding section 2 while section 0 is open must collapse section 0, so only one section
        // is open at a time.
        list.expandGroup(0);
        // Builds the first section's child view directly with no convertView, so the list does not
        // need to be laid out.
        String text = ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).getText().toString();
        assertTrue(text.startsWith("Osho:- (11 Dec 1931"));
        // No literal <p> may reach the shown text, so any markup in the section must be rendered
        // or stripped.
        assertFalse(text.contains("<p>"));
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void shareOffersChooserWithShareText() {
        // drawer returns the intent the item started, here a chooser that wraps the share intent.
        Intent chooser = drawer(main, 9);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use This app For OSho Wisdom"));
    }

    @Test
    public void rateOpensMarketOrElseTheWebPage() {
        // With no resolution checks the market link is started as it stands.
        assertEquals("market://details?id=com.dorvidor.oshowisdom", drawer(main, 10).getDataString());

        // no market app: only a browser resolves, so starting the market link throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "http://play.google.com/store/apps/details?id=com.dorvidor.oshowisdom";
        // Only the web-page intent resolves, to this browser entry, so the fallback can start
        // while the market link cannot.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // After the market start throws, the activity starts the web page instead.
        assertEquals(page, drawer(main, 10).getDataString());
        // Nothing else is queued, so only the fallback intent was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
