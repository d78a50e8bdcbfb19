/*
 * Fills the navigation drawer and turns a tap on a row into an action picked by the row's
 * position. Rows 0, 1 and 3 to 7 open a fragment in MainActivity's container, row 2 starts
 * ShowImageActivity, row 8 starts a category sync, row 9 shares and row 10 rates the app.
 * Fragments go through replaceFragment, which either returns to an existing back-stack entry for
 * the same fragment class or replaces the container and pushes a new entry. getStoriesApiCall
 * posts to the stories URL and saves the returned gallery count, stories and comments through the
 * content resolver, then dismisses the full-screen dialog built in onCreateViewHolder. The context
 * must be a MainActivity, because replaceFragment casts it, and the code leans on static state in
 * MainActivity, CategoryController and Constants.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.InternetConnectionDetector;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.TextViewIcon;
import com.dorvidor.oshowisdom.Fragment.AllStoryListFragment;
import com.dorvidor.oshowisdom.Fragment.BiographyFragment;
import com.dorvidor.oshowisdom.Fragment.FeedbackFragment;
import com.dorvidor.oshowisdom.Fragment.FevoriteFragment;
import com.dorvidor.oshowisdom.Fragment.FilterFragment;
import com.dorvidor.oshowisdom.Fragment.MainFragment;
import com.dorvidor.oshowisdom.Fragment.SettingNewFragment;
import com.dorvidor.oshowisdom.Fragment.SuggestStoryFragment;
import com.dorvidor.oshowisdom.Model.DrawerItemsModel;
import com.dorvidor.oshowisdom.R;
import com.dorvidor.oshowisdom.controller.CategoryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerItemsAdapter extends RecyclerView.Adapter<DrawerItemsAdapter.DrawerItemsHolder> {

    Activity context;
    ArrayList<DrawerItemsModel> drawerItemsarray;

    ///// Progress dialog
    private Dialog downloading_Dialog;


    public DrawerItemsAdapter(Activity context, ArrayList<DrawerItemsModel> drawerItemsarray) {
        this.context = context;
        this.drawerItemsarray = drawerItemsarray;

    }


    @Override
    public DrawerItemsHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.drawer_item, viewGroup, false);
        DrawerItemsHolder drawerItemsHolder = new DrawerItemsHolder(view);
        // Runs once per holder, not once per adapter, so the dialog is created again each time the
        // RecyclerView needs a new row view.
        createDialog();
        return drawerItemsHolder;

    }

    @Override
    public void onBindViewHolder(DrawerItemsHolder holder, final int position) {
        holder.ta_DrawerItemImage.setText(drawerItemsarray.get(position).getImage());
        holder.tv_Title.setText(drawerItemsarray.get(position).getTitle());
        holder.rl_DrawerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Stays null for rows that start an activity, sync, share or rate, and for any
                // position above 10.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = MainFragment.newInstance();
                        // Only the home row sets this shared flag in Constants; other rows leave
                        // its old value.
                        Constants.select_Recycle = "fragment";
                        break;
                    case 1:

                        fragment = FevoriteFragment.newInstance();
                        break;
                    case 2:

                        // Starts the activity and leaves fragment null, so the replaceFragment
                        // call below does nothing and only the drawer closes.
                        context.startActivity(new Intent(context, ShowImageActivity.class));
                        break;
                    case 3:

                        fragment = FeedbackFragment.newInstance();
                        break;

                    case 4:

                        fragment = SuggestStoryFragment.newInstance();
                        break;
                    case 5:
                        fragment = BiographyFragment.newInstance();
                        break;

                    case 6:

                        fragment = SettingNewFragment.newInstance();
                        break;
                    case 7:
                        fragment = FilterFragment.newInstance();
                        break;

                    case 8:
                        manualSync();
                        break;

                    case 9:

                        shareApp();
                        break;

                    case 10:
                        rateApp();
                        break;
                }

                // Runs for every row; replaceFragment ignores a null fragment, so non-fragment
                // actions still close the drawer afterwards.
                replaceFragment(MainActivity.lay_main.getId(), fragment);
                MainActivity.mDrawerLayout.closeDrawers();
            }

        });
    }

    private void manualSync() {

        // When there is no connection nothing happens here; what the second argument of the
        // connection check does is decided in InternetConnectionDetector.
        if (InternetConnectionDetector.isConnectingToInternet(context, true)) {

            // Hides the no-internet view and shows the container before the sync starts, so
            // results appear in a visible container.
            MainActivity.ll_NoInternet.setVisibility(View.GONE);
            MainActivity.lay_main.setVisibility(View.VISIBLE);

            // Syncs the first category in CategoryController.array_Category, passing 0 with its id
            // and name; get(0) throws if that list is empty.
            CategoryController.callCategoryApiMethod(context, 0, CategoryController.array_Category.get(0).getCategory_Id(), CategoryController.array_Category.get(0).getCategory_Name());

        }
    }

    /**
     * Builds a title-less dialog with a transparent window background and the downloading layout.
     * It is not shown here.
     */
    private void createDialog() {
        downloading_Dialog = new Dialog(context);
        downloading_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloading_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloading_Dialog.setContentView(R.layout.downloading_dialogue);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // The window takes the full display size in pixels at creation time; a 1080 by 1920
        // display gives a 1080 by 1920 dialog.
        downloading_Dialog.getWindow().setLayout(width, height);

    }


    @Override
    public int getItemCount() {
        return drawerItemsarray.size();
    }


    /**
     * Caches the row container, icon text view and title so the click listener and texts can be
     * set on each bind.
     */
    public class DrawerItemsHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_DrawerItem;
        private TextViewIcon ta_DrawerItemImage;
        private TextView tv_Title;


        public DrawerItemsHolder(View itemView) {
            super(itemView);
            rl_DrawerItem = (RelativeLayout) itemView.findViewById(R.id.rl_DrawerItem);

            ta_DrawerItemImage = (TextViewIcon) itemView.findViewById(R.id.ta_DrawerItemImage);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);

        }
    }


    /**
     * Posts to the stories URL and handles the reply. It first stores the gallery count in the
     * register table. Then, if success is "1", it saves every story, upserting by id, and inserts
     * that story's comments. Finally it dismisses the dialog and rebuilds the story list.
     */
    private void getStoriesApiCall() {


        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.URL_GET_STORIES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {

                try {
                    JSONObject response = new JSONObject(response_String);

                    // getString throws JSONException when a key is missing; the catch at the end
                    // then skips all remaining work.
                    String strSuccess = response.getString("success");
                    String gallery_Count = response.getString("gallery_count");

                    ContentValues values_Count = new ContentValues();
                    Cursor cursor_Count = context.getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);

                    values_Count.put(Constants.COLUMN_GALLERY_COUNT, gallery_Count);

                    // Upsert of the gallery count: update with a null selection changes every
                    // register row, and insert runs only when the table is empty.
                    if (cursor_Count.getCount() > 0) {
                        context.getContentResolver().update(Constants.CONTENT_REGISTER, values_Count, null, null);
                    } else {
                        context.getContentResolver().insert(Constants.CONTENT_REGISTER, values_Count);
                    }
                    cursor_Count.close();

                    // matches needs the whole value to be exactly "1"; any other success value
                    // skips the stories, the dialog dismiss and the list refresh.
                    if (strSuccess.matches("1")) {

                        JSONObject latest_Time = response.getJSONObject("latest_time");
                        // One updated_at value from latest_time is written to every story row of
                        // this reply.
                        String strUpdated_Time = latest_Time.getString("updated_at");


                        JSONArray arrayDetails = response.getJSONArray("Details");

                        for (int i = 0; i < arrayDetails.length(); i++) {

                            JSONObject jsonObject = arrayDetails.getJSONObject(i);

                            ContentValues values = new ContentValues();
                            values.put(Constants.COLUMN_STORY_NAME,
                                    jsonObject.getString("story_Name"));
                            values.put(Constants.COLUMN_STORY_ID,
                                    jsonObject.getString("story_id"));
                            values.put(Constants.COLUMN_LATEST_TIME, strUpdated_Time);
                            values.put(Constants.COLUMN_STORY_CATEGORY,
                                    jsonObject.getString("story_tags"));
                            values.put(Constants.COLUMN_STORY_LANGUAGE,
                                    jsonObject.getString("lang"));
                            // The story text always comes from story_desc_Hindi, whatever the lang
                            // field holds.
                            values.put(Constants.COLUMN_STORY,
                                    jsonObject.getString("story_desc_Hindi"));
                            values.put(Constants.COLUMN_STORY_IMAGE,
                                    jsonObject.getString("story_Image"));
                            values.put(Constants.COLUMN_STORY_STATUS,
                                    jsonObject.getString("status"));
                            values.put(Constants.COLUMN_STORY_LIKE_COUNT,
                                    jsonObject.getString("like_Count"));
                            values.put(Constants.COLUMN_STORY_COMMENT_COUNT,
                                    jsonObject.getString("comment_Count"));
                            values.put(Constants.COLUMN_STORY_READ_COUNT,
                                    jsonObject.getString("read_Count"));
                            values.put(Constants.COLUMN_STORY_SOURCE,
                                    jsonObject.getString("source"));

                            // A story is matched by id: an existing row is updated in place,
                            // otherwise a new row is inserted.
                            String selection = Constants.COLUMN_STORY_ID + " = ?";
                            String[] selectionArgs = new String[]{jsonObject.getString("story_id")};
                            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_STORY, null,
                                    selection, selectionArgs, null);

                            if (cursor.getCount() > 0) {
                                context.getContentResolver().update(Constants.CONTENT_STORY, values, selection, selectionArgs);
                            } else {
                                context.getContentResolver().insert(Constants.CONTENT_STORY, values);
                            }
                            cursor.close();

                            // parseInt throws NumberFormatException for a non-numeric count, which
                            // the catch below turns into a log line. The Comments array is read
                            // only when the count is above zero.
                            if (Integer.parseInt(jsonObject.getString("comment_Count")) > 0) {

                                // values_Comment is shared by all comments of the story: story fields and
                                // status 1 are set once, and the user, text, date and time fields
                                // are overwritten for each comment.
                                ContentValues values_Comment = new ContentValues();
                                values_Comment.put(Constants.COLUMN_STORY_IMAGE,
                                        jsonObject.getString("story_Image"));
                                values_Comment.put(Constants.COLUMN_STORY_NAME,
                                        jsonObject.getString("story_Name"));
                                values_Comment.put(Constants.COLUMN_STORY_ID,
                                        jsonObject.getString("story_id"));
                                values_Comment.put(Constants.COLUMN_STORY_LANGUAGE,
                                        jsonObject.getString("lang"));
                                values_Comment.put(Constants.COLUMN_COMMENT_STATUS,
                                        1);

                                JSONArray jsonCommentArray = jsonObject.getJSONArray("Comments");
                                for (int j = 0; j < jsonCommentArray.length(); j++) {

                                    JSONObject jsonCommentObject = jsonCommentArray.getJSONObject(j);

                                    values_Comment.put(Constants.COLUMN_USER_NAME,
                                            jsonCommentObject.getString("user_Name"));
                                    values_Comment.put(Constants.COLUMN_COMMENT,
                                            jsonCommentObject.getString("comment"));

                                    // The time is split on single spaces: piece 0 becomes the
                                    // comment date and piece 1 the time. A value without a space
                                    // makes index 1 throw, and the catch below ends processing.
                                    String strArray_Date_Time[] = jsonCommentObject.getString("time").split(" ");

                                    values_Comment.put(Constants.COLUMN_COMMENT_DATE,
                                            strArray_Date_Time[0]);
                                    values_Comment.put(Constants.COLUMN_COMMENT_TIME,
                                            strArray_Date_Time[1]);

                                    String selection_Comment = Constants.COLUMN_STORY_ID + " = ?";
                                    Cursor cursor_comments = context.getContentResolver().query(Constants.CONTENT_COMMENT, null,
                                            selection_Comment, new String[]{jsonObject.getString("story_id")}, null);
                                    // Comments are always inserted as new rows; unlike stories
                                    // they are never updated.
                                    context.getContentResolver().insert(Constants.CONTENT_COMMENT, values_Comment);
                                    cursor_comments.close();

                                }
                            }


                        }
                        // Reached only after every story of the reply is stored without an
                        // exception; rows written before a failure stay in place.
                        downloading_Dialog.dismiss();
                        Constants.demo_ArrayList = "original";
                        // Rebuilds the story list from the shared Constants.arrayStoryNamesModel
                        // once the demo flag in Constants is set.
                        AllStoryListFragment.setupRecyclerView(context, Constants.arrayStoryNamesModel);

                    }


                } catch (Exception e) {
                    // Any JSON, parse or index failure ends up here and is only logged; the dialog
                    // stays as it was.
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

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // The only POST parameter is the fixed app_latest_time value shown.
                params.put("app_latest_time", "0000-00-00 00:00:00");


                return params;
            }

        };
        // Volley delivers both listeners on the main thread, so the content resolver calls above
        // run on the UI thread; the request is tagged "attendance".
        MyApplication.getInstance().addToRequestQueue(strReq, "attendance");

    }
    /**
     * The fragment's class name serves as its back-stack name. popBackStackImmediate with flag 0
     * pops every entry above the newest entry of that name and returns true if one exists; the new
     * instance is then discarded. For example, after Home, Favorites and Feedback, tapping
     * Favorites pops Feedback and shows the earlier Favorites.
     */
    private void replaceFragment(int frame, Fragment fragment) {
        if (fragment != null) {
            String backStateName = fragment.getClass().getName();
            FragmentManager manager = ((MainActivity) context).getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

            // Only a class that is not yet on the back stack gets a replace plus a new entry;
            // repeated taps never stack duplicates.
            if (!fragmentPopped) { //fragment not in back stack, create it.
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(frame, fragment);
                ft.addToBackStack(backStateName);
                ft.commit();
            }
        }
    }

    /**
     * Opens the fixed web address with ACTION_VIEW in whatever app handles it.
     */
    private void visitUs() {
        Uri uri = Uri.parse("http://www.company.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Tries the market: scheme first and falls back to the Play Store web page when no app handles
     * it.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task each time.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    private void shareApp() {
        //Create a generic share intent
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hello... \n Use This app For OSho Wisdom.. \n https://goo.gl/aeV92N";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OSHO WISDOM");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser asks the user for a target on every tap, instead of using a saved default
        // app.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
