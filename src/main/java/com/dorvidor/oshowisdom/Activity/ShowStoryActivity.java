/*
 * Shows a swipeable pager of stories with an action bar below it that works on whichever page is
 * current. setupPager reads the newest settings row, builds the story list from the shared lists
 * in Constants or from the intent extras, installs a fresh StoryPagerAdapter and jumps to the
 * requested position; onNewIntent runs it again so a new intent replaces the whole list. Every
 * action finds its story through currentStory, the list entry at the pager's current item, and
 * showActions refreshes the title and heart after each page change or favourite toggle. Favourite
 * and like changes go both to the story's content provider row and to the in-memory model, so
 * pages rebuilt later show the new values.
 */
package com.dorvidor.oshowisdom.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.InternetConnectionDetector;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Model.StoryDetailsModel;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads stories: pages through the list the story was picked from, starting at the pager_Count
 * extra, each page drawn with the last settings row. The bar below acts on the story shown:
 * favourite, like, comment, share and reading settings.
 */
public class ShowStoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TextAwesome ta_Favorite, ta_Like, ta_Comment, ta_Share, ta_Setting;
    /**
     * Replaced on every setupPager call. Both the adapter and currentStory read this field, so a
     * pager position is always an index into this list.
     */
    private ArrayList<StoryDetailsModel> arrayStory;
    /**
     * Filled by readSetting and null until a settings row has been read (the two colours also stay
     * null while the mode is null); bindPage skips any that are null.
     */
    private String strMode, strColor, strBgcolor, strTextSize, strTextStyle, strAlignment, strLineSpacing, strFontName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_story);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ta_Favorite = (TextAwesome) findViewById(R.id.ta_Favorite);
        ta_Like = (TextAwesome) findViewById(R.id.ta_Like);
        ta_Comment = (TextAwesome) findViewById(R.id.ta_Comment);
        ta_Share = (TextAwesome) findViewById(R.id.ta_Share);
        ta_Setting = (TextAwesome) findViewById(R.id.ta_Setting);

        // This fires for swipes and for position changes made in code. setupPager also calls
        // showActions directly, so the first page gets its title even when no selection event
        // fires.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showActions();
            }
        });

        ta_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites are kept only in the local story table, so no connection check is
                // needed here, unlike the like button.
                changeFevorite(currentStory());
            }
        });
        ta_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes the check show a toast when offline, and then no like request
                // is sent.
                if (InternetConnectionDetector.isConnectingToInternet(ShowStoryActivity.this, true)) {
                    // The position goes with the request so the reply can find this story's page
                    // by its tag, even if the user has swiped elsewhere by then.
                    likeStoryApiCall(currentStory(), viewPager.getCurrentItem());
                }
            }
        });
        ta_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen takes name and e-mail from the user table, so they are asked
                // for once, while that table is empty.
                Cursor cursor = getContentResolver().query(Constants.CONTENT_USER, null, null, null, null);
                // Only the row count is needed, so the cursor is closed before a dialog or a new
                // screen is opened.
                int count = cursor.getCount();
                cursor.close();
                if (count > 0) {
                    openComments(v);
                } else {
                    askUser(v);
                }
            }
        });
        ta_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStory(currentStory());
            }
        });
        ta_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetting();
            }
        });

        // This must run after the views above are assigned, because showActions colours
        // ta_Favorite and sets the toolbar title.
        setupPager();
    }

    /**
     * A notification tapped while this screen is on top brings its story here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is read later by setupPager, getStoryFromExtras and onBackPressed, so the new
        // intent must replace the old one before the pager is rebuilt.
        setIntent(intent);
        setupPager();
    }

    private void setupPager() {
        // Settings are read before the adapter is set because bindPage uses them as soon as the
        // pager starts creating pages.
        readSetting();
        arrayStory = getStoryList();
        // A new adapter makes the pager throw away the pages built from the previous list.
        viewPager.setAdapter(new StoryPagerAdapter());
        // The pager keeps the position within the list, so a position past the end shows the last
        // story.
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("pager_Count")), false);
        showActions();
    }

    /**
     * The list the story was picked from: the search result while demo_ArrayList is "demo",
     * otherwise the main list. While it is "service" (a notification's story) or when the list is
     * empty (the process was restarted), the one story the extras carry is shown.
     */
    private ArrayList<StoryDetailsModel> getStoryList() {
        // matches with these plain literals works as a whole-string equality test. "demo" picks
        // the search result list; any other value, such as "original", picks the main list.
        ArrayList<StoryDetailsModel> arrayStoryNamesModel = Constants.demo_ArrayList.matches("demo")
                ? Constants.arrayStoryNamesModel_Demo : Constants.arrayStoryNamesModel;
        if (Constants.demo_ArrayList.matches("service") || arrayStoryNamesModel.isEmpty()) {
            // A new one-item list leaves the shared lists in Constants untouched. The result is
            // therefore never empty, so currentStory always has an index 0 to fall back on.
            arrayStoryNamesModel = new ArrayList<>();
            arrayStoryNamesModel.add(getStoryFromExtras());
        }
        return arrayStoryNamesModel;
    }

    private StoryDetailsModel getStoryFromExtras() {
        // The extra names match the ones openSetting puts, so a story handed back by
        // SettingActivity is rebuilt field by field.
        StoryDetailsModel storyDetailsModel = new StoryDetailsModel();
        storyDetailsModel.setStoryName(getIntent().getStringExtra("storyName"));
        storyDetailsModel.setStory_Id(getIntent().getStringExtra("story_Id"));
        storyDetailsModel.setStory(getIntent().getStringExtra("story"));
        storyDetailsModel.setStoryImage(getIntent().getStringExtra("image"));
        storyDetailsModel.setStorySource(getIntent().getStringExtra("storySource"));
        storyDetailsModel.setStory_Language(getIntent().getStringExtra("storyLanguage"));

        // Counts and the favourite mark come from the stored row of that story.
        Cursor cursor = getContentResolver().query(Constants.CONTENT_STORY, null, Constants.COLUMN_STORY_ID + " = ?",
                new String[]{String.valueOf(storyDetailsModel.getStory_Id())}, null);
        // With no matching row, the counts and the favourite mark stay unset. getCount then shows
        // 0 and showActions shows the grey heart.
        if (cursor.moveToFirst()) {
            storyDetailsModel.setLikeCount(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_LIKE_COUNT)));
            storyDetailsModel.setComment_Count(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_COMMENT_COUNT)));
            storyDetailsModel.setFevorite(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_MY_FEVORITE)));
        }
        cursor.close();
        return storyDetailsModel;
    }

    private StoryDetailsModel currentStory() {
        // Relies on getStoryList never returning an empty list.
        return arrayStory.get(viewPager.getCurrentItem());
    }

    /**
     * Title and heart colour follow the story shown.
     */
    private void showActions() {
        StoryDetailsModel story = currentStory();
        getSupportActionBar().setTitle(story.getStoryName());
        // "1".equals is null-safe, so a story with no stored favourite value shows the grey heart.
        if ("1".equals(story.getFevorite())) {
            ta_Favorite.setTextColor(getResources().getColor(R.color.red));
        } else {
            ta_Favorite.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * Reads the last settings row. As in the lists, "day" uses the stored colours as they are and
     * any other mode swaps text and background colour.
     */
    private void readSetting() {
        Cursor cursorSetFont = getContentResolver().query(Constants.CONTENT_SETTING, null, null, null, null);
        // With no rows, every field keeps its previous value, which is null on the first read.
        if (cursorSetFont.getCount() > 0) {
            // Only the cursor's last row counts when the table holds several.
            cursorSetFont.moveToLast();
            strTextSize = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_SIZE));
            strTextStyle = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_STYLE));
            strAlignment = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_ALIGNMENT));
            strLineSpacing = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_LINE_SPACING));
            strFontName = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_FONT_NAME));
            strMode = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE));
            // A null mode leaves both colour fields as they were.
            if (strMode != null) {
                if (strMode.matches("day")) {
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                } else {
                    // For example, stored text "#000000" on background "#FFFFFF" becomes white
                    // text on a black page when the mode is not "day".
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                }
            }
        }
        cursorSetFont.close();
    }

    /**
     * Draws one page with the settings read; a setting not stored leaves the layout's look.
     */
    private void bindPage(View page, StoryDetailsModel story) {
        TextView tv_StoryName = (TextView) page.findViewById(R.id.tv_StoryName);
        TextView tv_StorySource = (TextView) page.findViewById(R.id.tv_StorySource);
        TextView tv_Story = (TextView) page.findViewById(R.id.tv_Story);
        ImageView iv_StoryImage = (ImageView) page.findViewById(R.id.iv_StoryImage);

        // Both the title and the story body are stored as HTML.
        tv_StoryName.setText(Html.fromHtml(story.getStoryName()));
        // The "Source : " label gets its colour from an inline font tag; the source string itself
        // is appended as HTML too.
        tv_StorySource.setText(Html.fromHtml("<font color=#f39f3c>Source : </font>" + story.getStorySource()));
        tv_Story.setText(Html.fromHtml(story.getStory()));
        // Counts are drawn by showCounts so a like reply can redraw them later without rebinding
        // the whole page.
        showCounts(page, story);
        // The logo placeholder is shown until the loaded image replaces it.
        Glide.with(this).load(story.getStoryImage())
                .placeholder(R.drawable.osho_logo_100x80)
                .centerCrop()
                .into(iv_StoryImage);

        if (strBgcolor != null) {
            // Color.parseColor expects forms such as "#RRGGBB".
            page.setBackgroundColor(Color.parseColor(strBgcolor));
        }
        if (strColor != null) {
            int color = Color.parseColor(strColor);
            // The two count views get the text colour here too; showCounts later changes only
            // their text, so the colour stays.
            for (int id : new int[]{R.id.tv_StoryName, R.id.tv_StorySource, R.id.tv_Likes, R.id.tv_Comments, R.id.tv_Story}) {
                ((TextView) page.findViewById(id)).setTextColor(color);
            }
        }
        if (strTextSize != null) {
            // The stored size is in sp; for example "18" gives 18sp.
            tv_Story.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strTextSize));
        }
        if (strLineSpacing != null) {
            // Adds no extra space and uses the stored value as a multiplier, so "1.5" gives one
            // and a half times the normal line height.
            tv_Story.setLineSpacing(0, Float.parseFloat(strLineSpacing));
        }
        if (strAlignment != null) {
            // Any value other than "Center" or "Right", for example "Left", aligns to the start.
            tv_Story.setGravity(strAlignment.matches("Center") ? Gravity.CENTER_HORIZONTAL
                    : strAlignment.matches("Right") ? Gravity.END : Gravity.START);
        }
        // Font names other than "Default" are files in assets/fonts.
        Typeface typeface = (strFontName == null || strFontName.matches("Default")) ? Typeface.DEFAULT
                : Typeface.createFromAsset(getAssets(), "fonts/" + strFontName);
        // Without a stored style the text is drawn normal.
        int style = Typeface.NORMAL;
        if (strTextStyle != null) {
            // matches compares the whole string, so any unlisted value falls through to NORMAL.
            style = strTextStyle.matches("Bold Italic") ? Typeface.BOLD_ITALIC : strTextStyle.matches("Bold") ? Typeface.BOLD
                    : strTextStyle.matches("Italic") ? Typeface.ITALIC : Typeface.NORMAL;
        }
        // The style is applied on top of the chosen typeface, including a font loaded from assets.
        tv_Story.setTypeface(typeface, style);
    }

    private void showCounts(View page, StoryDetailsModel story) {
        ((TextView) page.findViewById(R.id.tv_Likes)).setText(getCount(story.getLikeCount()) + " likes");
        ((TextView) page.findViewById(R.id.tv_Comments)).setText(getCount(story.getComment_Count()) + " Comments");
    }

    /**
     * Counts are stored as text; a story with no stored row has none, which counts as 0.
     */
    private static int getCount(String strCount) {
        // trim lets padded values such as " 12" parse as 12.
        return TextUtils.isEmpty(strCount) ? 0 : Integer.parseInt(strCount.trim());
    }

    private void changeFevorite(StoryDetailsModel story) {
        // "1" becomes "0"; any other value, including null, becomes "1".
        String strFevorite = "1".equals(story.getFevorite()) ? "0" : "1";
        ContentValues values = new ContentValues();
        values.put(Constants.COLUMN_MY_FEVORITE, strFevorite);
        // Only the row with this story's id is written. The model is updated below even if no row
        // matches.
        getContentResolver().update(Constants.CONTENT_STORY, values, Constants.COLUMN_STORY_ID + " = ?",
                new String[]{String.valueOf(story.getStory_Id())});
        // Updating the model lets showActions and any page rebuilt later see the new mark without
        // a new query.
        story.setFevorite(strFevorite);
        showActions();
        Toast.makeText(this, strFevorite.matches("1") ? "Added to favorite stories" : "Removed from favorite stories",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts story_id and the user's e-mail (empty while no user is stored). Only a "success" of
     * "1" raises the stored and shown like count by one; errors change nothing.
     */
    private void likeStoryApiCall(final StoryDetailsModel story, final int position) {
        // The e-mail is read when the user taps, before the request is queued, and getParams sends
        // that value.
        final String strEmail = getUserEmail();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.URL_GET_LIKE_STORIES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {
                try {
                    JSONObject jsonObject = new JSONObject(response_String);
                    // getString throws when "success" is missing; that is caught below and nothing
                    // changes.
                    if (jsonObject.getString("success").matches("1")) {
                        // For example, a stored "12" becomes "13", and a story with no count
                        // becomes "1".
                        String strLikes = String.valueOf(getCount(story.getLikeCount()) + 1);
                        ContentValues values = new ContentValues();
                        values.put(Constants.COLUMN_STORY_LIKE_COUNT, strLikes);
                        getContentResolver().update(Constants.CONTENT_STORY, values, Constants.COLUMN_STORY_ID + " = ?",
                                new String[]{String.valueOf(story.getStory_Id())});
                        story.setLikeCount(strLikes);
                        // The position is boxed the same way as in setTag, so the Integer tags
                        // compare equal. A page the pager has already dropped gives null; its new
                        // count appears when it is rebuilt from the model.
                        View page = viewPager.findViewWithTag(position);
                        if (page != null) {
                            showCounts(page, story);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the stored count and the shown count stay as they
                // were.
                Log.e("like error", "==" + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("story_id", String.valueOf(story.getStory_Id()));
                params.put("email", strEmail);
                return params;
            }
        };

        // The request goes on the application-wide queue under the tag "like".
        MyApplication.getInstance().addToRequestQueue(strReq, "like");
    }

    private String getUserEmail() {
        String strEmail = "";
        Cursor cursor = getContentResolver().query(Constants.CONTENT_USER, null, null, null, null);
        // The last user row supplies the e-mail; with no rows the empty string is kept.
        if (cursor.moveToLast()) {
            strEmail = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_EMAIL_ID));
        }
        cursor.close();
        return strEmail;
    }

    /**
     * A plain dialog for name and e-mail that stays open until both are given; then the user row
     * is stored, registered with the server and the comments open.
     */
    private void askUser(final View v) {
        // The view is inflated without a parent because the dialog supplies its own container.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user, null);
        final EditText et_UserName = (EditText) view.findViewById(R.id.et_UserName);
        final EditText et_UserEmail = (EditText) view.findViewById(R.id.et_UserEmail);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Your name and e-mail")
                .setView(view)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .show();
        // getButton returns the button only once the dialog is shown, which is why this comes
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                String strName = et_UserName.getText().toString().trim();
                String strEmail = et_UserEmail.getText().toString().trim();
                // The name is checked first, so only one error is shown at a time.
                if (strName.isEmpty()) {
                    et_UserName.setError("Please enter your name");
                } else if (strEmail.isEmpty()) {
                    et_UserEmail.setError("Please enter your e-mail");
                } else {
                    ContentValues values = new ContentValues();
                    values.put(Constants.COLUMN_USER_NAME, strName);
                    values.put(Constants.COLUMN_EMAIL_ID, strEmail);
                    // The login status is stored as "1" with the new user row.
                    values.put(Constants.COLUMN_LOGIN_STATUS, "1");
                    getContentResolver().insert(Constants.CONTENT_USER, values);
                    // The server call does not block; its reply is only logged, and the comments
                    // open right away.
                    registrationApiCall(strName, strEmail);
                    dialog.dismiss();
                    // v is still the comment button that opened the dialog, so the comments grow
                    // from its position.
                    openComments(v);
                }
            }
        });
    }

    private void registrationApiCall(final String strName, final String strEmail) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.URL_REGISTRATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {
                Log.e("registration", "==" + response_String);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("registration error", "==" + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", strName);
                params.put("email", strEmail);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq, "registration");
    }

    /**
     * The comment screen grows from the height of the tapped button.
     */
    private void openComments(View v) {
        StoryDetailsModel story = currentStory();
        int[] startingLocation = new int[2];
        // getLocationOnScreen fills x then y; only the y value is passed on.
        v.getLocationOnScreen(startingLocation);
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("story_Id", story.getStory_Id());
        intent.putExtra("image", story.getStoryImage());
        intent.putExtra("storyName", story.getStoryName());
        intent.putExtra("storyLanguage", story.getStory_Language());
        intent.putExtra(CommentActivity.ARG_DRAWING_START_LOCATION, startingLocation[1]);
        startActivity(intent);
        // Passing 0 for both animations turns off the system's transition between the two screens.
        overridePendingTransition(0, 0);
    }

    private void shareStory(StoryDetailsModel story) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, story.getStoryName());
        // The shared text is the title, a blank line, then the story with its HTML tags removed.
        intent.putExtra(Intent.EXTRA_TEXT, story.getStoryName() + "\n\n" + Html.fromHtml(story.getStory()).toString().trim());
        startActivity(Intent.createChooser(intent, "Share story via"));
    }

    /**
     * SettingActivity's back opens this screen again with these extras, on the story shown now.
     * This reader is done with then.
     */
    private void openSetting() {
        StoryDetailsModel story = currentStory();
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("storyName", story.getStoryName());
        intent.putExtra("story_Id", story.getStory_Id());
        intent.putExtra("story", story.getStory());
        // The position goes as a string, which is the form setupPager parses.
        intent.putExtra("pager_Count", "" + viewPager.getCurrentItem());
        intent.putExtra("strStoryId", "" + story.getStory_Id());
        intent.putExtra("image", story.getStoryImage());
        intent.putExtra("storySource", story.getStorySource());
        intent.putExtra("storyLanguage", story.getStory_Language());
        startActivity(intent);
        // This reader closes, and SettingActivity later opens a new one on the story shown now.
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }

    /**
     * Opened from a list, back returns to it. Opened by SettingActivity's back (which closes
     * itself) or by a notification, back opens the main screen afresh, clearing what lies above it.
     */
    @Override
    public void onBackPressed() {
        // Either extra marks an entry from somewhere other than a list, so the main screen is
        // started instead of going back.
        if (getIntent().hasExtra("callFromActivity") || getIntent().hasExtra("story_Service")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time this screen comes to the front, including after the comments or
        // a share, so each return is logged as a screen view.
        MyApplication.getInstance().trackScreenView("ShowStoryActivity");
    }

    /**
     * ViewPager asks for pages as they come near the current one and hands them back through
     * destroyItem when they move away.
     */
    private class StoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the field at call time, so the count follows whichever list setupPager last
            // stored.
            return arrayStory.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is not attached during inflation because it is added to the container
            // below.
            View page = LayoutInflater.from(ShowStoryActivity.this).inflate(R.layout.story_page, container, false);
            // The tag finds the page again when its like count changes.
            page.setTag(position);
            // Each page is drawn with the settings as last read by readSetting.
            bindPage(page, arrayStory.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
