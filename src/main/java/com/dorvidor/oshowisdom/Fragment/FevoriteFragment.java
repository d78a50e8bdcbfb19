/*
 * Shows the stories the user marked as favorite in a vertical list, and paints the screen
 * background from the latest saved reading setting. onCreateView inflates the layout and switches
 * shared views on MainActivity through its static fields. It then loads the matching stories from
 * the story content provider into the shared Constants.arrayStoryNamesModel, and only after that
 * applies the color. The list is rebuilt on every view creation, and an empty result shows a
 * placeholder message instead of an adapter.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Adapter.StoryListAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Model.StoryDetailsModel;
import com.dorvidor.oshowisdom.R;

public class FevoriteFragment extends Fragment {
    private RecyclerView recyclerview;
    private LinearLayout ll_MainLayout;
    private ColorDrawable colorDrawable;
    private String strMode;
    private String strColor;
    private String strBgcolor;
    private String strSelection;
    private TextView tv_No_Favorite_Story;

    public FevoriteFragment() {
    }

    public static FevoriteFragment newInstance() {
        // The Bundle attached here is empty, and nothing in this class reads arguments back.
        FevoriteFragment fragment = new FevoriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheese_list, container, false);
        recyclerview= (RecyclerView) view.findViewById(R.id.recyclerview);
        ll_MainLayout = (LinearLayout) view.findViewById(R.id.ll_MainLayout);
        tv_No_Favorite_Story = (TextView)view.findViewById(R.id.tv_No_Favorite_Story);

        // These are static members of MainActivity, so they have to be assigned before this view
        // is created or these calls fail with a null reference.
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.VISIBLE);
        MainActivity.ll_Quates.setVisibility(View.GONE);
        MainActivity.searchItem.setVisible(true);
        // Both helpers use the views looked up above, so they must run after the findViewById
        // calls.
        setupRecyclerView(recyclerview);
        setBackgroundAndFont();
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Matches rows whose favorite column equals the text '1', building a clause like "<column>
        // ='1'" with no selection arguments.
        String selection = Constants.COLUMN_MY_FEVORITE +" ='"+1+"'";
        // The list is a static shared by other code, so it is cleared first to keep repeated
        // visits from adding the same rows twice; afterwards it holds only favorites.
        Constants.arrayStoryNamesModel.clear();
        Cursor cursor = getActivity().getContentResolver().query(Constants.CONTENT_STORY,
                null, selection, null, null);

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The cursor starts before the first row, so each moveToNext lands on the next
                // row, and getCount bounds the loop.
                cursor.moveToNext();
                StoryDetailsModel storyNamesModel = new StoryDetailsModel();
                storyNamesModel.setStoryName(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_NAME)));
                storyNamesModel.setStorySource(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_SOURCE)));
                storyNamesModel.setStoryImage(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_IMAGE)));
                storyNamesModel.setStory(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY)));
                storyNamesModel.setStory_Id(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_ID)));
                storyNamesModel.setStory_Language(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_LANGUAGE)));
                storyNamesModel.setLikeCount(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_LIKE_COUNT)));
                storyNamesModel.setComment_Count(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_STORY_COMMENT_COUNT)));
                storyNamesModel.setFevorite(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_MY_FEVORITE)));
                Constants.arrayStoryNamesModel.add(storyNamesModel);
            }
        }
        // Closing is safe here because the models hold copied strings, not cursor references.
        cursor.close();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        // With no favorites no adapter is set, so the freshly created list stays empty and the
        // placeholder text is shown.
        if(Constants.arrayStoryNamesModel.size() > 0){
            tv_No_Favorite_Story.setVisibility(View.GONE);
            recyclerView.setAdapter(new StoryListAdapter(getActivity(),Constants.arrayStoryNamesModel));
        }else {
            tv_No_Favorite_Story.setVisibility(View.VISIBLE);
        }

    }

    private void setBackgroundAndFont() {
        Cursor cursorSetFont  = getActivity().getContentResolver().query(Constants.CONTENT_SETTING, null, null, null, null);

        if (cursorSetFont.getCount() > 0) {
            // The settings table may hold several rows; only the last one is applied.
            cursorSetFont.moveToLast();
            // When the mode is null, colorDrawable keeps its earlier value, which is null on first
            // creation, and that value is still passed to setBackground below.
            if (cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE))!= null) {
                strMode = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE));
                // matches needs the whole string to equal "day", so any other value takes the
                // swapped branch. With stored text "#000000" and background "#FFFFFF", day mode
                // gives a white background and any other mode a black one.
                if (strMode.matches("day")) {
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                    // Color.parseColor throws IllegalArgumentException if the stored string is not
                    // a color it can parse.
                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR))));
                } else {
                    // Night mode swaps the stored text and background colors
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                    colorDrawable = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR))));
                }
            }
            // The background is only touched when at least one settings row exists.
            ll_MainLayout.setBackground(colorDrawable);
        }
        cursorSetFont.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen from another one is counted again.
        MyApplication.getInstance().trackScreenView("FavoriteFragment");
    }
}
