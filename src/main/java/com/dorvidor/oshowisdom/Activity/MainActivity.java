/*
 * Hosts the main screen: a side drawer with menu rows and shortcut rows, a toolbar search box, a
 * banner ad, and a frame whose content fragments are swapped in and out. onCreate wires the views,
 * applies the saved colour setting from a content provider, then uses call_Api_And_InternetMsg to
 * either request categories or show a no-connection panel. Search text filters the shared story
 * list in Constants into a second list, and the Constants.demo_ArrayList flag ("original" or
 * "demo") tells the story list fragment which list it is showing. Several views live in public
 * static fields so other classes can reach them, and they point at whichever instance last ran
 * onCreate. Fragment navigation goes through replaceFragment, which names each back stack entry
 * after the fragment's class.
 */
package com.dorvidor.oshowisdom.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvidor.oshowisdom.Adapter.DrawerItemsAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.InternetConnectionDetector;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Common.TextViewIcon;
import com.dorvidor.oshowisdom.Fragment.AllStoryListFragment;
import com.dorvidor.oshowisdom.Fragment.FilterFragment;
import com.dorvidor.oshowisdom.Fragment.MainFragment;
import com.dorvidor.oshowisdom.Fragment.SettingNewFragment;
import com.dorvidor.oshowisdom.Model.DrawerItemsModel;
import com.dorvidor.oshowisdom.R;
import com.dorvidor.oshowisdom.controller.CategoryController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for both navigation view selections and search box queries. Its navigation
 * callback always returns false, because the drawer's rows are handled by a RecyclerView and click
 * listeners instead.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {


    /**
     * Rebuilt on every back press while the main fragment is showing, so no dialog state carries
     * over between presses.
     */
    private AlertDialog.Builder builder;

    private Toolbar toolbar;
    /**
     * Static view references are assigned in onCreate and read from outside this class. A newer
     * instance overwrites them, so they always point at the latest activity.
     */
    public static LinearLayout ll_NoInternet;
    private TextViewIcon tvi_Home;
    private Button bt_GoToSetting;
    private RecyclerView recycler;
    /**
     * Length in milliseconds of each slide in startIntroAnimation.
     */
    private static final int ANIM_DURATION_TOOLBAR = 600;
    /**
     * Both are null until onCreateOptionsMenu has run.
     */
    public static SearchView searchView;
    public static MenuItem searchItem;
    int i = 0;


    private AdView mAdView;
    private LinearLayout linear_Filter, linear_Settings, linear_ManualSync;
    private View v_Between_Sync_Filter;
    public static FrameLayout lay_main;
    public static LinearLayout linear_Grid, ll_TextAndContentFormatting, ll_Quates, linear_SetBackground, linear_Download;
    public static DrawerLayout mDrawerLayout;
    public static TextView tv_Grid;
    public static TextAwesome ta_grid;
    /**
     * Filled by changeBackgrountAndFont from the newest settings row; in non-day mode the text and
     * background columns are swapped.
     */
    private ColorDrawable colorDrawable;
    private String strMode, strColor, strBgcolor;

    /**
     * Multiplies by the system display density and truncates toward zero. For example, 56 dp at
     * density 2.75 gives 154.0, which becomes 154 px; at density 1.5 it gives 84. It reads system
     * resources rather than this activity's configuration.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts with the full list selected, so the story list fragment does not show a filtered
        // list left over from an earlier search.
        Constants.demo_ArrayList = "original";

        lay_main = (FrameLayout) findViewById(R.id.lay_main);
        // The filtered list is static, so results from a previous instance would otherwise survive
        // into this one.
        Constants.arrayStoryNamesModel_Demo.clear();
        // On recreation the fragment manager has already restored the screens and their back stack.
        if (savedInstanceState == null) {
            addFragment(lay_main.getId(), MainFragment.newInstance());
        }
        tvi_Home = (TextViewIcon) findViewById(R.id.tvi_Home);
        bt_GoToSetting = (Button) findViewById(R.id.bt_GoToSetting);
        ta_grid = (TextAwesome) findViewById(R.id.ta_grid);
        tv_Grid = (TextView) findViewById(R.id.tv_Grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ll_NoInternet = (LinearLayout) findViewById(R.id.ll_NoInternet);
        setSupportActionBar(toolbar);

        recycler = (RecyclerView) findViewById(R.id.main_recycler);
        TextView tv_Version = (TextView) findViewById(R.id.tv_Version);
        // If the package lookup fails, the stack trace is printed and the label keeps its layout
        // text.
        try {
            tv_Version.setText("App Version : " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        recycler.setHasFixedSize(true);

        CategoryController.createDialog(this);


        // Entries are appended in the order they are handed to the adapter. Each pairs a title
        // with a string resource passed as its image.
        final ArrayList<DrawerItemsModel> drawerItemArrayList = new ArrayList<DrawerItemsModel>();

        addItemsInDrawer(drawerItemArrayList, "Story List", getResources().getString(R.string.file_text));
        addItemsInDrawer(drawerItemArrayList, "Favorite Story", getResources().getString(R.string.heart));
        addItemsInDrawer(drawerItemArrayList, "Quotes", getResources().getString(R.string.picture_o));
        addItemsInDrawer(drawerItemArrayList, "Feedback", getResources().getString(R.string.pencil_square_o));
        addItemsInDrawer(drawerItemArrayList, "Suggest Story", getResources().getString(R.string.lightbulb_o));
        addItemsInDrawer(drawerItemArrayList, "Osho Biography", getResources().getString(R.string.film));

        addItemsInDrawer(drawerItemArrayList, "Setting", getResources().getString(R.string.fa_cog));
        addItemsInDrawer(drawerItemArrayList, "Filter", getResources().getString(R.string.fa_filter));
        addItemsInDrawer(drawerItemArrayList, "Manual Sync", getResources().getString(R.string.refresh));

        addItemsInDrawer(drawerItemArrayList, "Share This App", getResources().getString(R.string.share_square));
        addItemsInDrawer(drawerItemArrayList, "Rate This App", getResources().getString(R.string.star));


        // Must run before call_Api_And_InternetMsg and before any manual sync click, because both
        // read element 0 of CategoryController.array_Category.
        CategoryController.createCategoryArray();

        // Fetching the drawer items details
        final DrawerItemsAdapter recycleAdapter = new DrawerItemsAdapter(this, drawerItemArrayList);

        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        recycler.setAdapter(recycleAdapter);


        // Turns on the home button, so onOptionsItemSelected receives android.R.id.home, which
        // opens the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = (AdView) findViewById(R.id.ad_view);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        md5(android_id).toUpperCase();

        // A plain request with no extra targeting; the ad view is paused, resumed and destroyed in
        // step with the activity lifecycle below.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        v_Between_Sync_Filter = findViewById(R.id.v_Between_Sync_Filter);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        linear_Filter = (LinearLayout) findViewById(R.id.linear_Filter);
        linear_Settings = (LinearLayout) findViewById(R.id.linear_Settings);
        linear_ManualSync = (LinearLayout) findViewById(R.id.linear_ManualSync);

        ll_TextAndContentFormatting = (LinearLayout) findViewById(R.id.ll_TextAndContentFormatting);
        linear_SetBackground = (LinearLayout) findViewById(R.id.linear_SetBackground);
        linear_Download = (LinearLayout) findViewById(R.id.linear_Download);
        ll_Quates = (LinearLayout) findViewById(R.id.ll_Quates);
        linear_Grid = (LinearLayout) findViewById(R.id.linear_Grid);

        // Needs lay_main, assigned above, because it sets the background on that frame.
        changeBackgrountAndFont();


        // Opens the system settings screen from the no-connection panel with request code 0.
        bt_GoToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
            }
        });

        // Sets both Constants markers before the swap, so the settings fragment can tell it was
        // opened from the main page.
        linear_Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.strSettingComeFrom = "MainActivity";
                Fragment fragment = SettingNewFragment.newInstance();
                if (fragment != null) {
                    Constants.select_Setting = "main_Page";
                    replaceFragment(lay_main.getId(), fragment);
                }
            }
        });


        // Passes true as the detector's second argument, whereas startup passes false. When
        // connected, it shows the content frame again and requests the first category, whether or
        // not stories are already stored.
        linear_ManualSync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (InternetConnectionDetector.isConnectingToInternet(MainActivity.this, true)) {
                    ll_NoInternet.setVisibility(View.GONE);
                    lay_main.setVisibility(View.VISIBLE);
                    CategoryController.callCategoryApiMethod(MainActivity.this, 0,
                            CategoryController.array_Category.get(0).getCategory_Id(),
                            CategoryController.array_Category.get(0).getCategory_Name());
                }

            }
        });

        linear_Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = FilterFragment.newInstance();

                if (fragment != null) {
                    replaceFragment(lay_main.getId(), fragment);

                }
            }
        });


        // Sets Constants.select_Recycle to "fragment" before showing the full story list, then
        // closes the drawer.
        tvi_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.select_Recycle = "fragment";
                replaceFragment(lay_main.getId(), AllStoryListFragment.newInstance());

                mDrawerLayout.closeDrawers();
            }
        });

        // The toggle keeps the toolbar's drawer icon in step with the drawer; syncState is called
        // after the listener is attached so the icon matches the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);


        // Call method for Getting values from ContentProvider and check InternetConnection and call api for categoey
        call_Api_And_InternetMsg(false);


        navigationView.setNavigationItemSelectedListener(this);

        // Built here but only connected in onStart, which always runs after onCreate, so the field
        // is set before it is used.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        searchItem = menu.findItem(R.id.search);

        // setSearchableInfo ties the box to this activity's searchable configuration. With
        // setIconifiedByDefault(false) the field stays expanded instead of collapsing to an icon.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        // searchData("") rebuilds the list from the full story list and sets the flag back to
        // "original". Returning true tells the view that the listener has handled closing, which
        // overrides the default clear-and-dismiss behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Constants.demo_ArrayList = "demo";
                searchData("");
                return true;
            }
        });
        return true;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        // Submit and every keystroke both filter. Trimming turns " love " into "love", and input
        // that is only spaces into "", which restores the full list.
        searchData(query.trim());

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchData(newText.trim());
        return true;
    }

    private void addItemsInDrawer(ArrayList<DrawerItemsModel> drawerItemArrayList, String title, String image) {
        DrawerItemsModel drawerItemsModel = new DrawerItemsModel();
        drawerItemsModel.setImage(image);
        drawerItemsModel.setTitle(title);
        drawerItemArrayList.add(drawerItemsModel);
    }


    /**
     * The toolbar and the filter and settings rows start 56 dp (converted to pixels) above their
     * places and slide down over 600 ms each. Their start delays of 300, 400 and 500 ms stagger
     * the motion.
     */
    private void startIntroAnimation() {

        int actionbarSize = dpToPx(56);

        toolbar.setTranslationY(-actionbarSize);

        linear_Filter.setTranslationY(-actionbarSize);
        linear_Settings.setTranslationY(-actionbarSize);
        toolbar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);

        linear_Filter.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(400);
        linear_Settings.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                })
                .start();

    }


    /**
     * Hashes the string's bytes in the platform default charset and formats the 16-byte digest as
     * 32 lowercase hex characters. Any exception, including a null input, is swallowed and yields
     * "".
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF reads the signed byte as 0 to 255. For example, byte -5
                // becomes 0xFB and gives "fb", while byte 10 gives "a", which the loop pads to
                // "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Posts the newest stored sync time and writes the reply into the content provider. The reply
     * holds one gallery count, plus, on success, a shared latest time and a list of stories with
     * their comments. Stories are upserted by story_id, comment rows are inserted, and then the
     * story list fragment is rebuilt from the full list.
     */
    private void getStoriesApiCall(final Boolean fromSync) {


        final StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                Constants.URL_GET_STORIES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {

                try {


                    JSONObject response = new JSONObject(response_String);
                    String strSuccess = response.getString("success");

                    // The gallery count is saved before the success check, so it is stored even
                    // when success is not "1". A missing key throws JSONException, which the catch
                    // below logs.
                    String gallery_Count = response.getString("gallery_count");
                    ContentValues values_Count = new ContentValues();
                    Cursor cursor_Count = getContentResolver().query(Constants.CONTENT_REGISTER, null, null,
                            null, null);

                    values_Count.put(Constants.COLUMN_GALLERY_COUNT, gallery_Count);
                    // The register table is treated as a single row: if any row exists, all rows
                    // are updated with no selection; otherwise one row is inserted.
                    if (cursor_Count.getCount() > 0) {
                        getContentResolver().update(Constants.CONTENT_REGISTER, values_Count, null, null);
                    } else {
                        getContentResolver().insert(Constants.CONTENT_REGISTER, values_Count);
                    }
                    cursor_Count.close();


                    // matches is a whole-string regex, so only the exact text "1" passes.
                    if (strSuccess.matches("1")) {

                        // One timestamp is written to every story in this batch; getParams later
                        // reads it back from the last story row to ask for changes since then.
                        JSONObject latest_Time = response.getJSONObject("latest_time");
                        String strUpdated_Time = latest_Time.getString("updated_at");

                        JSONArray arrayDetails = response.getJSONArray("Details");

                        for (int i = 0; i < arrayDetails.length(); i++) {

                            JSONObject jsonObject = arrayDetails.getJSONObject(i);

                            ContentValues values = new ContentValues();
                            values.put(Constants.COLUMN_STORY_NAME, jsonObject.getString("story_Name"));
                            values.put(Constants.COLUMN_STORY_ID, jsonObject.getString("story_id"));
                            values.put(Constants.COLUMN_LATEST_TIME, strUpdated_Time);
                            values.put(Constants.COLUMN_STORY_CATEGORY, jsonObject.getString("story_tags"));

                            values.put(Constants.COLUMN_STORY_LANGUAGE, jsonObject.getString("lang"));
                            values.put(Constants.COLUMN_STORY, jsonObject.getString("story_desc_Hindi"));
                            values.put(Constants.COLUMN_STORY_IMAGE, jsonObject.getString("story_Image"));
                            values.put(Constants.COLUMN_STORY_STATUS, jsonObject.getString("status"));
                            values.put(Constants.COLUMN_STORY_LIKE_COUNT, jsonObject.getString("like_Count"));
                            values.put(Constants.COLUMN_STORY_COMMENT_COUNT, jsonObject.getString("comment_Count"));
                            values.put(Constants.COLUMN_STORY_READ_COUNT, jsonObject.getString("read_Count"));
                            values.put(Constants.COLUMN_STORY_SOURCE, jsonObject.getString("source"));


                            // Upsert keyed on story_id: an existing row is updated in place, and a
                            // new id is inserted.
                            String selection = Constants.COLUMN_STORY_ID + " = ?";
                            String[] selectionArgs = new String[]{jsonObject.getString("story_id")};
                            Cursor cursor = getContentResolver().query(Constants.CONTENT_STORY, null, selection, selectionArgs,
                                    null);
                            if (cursor.getCount() > 0) {
                                getContentResolver().update(Constants.CONTENT_STORY, values, selection, selectionArgs);
                            } else {
                                getContentResolver().insert(Constants.CONTENT_STORY, values);
                            }
                            cursor.close();

                            // A non-numeric count throws NumberFormatException. The outer catch
                            // then ends processing, and rows written so far are kept.
                            if (Integer.parseInt(jsonObject.getString("comment_Count")) > 0) {
                                // Created once per story. The story columns stay fixed, and the
                                // user, comment, date and time columns are overwritten on each
                                // pass of the inner loop.
                                ContentValues values_Comment = new ContentValues();
                                values_Comment.put(Constants.COLUMN_STORY_IMAGE, jsonObject.getString("story_Image"));
                                values_Comment.put(Constants.COLUMN_STORY_NAME, jsonObject.getString("story_Name"));
                                values_Comment.put(Constants.COLUMN_STORY_ID, jsonObject.getString("story_id"));
                                values_Comment.put(Constants.COLUMN_STORY_LANGUAGE, jsonObject.getString("lang"));
                                values_Comment.put(Constants.COLUMN_COMMENT_STATUS, 1);

                                JSONArray jsonCommentArray = jsonObject.getJSONArray("Comments");

                                for (int j = 0; j < jsonCommentArray.length(); j++) {
                                    JSONObject jsonCommentObject = jsonCommentArray.getJSONObject(j);


                                    values_Comment.put(Constants.COLUMN_USER_NAME, jsonCommentObject.getString("user_Name"));
                                    values_Comment.put(Constants.COLUMN_COMMENT, jsonCommentObject.getString("comment"));
                                    // Splits on a single space, so a value like "A B" stores A as
                                    // the date and B as the time. A value without a space throws
                                    // ArrayIndexOutOfBoundsException at index 1, which the outer
                                    // catch logs.
                                    String strArray_Date_Time[] = (jsonCommentObject.getString("time")).split(" ");
                                    values_Comment.put(Constants.COLUMN_COMMENT_DATE, strArray_Date_Time[0]);
                                    values_Comment.put(Constants.COLUMN_COMMENT_TIME, strArray_Date_Time[1]);


                                    String commentSelection = Constants.COLUMN_STORY_ID + " = ?";

                                    Cursor cusrsorComment = getContentResolver().query(Constants.CONTENT_COMMENT, null, commentSelection,
                                            new String[]{jsonObject.getString("story_id")}, null);

                                    // The insert happens on every pass, so a comment that arrives
                                    // again is stored again as another row.
                                    getContentResolver().insert(Constants.CONTENT_COMMENT,
                                            values_Comment);

                                    cusrsorComment.close();
                                }
                            }
                        }

                        // Marks the full list as active and rebuilds the list fragment's recycler
                        // with it.
                        Constants.demo_ArrayList = "original";
                        AllStoryListFragment.setupRecyclerView(MainActivity.this, Constants.arrayStoryNamesModel);


                    }

                } catch (Exception e) {

                    Log.e("api error", "==" + e.getMessage());

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400) {

                }
            }
        }) {

            // Volley calls this when it builds the POST body. fromSync, or an empty story table,
            // sends the all-zero timestamp; otherwise the latest time is taken from the last row
            // in the provider's default order.
            @Override
            protected Map<String, String> getParams() {

                // Posting the latest sync time
                Map<String, String> params = new HashMap<>();

                Cursor cursor = getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);

                if (fromSync) {
                    params.put("app_latest_time", "0000-00-00 00:00:00");

                } else {
                    if (cursor.getCount() > 0) {
                        cursor.moveToLast();
                        params.put("app_latest_time", cursor.getString(cursor.getColumnIndex(Constants.COLUMN_LATEST_TIME)));
                    } else {
                        params.put("app_latest_time", "0000-00-00 00:00:00");
                    }
                }
                cursor.close();

                return params;
            }

        };

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(strReq, "attendance");
    }

    /**
     * Reads the newest settings row. In "day" mode the stored background colour fills the frame;
     * in any other mode the text colour column fills it, and the text and background values trade
     * places.
     */
    private void changeBackgrountAndFont() {
        Cursor cursorSetFont = getContentResolver().query(Constants.CONTENT_SETTING, null, null, null,
                null);


        if (cursorSetFont.getCount() > 0) {
            cursorSetFont.moveToLast();
            // When the mode column is null, colorDrawable keeps its previous value, which is null
            // on the first call, and setBackground(null) removes the frame's background.
            if (cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE)) != null) {
                strMode = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE));
                if (strMode.matches("day")) {
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                    // Color.parseColor throws IllegalArgumentException for text it cannot parse,
                    // such as an empty string, and nothing here catches it.
                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(
                            cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR))));

                } else {

                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));

                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(
                            cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR))));
                }
            }

            lay_main.setBackground(colorDrawable);
        }
        cursorSetFont.close();

    }

    /**
     * Fills the shared filtered list with stories whose names contain the query, ignoring case.
     * For example, "love" keeps "Love and Life". Empty input switches back to the full list.
     * Either way the static list fragment is rebuilt and the demo flag is set to match.
     */
    private void searchData(String newText) {
        Log.e("newText", "==" + newText);
        Log.e("", "");
        Log.e("", "");

        if (!newText.equalsIgnoreCase("")) {
            // The filtered list is cleared first, so each keystroke gives a fresh result rather
            // than adding to the previous one.
            Constants.arrayStoryNamesModel_Demo.clear();
            for (int i = 0; i < Constants.arrayStoryNamesModel.size(); i++) {
                // Comparing in both upper and lower case keeps a story if either conversion
                // matches, which covers characters whose case mapping is not symmetric.
                if (Constants.arrayStoryNamesModel.get(i).getStoryName().toUpperCase().contains(newText.toUpperCase())
                        || Constants.arrayStoryNamesModel.get(i).getStoryName().toLowerCase().contains(newText.toLowerCase())) {
                    Constants.arrayStoryNamesModel_Demo.add(Constants.arrayStoryNamesModel.get(i));
                }
            }

            Constants.demo_ArrayList = "demo";
            AllStoryListFragment.setupRecyclerView(MainActivity.this, Constants.arrayStoryNamesModel_Demo);

        } else {
            Constants.demo_ArrayList = "original";
            AllStoryListFragment.setupRecyclerView(MainActivity.this, Constants.arrayStoryNamesModel);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the home button is handled. fragment stays null, so the replaceFragment call below
        // does nothing before the item is checked and passed on to super.
        int id = item.getItemId();
        Fragment fragment = null;
        switch (id) {


            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;

            default:
                break;

        }

        replaceFragment(lay_main.getId(), fragment);
        item.setChecked(true);


        return super.onOptionsItemSelected(item);
    }


    /**
     * When the back stack is not empty, the passed fragment is swapped for the one registered
     * under the top entry's name as a tag. The add is committed asynchronously.
     */
    public void addFragment(int containerId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            String tag = backEntry.getName();
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment).commit();
    }


    /**
     * Back stack entries are named by class name. popBackStackImmediate(name, 0) pops every entry
     * above the newest entry with that name and leaves that entry on top. For example, with
     * entries Settings then Filter, choosing Settings pops Filter and shows the existing Settings
     * fragment, dropping the new instance. A new transaction is committed only when no entry
     * matched. Null is ignored.
     */
    private void replaceFragment(int containerId, Fragment fragment) {
        if (fragment != null) {
            String backStateName = fragment.getClass().getName();

            FragmentManager manager = getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

            if (!fragmentPopped) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(containerId, fragment);
                ft.addToBackStack(backStateName);
                ft.commit();
            }
        }
    }


    // For Pause Adds
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, resumed after super.onResume, and destroyed
        // before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    // For Resume Adds
    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under this activity's name each time it returns to the foreground.
        MyApplication.getInstance().trackScreenView("MainActivity");
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    // For Destroy Adds
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Checks in order: an open drawer is closed first. If the main fragment fills the frame, an
     * exit confirmation is shown. Otherwise the default handling pops the back stack or finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.lay_main);

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (f instanceof MainFragment) {

            builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes calls finishAffinity, which finishes this activity and the ones below it in the task
     * that share its affinity. No does nothing beyond the dialog's own dismissal.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    finishAffinity();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * Counts stored stories first. When online, it hides the no-connection panel and requests the
     * first category only if the table is empty. When offline, it shows the panel only if the
     * table is empty, so stored stories stay readable without a connection.
     */
    private void call_Api_And_InternetMsg(boolean internetMsgStatus) {
        Cursor cursor = getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);
        if (InternetConnectionDetector.isConnectingToInternet(MainActivity.this, internetMsgStatus)) {
            ll_NoInternet.setVisibility(View.GONE);
            lay_main.setVisibility(View.VISIBLE);

            if (cursor.getCount() <= 0) {
                CategoryController.callCategoryApiMethod(MainActivity.this, 0,
                        CategoryController.array_Category.get(0).getCategory_Id(),
                        CategoryController.array_Category.get(0).getCategory_Name());
            }

        } else {

            if (cursor.getCount() <= 0) {
                ll_NoInternet.setVisibility(View.VISIBLE);
                lay_main.setVisibility(View.GONE);
            }
        }
        cursor.close();
    }

    /**
     * Connected in onStart and disconnected in onStop; built in onCreate.
     */
    private GoogleApiClient client;

    /**
     * Builds a VIEW action with completed status for an item named "Main Page". onStart and onStop
     * each build their own copy of it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before indexing starts. In onStop the indexing session ends
        // before the client disconnects, the reverse of this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
