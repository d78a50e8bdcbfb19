package com.dorvidor.oshowisdom.Fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Adapter.TagListAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.R;
import com.dorvidor.oshowisdom.controller.CategoryController;

import java.util.ArrayList;

/**
 * Chooses the languages and tags the story list shows. Apply saves them as one filter row, each
 * column comma-separated, which AllStoryListFragment.setupRecyclerView reads back.
 */
public class FilterFragment extends Fragment {
    /**
     * The chosen tags, comma-separated; TagListAdapter adds and removes them.
     */
    public static String strTag = "";
    private CheckBox cb_English, cb_Hindi;
    private RecyclerView rv_Tags;
    private Button bt_Apply;

    public static FilterFragment newInstance() {
        Bundle args = new Bundle();
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        cb_English = (CheckBox) view.findViewById(R.id.cb_English);
        cb_Hindi = (CheckBox) view.findViewById(R.id.cb_Hindi);
        rv_Tags = (RecyclerView) view.findViewById(R.id.rv_Tags);
        bt_Apply = (Button) view.findViewById(R.id.bt_Apply);
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.GONE);
        MainActivity.ll_Quates.setVisibility(View.GONE);
        if (MainActivity.searchItem != null) {
            MainActivity.searchItem.setVisible(false);
        }

        // Every tag row starts unticked, so the chosen tags start empty too.
        strTag = "";
        ArrayList<String> arrayTagName = new ArrayList<>();
        for (int i = 0; i < CategoryController.array_Category.size(); i++) {
            arrayTagName.add(CategoryController.array_Category.get(i).getCategory_Name());
        }
        rv_Tags.setLayoutManager(new LinearLayoutManager(rv_Tags.getContext()));
        rv_Tags.setAdapter(new TagListAdapter(getActivity(), arrayTagName));

        bt_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilter();
                // Back to the home screen, which rebuilds the story list from the new row.
                Constants.select_Recycle = "fragment";
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        return view;
    }

    /**
     * With no language ticked both are saved, as the list uses both when no row exists. No tag
     * ticked saves an empty tag, which matches every category.
     */
    private void saveFilter() {
        String strLanguage = "";
        if (cb_English.isChecked()) {
            strLanguage = "en";
        }
        if (cb_Hindi.isChecked()) {
            strLanguage = strLanguage.isEmpty() ? "hi" : strLanguage + ",hi";
        }
        if (strLanguage.isEmpty()) {
            strLanguage = "en,hi";
        }
        ContentValues values = new ContentValues();
        values.put(Constants.COLUMN_STORY_LANGUAGE, strLanguage);
        values.put(Constants.COLUMN_STORY_CATEGORY, strTag);
        getActivity().getContentResolver().insert(Constants.CONTENT_FILTER, values);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("FilterFragment");
    }
}
