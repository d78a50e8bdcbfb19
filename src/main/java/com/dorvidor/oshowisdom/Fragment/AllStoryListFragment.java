/*
 * Shows the story list. setupRecyclerView refills the list it is given from the story provider
 * when Constants.demo_ArrayList is "original". It builds a SQL selection from the newest filter
 * row's languages and categories, then binds the list to the RecyclerView or shows an empty
 * message. It is static and works through static view fields, so onCreateView must assign
 * recyclerview and tv_No_Favorite_Story before any call. onCreateView sets controls owned by
 * MainActivity, decides whether the list is reloaded, then applies the newest saved colours.
 * onResume reports the screen view.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Adapter.StoryListAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.InternetConnectionDetector;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Model.StoryDetailsModel;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;

import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_BACKGROUND_COLOR;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_MY_FEVORITE;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_CATEGORY;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_COMMENT_COUNT;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_ID;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_IMAGE;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_LANGUAGE;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_LIKE_COUNT;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_NAME;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_STORY_SOURCE;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_TEXT_COLOR;
import static com.dorvidor.oshowisdom.Common.Constants.COLUMN_TEXT_MODE;
import static com.dorvidor.oshowisdom.Common.Constants.CONTENT_FILTER;
import static com.dorvidor.oshowisdom.Common.Constants.CONTENT_SETTING;
import static com.dorvidor.oshowisdom.Common.Constants.CONTENT_STORY;

public class AllStoryListFragment extends Fragment {
    /**
     * Static so the static setupRecyclerView can reach it; each onCreateView replaces it with the
     * newly inflated view.
     */
    private static RecyclerView recyclerview;
    private static TextView tv_No_Favorite_Story;
    /**
     * Colour strings from the last settings row, set by setBackgroundAndFont; in any mode other
     * than day the two stored colours are swapped.
     */
    private static String strMode,strBgcolor,strColor;
    /**
     * Built in setBackgroundAndFont; stays null on a fresh fragment until a settings row with a
     * text mode has been read.
     */
    private ColorDrawable colorDrawable;
    private LinearLayout ll_MainLayout;
    /**
     * Language codes from the filter row split on commas, e.g. "en,hi" gives {"en","hi"}; each
     * becomes one OR term of the selection.
     */
    private static String[] strLanguage;
    /**
     * Category words from the filter row; an empty array leaves the category clause out of the
     * selection.
     */
    private static String[] strTag;
    private static String strSelection;

    @SuppressWarnings("unused")
    public static AllStoryListFragment newInstance() {
        Bundle args = new Bundle();
        AllStoryListFragment fragment = new AllStoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reloads the given list from the story provider only when Constants.demo_ArrayList equals
     * "original"; any other value shows the list as passed in. Requires the static views to have
     * been set by onCreateView.
     */
    public static void setupRecyclerView(final Activity context, ArrayList<StoryDetailsModel> arrayStoryNamesModel) {
        if(Constants.demo_ArrayList.matches("original")) {
            // Read the latest language/category filter, falling back to defaults
            Cursor cursorFilter = context.getContentResolver().query(CONTENT_FILTER, null, null, null, null);
            // moveToLast picks the newest filter row when several exist.
            if (cursorFilter.getCount() > 0) {
                cursorFilter.moveToLast();
                strLanguage =cursorFilter.getString(cursorFilter.getColumnIndex(COLUMN_STORY_LANGUAGE)).split(",");
                strTag = cursorFilter.getString(cursorFilter.getColumnIndex(COLUMN_STORY_CATEGORY)).split(",");
            } else {
                // Without a filter row, English and Hindi stories of any category are selected.
                strLanguage = new String[]{"en","hi"};
                strTag =  new String[]{};
                Log.e("","");

            }
            cursorFilter.close();
            // The list is emptied in place, so the caller's list (Constants.arrayStoryNamesModel
            // from onCreateView) is refilled rather than replaced.
            arrayStoryNamesModel.clear();
            if(arrayStoryNamesModel==null)
            {
                arrayStoryNamesModel= Constants.arrayStoryNamesModel;
            }
            String newquery = "";
            // Only the allStories mode builds a selection; otherwise newquery stays empty and the
            // query below gets an empty selection string.
            if (Constants.strStory.matches("allStories")) {

            // Languages are joined with OR inside parentheses. For {"en","hi"} this gives
            // (COLUMN_STORY_LANGUAGE ='en' OR COLUMN_STORY_LANGUAGE ='hi'), with each column name
            // taken from its constant.
            for (int i = 0; i < strLanguage.length; i++) {
                if (i == 0) {
                    newquery = newquery + "(" + COLUMN_STORY_LANGUAGE + " ='" + strLanguage[i]+"'";
                } else {
                    newquery = newquery + " OR " + COLUMN_STORY_LANGUAGE + " ='" + strLanguage[i]+"'";
                }
            }
            // The closing bracket makes the category clause below combine with the whole language
            // group rather than only its last OR term.
            newquery = newquery + ")";
            // Categories are matched as substrings, joined with OR inside parentheses and ANDed to
            // the languages, so {"love","zen"} adds AND (COLUMN_STORY_CATEGORY like '%love%' OR
            // COLUMN_STORY_CATEGORY like '%zen%').
            if (strTag.length >0) {
                for (int j = 0; j < strTag.length; j++) {
                    if (j == 0) {
                        newquery = newquery + " AND (" + COLUMN_STORY_CATEGORY + " like  '%" + strTag[j]+"%'";
                    } else {
                        newquery = newquery + " OR "+COLUMN_STORY_CATEGORY + " like  '%" + strTag[j]+"%'";
                    }
                }
                newquery = newquery + ")";

            }
            }

            // Ids of stories already in the list, compared as strings with each row's id so
            // repeats can be skipped.
            ArrayList<String> arr_onlyid = new ArrayList<String>();
            for (int l = 0; l < arrayStoryNamesModel.size(); l++) {
                arr_onlyid.add(arrayStoryNamesModel.get(l).getStory_Id()+"");
            }
            Log.e("newquery", "===" + newquery);
            Cursor cursor = context.getContentResolver().query(CONTENT_STORY, null, newquery, null, null);
            Log.e("cursor", "===" + cursor.getCount());
            // Each row becomes one StoryDetailsModel; every field is read as a string, the like
            // and comment counts included.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    StoryDetailsModel storyDetailsModel = new StoryDetailsModel();
                    storyDetailsModel.setStoryName(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_NAME)));
                    storyDetailsModel.setStorySource(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_SOURCE)));
                    storyDetailsModel.setStoryImage(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_IMAGE)));
                    storyDetailsModel.setStory(cursor.getString(cursor.getColumnIndex(COLUMN_STORY)));
                    storyDetailsModel.setStory_Id(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_ID)));
                    storyDetailsModel.setStory_Language(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_LANGUAGE)));
                    storyDetailsModel.setLikeCount(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_LIKE_COUNT)));
                    storyDetailsModel.setFevorite(cursor.getString(cursor.getColumnIndex(COLUMN_MY_FEVORITE)));
                    storyDetailsModel.setComment_Count(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_COMMENT_COUNT)));
                    // With no known ids every row is added; otherwise a row whose id is already
                    // listed is skipped.
                    if (arr_onlyid.size() > 0) {
                        if (!arr_onlyid.contains(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_ID)))) {
                            arrayStoryNamesModel.add(storyDetailsModel);
                        }
                    } else {
                        arrayStoryNamesModel.add(storyDetailsModel);
                    }
                }
            }
            cursor.close();
        }




        // A new layout manager and adapter are set on each call, so the view is rebuilt from the
        // current contents of arrayStoryNamesModel.
        recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext()));
        recyclerview.setHasFixedSize(true);
        StoryListAdapter storyListAdapter = new StoryListAdapter(context, arrayStoryNamesModel);
        // An empty list hides the RecyclerView and shows the message view instead; the adapter is
        // still attached below.
        if(arrayStoryNamesModel.size()>0)
        {
            recyclerview.setVisibility(View.VISIBLE);
            tv_No_Favorite_Story.setVisibility(View.GONE);

        }
        else
        {
            tv_No_Favorite_Story.setVisibility(View.VISIBLE);
            tv_No_Favorite_Story.setText("No data available");
            recyclerview.setVisibility(View.GONE);
        }
        recyclerview.setAdapter(storyListAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The views are found before setupRecyclerView runs, because it uses the static
        // recyclerview and tv_No_Favorite_Story.
        View view = inflater.inflate(R.layout.fragment_cheese_list, container, false);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        tv_No_Favorite_Story = (TextView) view.findViewById(R.id.tv_No_Favorite_Story);
        ll_MainLayout = (LinearLayout) view.findViewById(R.id.ll_MainLayout);
        // Shows the formatting bar and hides the quotes bar, both static views of MainActivity.
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.VISIBLE);
        MainActivity.ll_Quates.setVisibility(View.GONE);
        // Search is made visible for this list; searchItem is checked for null first.
        if(MainActivity.searchItem != null){
            MainActivity.searchItem.setVisible(true);
        }

        // In "fragment" mode the list is reloaded from the database. Otherwise it is reloaded only
        // when offline, and online the current demo_ArrayList value decides, which can skip the
        // reload.
        if (Constants.select_Recycle.matches("fragment")) {
            Constants.demo_ArrayList = "original";
            setupRecyclerView(getActivity(),Constants.arrayStoryNamesModel);
        } else {
            if (!InternetConnectionDetector.isConnectingToInternet(getActivity(),false)) {
                Constants.demo_ArrayList = "original";
            }
            setupRecyclerView(getActivity(),Constants.arrayStoryNamesModel);
        }
        // Runs after the list is set up, so the newest saved colours are applied to ll_MainLayout.
        setBackgroundAndFont();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen by name on each resume, not only when the fragment is first created.
        MyApplication.getInstance().trackScreenView("AllStoryListFragment");
    }

    /**
     * Reads the last settings row. In day mode the text and background colours are used as stored;
     * in other modes they are swapped, so the stored text colour becomes the background. A null
     * mode still calls setBackground with the previous colorDrawable. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void setBackgroundAndFont() {
        Cursor cursorSetFont = getActivity().getContentResolver().query(CONTENT_SETTING, null, null, null, null);
        // With no settings row the background is left as it is.
        if (cursorSetFont.getCount() > 0) {
            cursorSetFont.moveToLast();
            if (cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_TEXT_MODE)) != null) {
                strMode = cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_TEXT_MODE));
                if (strMode.matches("day")) {

                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_TEXT_COLOR));
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_BACKGROUND_COLOR));
                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_BACKGROUND_COLOR))));
                } else {
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_TEXT_COLOR));
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_BACKGROUND_COLOR));
                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(COLUMN_TEXT_COLOR))));
                }
            }
            ll_MainLayout.setBackground(colorDrawable);
        }
        cursorSetFont.close();
    }
}
