/*
 * Downloads stories category by category from a JSON web API with Volley and writes them into two
 * content-provider tables: a register table holding a status row, and a story table keyed by story
 * id. The static array_Category and downloading_Dialog are shared state, so createCategoryArray
 * and createDialog must both run before callCategoryApiMethod. Each category's response starts the
 * request for the next index, so categories load strictly in list order. After each response the
 * story list fragment is redrawn. A network error dismisses the dialog and ends the chain.
 */
package com.dorvidor.oshowisdom.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvidor.oshowisdom.Common.CallBackResult;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Fragment.AllStoryListFragment;
import com.dorvidor.oshowisdom.Model.CategoryModel;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryController {
    /**
     * Shown at every link of the chain and dismissed only after the last category or on a network
     * error; it is null until createDialog runs.
     */
    public static Dialog downloading_Dialog;
    private CallBackResult<String> callBackResult;
    /**
     * Ordered list that the download chain walks by index; its order is the download order, so a
     * later category's write to a shared story wins.
     */
    public static ArrayList<CategoryModel> array_Category;

    /**
     * Requests one category. Its response callback then requests index + 1, so categories
     * load strictly one after another in array_Category order. index must be the position of
     * category_Id in that list.
     */
    public static void callCategoryApiMethod(final Activity context, final int index, final String category_Id, final String category_Name) {
        // Throws NullPointerException if createDialog has not run first.
        downloading_Dialog.show();
        // For category_Id "zen" the URL is Constants.category_Url followed by "zen/?json=1".
        String url = Constants.category_Url + category_Id + "/?json=1";
        Log.e("urlurllrl", "==" + url);
        // Volley delivers both listeners on the main thread, which lets them show and dismiss the
        // dialog and redraw the fragment directly.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("callCategoryApiMethod", response);
                try {
                    JSONObject jsonObject_Response = new JSONObject(response);
                    if (jsonObject_Response.has("status")) {
                        // matches needs the whole string to fit the regex, so only exactly "ok"
                        // passes; any other status skips all writes for this category but still
                        // moves the chain on.
                        if (jsonObject_Response.getString("status").matches("ok")) {
                            ContentValues values_Count = new ContentValues();
                            // The register table is treated as one row: update with no selection
                            // changes every row, and insert only happens when the table is empty.
                            Cursor cursor_Count = context.getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
                            if (cursor_Count.getCount() > 0) {
                                // The status becomes "0" on the first download into an empty
                                // register and "1" on every later one.
                                values_Count.put(Constants.COLUMN_DATABASE_STATUS, "1");
                            } else {
                                values_Count.put(Constants.COLUMN_DATABASE_STATUS, "0");
                            }
                            values_Count.put(Constants.COLUMN_GALLERY_COUNT, 127);
                            if (cursor_Count.getCount() > 0) {
                                context.getContentResolver().update(Constants.CONTENT_REGISTER, values_Count, null, null);
                            } else {
                                context.getContentResolver().insert(Constants.CONTENT_REGISTER, values_Count);
                            }
                            cursor_Count.close();
                            if (jsonObject_Response.has("posts")) {
                                JSONArray posts_Array = jsonObject_Response.getJSONArray("posts");
                                // Each post is upserted separately, so posts already written stay
                                // even if a later post in the same array throws.
                                for (int i = 0; i < posts_Array.length(); i++) {
                                    ContentValues values = new ContentValues();
                                    JSONObject jsonObject = posts_Array.getJSONObject(i);
                                    if (jsonObject.has("id")) {
                                        // The id is stored as text and later reused for the lookup
                                        // selection.
                                        values.put(Constants.COLUMN_STORY_ID, String.valueOf(jsonObject.getInt("id")));
                                    } else {
                                        // Rows are keyed by the id, so a post without one is skipped.
                                        continue;
                                    }
                                    if (jsonObject.has("title")) {
                                        values.put(Constants.COLUMN_STORY_NAME, jsonObject.getString("title"));
                                    }
                                    // The category comes from the caller, not from the post, so a
                                    // post listed under both "osho" and "zen" ends up with
                                    // category "Zen", because zen is index 8 and is written last.
                                    values.put(Constants.COLUMN_STORY_CATEGORY, category_Name);
                                    // Counts are reset to 0 on every refresh, including updates of
                                    // stories that already exist.
                                    values.put(Constants.COLUMN_STORY_COMMENT_COUNT, 0);
                                    values.put(Constants.COLUMN_STORY_LIKE_COUNT, 0);
                                    // A post without custom_fields, attachments or categories is
                                    // stored without those columns.
                                    JSONObject customField_Object = jsonObject.optJSONObject("custom_fields");
                                    if (customField_Object != null && customField_Object.has("Language")) {
                                        JSONArray langArray = customField_Object.getJSONArray("Language");
                                        // Every pass reads element 0, so only the first listed
                                        // language decides the column: "hindi" in any case gives
                                        // "hi", anything else gives "en", and an empty array sets
                                        // no language.
                                        for (int k = 0; k < langArray.length(); k++) {
                                            String lang = langArray.getString(0);
                                            Log.e("MainActivity", "Language=" + lang);
                                            if (lang.equalsIgnoreCase("Hindi")) {
                                                values.put(Constants.COLUMN_STORY_LANGUAGE, "hi");
                                            } else {
                                                values.put(Constants.COLUMN_STORY_LANGUAGE, "en");
                                            }
                                        }
                                    }
                                    if (jsonObject.has("content")) {
                                        values.put(Constants.COLUMN_STORY, jsonObject.getString("content"));
                                    }
                                    JSONArray attachment_Array = jsonObject.has("attachments") ? jsonObject.getJSONArray("attachments") : new JSONArray();
                                    // Each attachment overwrites the image column, so the last
                                    // attachment's medium URL is kept; an attachment without
                                    // images or medium throws and ends this category's remaining
                                    // posts.
                                    for (int j = 0; j < attachment_Array.length(); j++) {
                                        JSONObject jsonObject_Attachment = attachment_Array.getJSONObject(j);
                                        JSONObject jsonObject_Images = jsonObject_Attachment.getJSONObject("images");
                                        JSONObject jsonObject_Medium = jsonObject_Images.getJSONObject("medium");
                                        values.put(Constants.COLUMN_STORY_IMAGE, jsonObject_Medium.getString("url"));
                                    }
                                    JSONArray categories_Array = jsonObject.has("categories") ? jsonObject.getJSONArray("categories") : new JSONArray();
                                    // this post's category slugs, comma-separated
                                    String categories = "";
                                    // For slugs "osho" then "zen" this yields "osho,zen"; with no
                                    // categories the empty string is stored.
                                    for (int j = 0; j < categories_Array.length(); j++) {
                                        JSONObject jsonObject_Categories = categories_Array.getJSONObject(j);
                                        if (j == 0)
                                            categories = jsonObject_Categories.getString("slug");
                                        else
                                            categories = categories + "," + jsonObject_Categories.getString("slug");
                                    }
                                    values.put(Constants.COLUMN_STORY_SOURCE, categories);
                                    Log.e("MainActivity", "values =" + values);
                                    // The id comes from getInt, so the quoted value is plain
                                    // digits and matches the text form stored in COLUMN_STORY_ID
                                    // above.
                                    String selection = Constants.COLUMN_STORY_ID + " = '" + String.valueOf(jsonObject.getInt("id")) + "'";
                                    // An existing row with this id is updated; otherwise a new row
                                    // is inserted, so repeated downloads do not duplicate stories.
                                    Cursor cursor = context.getContentResolver().query(Constants.CONTENT_STORY, null, selection, null, null);
                                    if (cursor.getCount() > 0) {
                                        context.getContentResolver().update(Constants.CONTENT_STORY, values, selection, null);
                                    } else {
                                        context.getContentResolver().insert(Constants.CONTENT_STORY, values);
                                    }
                                    cursor.close();
                                    // A full-table query made only to log the running story count.
                                    Cursor cursor_StoryCount = context.getContentResolver().query(Constants.CONTENT_STORY, null, null, null, null);
                                    Log.e("cursor_Count", "==" + cursor_StoryCount.getCount());
                                    cursor_StoryCount.close();
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any JSON or provider exception lands here and drops the rest of this
                    // category's posts, keeping rows already written.
                    Log.e("callCategoryApiMethod", "errorr==" + e.getMessage());
                }
                // This runs after the catch as well, so a bad response skips the rest of that
                // category but does not stop the chain. The dialog is dismissed after the last
                // category, or by a failed request below.
                if (index + 1 < array_Category.size()) {
                    // The next request starts from this callback, not from a loop, so the stack
                    // does not grow; with nine categories, index 8's response dismisses the
                    // dialog.
                    callCategoryApiMethod(context, index + 1, array_Category.get(index + 1).getCategory_Id(), array_Category.get(index + 1).getCategory_Name());
                } else {
                    downloading_Dialog.dismiss();
                    Log.e("callCategoryApiMethod", "End of API" );
                }

                // Runs after every category response, including ones whose parsing failed, so the
                // list is redrawn once per category as stories arrive.
                Constants.demo_ArrayList = "original";
                AllStoryListFragment.setupRecyclerView(context, Constants.arrayStoryNamesModel);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also requests no further categories, so later categories are
                // never downloaded in this run.
                downloading_Dialog.dismiss();
                Toast.makeText(context, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        MyApplication.getInstance().addToRequestQueue(stringRequest,"callCategoryApiMethod");
    }

    /**
     * Only stores the callback; it sends no request and ignores its other arguments.
     */
    public void callCategoryApi(Activity context, String category_Id, final String category_Name, CallBackResult<String> callBackResult) {
        this.callBackResult = callBackResult;

    }

    /**
     * Rebuilds the list from scratch on each call: the loop bound 9 must match the cases 0 to 8,
     * or a model with no name or id would be added. The name is written as each story's category
     * and the id forms the URL path.
     */
    public static void createCategoryArray() {
        array_Category = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            CategoryModel categoryModel = new CategoryModel();
            switch (i) {
                case 0:
                    categoryModel.setCategory_Name("Humour");
                    categoryModel.setCategory_Id("humour");
                    break;
                case 1:
                    categoryModel.setCategory_Name("Meditation");
                    categoryModel.setCategory_Id("meditation");
                    break;
                case 2:
                    categoryModel.setCategory_Name("Mulla Nasruddin Jokes");
                    categoryModel.setCategory_Id("mulla-nasruddin-jokes");
                    break;
                case 3:
                    categoryModel.setCategory_Name("Osho");
                    categoryModel.setCategory_Id("osho");
                    break;
                case 4:
                    categoryModel.setCategory_Name("Osho jokes – Mulla Nasruddin");
                    categoryModel.setCategory_Id("osho-jokes-mulla-nasruddin");
                    break;
                case 5:
                    categoryModel.setCategory_Name("Spiritual");
                    categoryModel.setCategory_Id("spiritual");
                    break;
                case 6:
                    categoryModel.setCategory_Name("Spirituality");
                    categoryModel.setCategory_Id("spirituality");
                    break;
                case 7:
                    categoryModel.setCategory_Name("Sufi");
                    categoryModel.setCategory_Id("sufi");
                    break;
                case 8:
                    categoryModel.setCategory_Name("Zen");
                    categoryModel.setCategory_Id("zen");
                    break;
            }
            array_Category.add(categoryModel);
        }
    }

    /**
     * Replaces any earlier dialog and must be called with a live Activity before the download
     * chain starts.
     */
    public static void createDialog(Activity context) {
        downloading_Dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        downloading_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloading_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloading_Dialog.setContentView(R.layout.downloading_dialogue);

        // The dialog is sized to the full screen in pixels, and its transparent background lets
        // the layout cover the whole activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        downloading_Dialog.getWindow().setLayout(width, height);
    }
}
