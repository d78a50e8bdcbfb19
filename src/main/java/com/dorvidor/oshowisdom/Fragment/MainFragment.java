package com.dorvidor.oshowisdom.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.R;

/**
 * Home screen: the story list and the quotes in two tabs. The tab shown decides which of
 * MainActivity's bars is visible, and Constants.current_Pager_Position holds it.
 */
public class MainFragment extends Fragment {
    private ViewPager viewpager_Home;
    private TabLayout tabLayout_Home;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        viewpager_Home = (ViewPager) view.findViewById(R.id.viewpager_Home);
        tabLayout_Home = (TabLayout) view.findViewById(R.id.tabLayout_Home);

        // The child fragment manager creates both tabs with this fragment, so the story list
        // exists as soon as the home screen does.
        viewpager_Home.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        tabLayout_Home.setupWithViewPager(viewpager_Home);
        // Also called when the pager restores its tab on coming back from another screen, after
        // AllStoryListFragment has shown the stories bar.
        viewpager_Home.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBarOfTab(position);
            }
        });
        return view;
    }

    /** Another screen replaces the home screen: the quotes bar belongs to the quotes tab alone. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.ll_Quates.setVisibility(View.GONE);
    }

    /**
     * Tab 0 (stories) shows the formatting bar and the search; tab 1 (quotes) shows the quotes
     * bar.
     */
    private void showBarOfTab(int position) {
        Constants.current_Pager_Position = position;
        MainActivity.ll_TextAndContentFormatting.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        MainActivity.ll_Quates.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (MainActivity.searchItem != null) {
            MainActivity.searchItem.setVisible(position == 0);
        }
    }

    private static class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return AllStoryListFragment.newInstance();
            }
            return ShowQuatesFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Stories" : "Quotes";
        }
    }
}
