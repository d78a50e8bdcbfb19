/*
 * Builds the pager only after init has run, so the slides a subclass passes to addSlide during
 * init fix the number of indicator dots and which position counts as last. The pager adapter reads
 * the shared fragments list by position. Every page change updates the dots, swaps Next for Done
 * on the last page and then calls onSlideChanged. Next asks the pager for the following page,
 * while Done only calls onDonePressed, which leaves the activity open unless the subclass ends it.
 */
package com.dorvidor.oshowisdom.Libraries.Gallery.Intro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro pager: subclasses add their slides in init. Next moves one slide on, Done shows on the last
 * slide and ends the intro through onDonePressed.
 */
public abstract class AppIntro2 extends AppCompatActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private TextView nextButton, doneButton;
    private IndicatorController indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout2);
        pager = (ViewPager) findViewById(R.id.view_pager);
        nextButton = (TextView) findViewById(R.id.next);
        doneButton = (TextView) findViewById(R.id.done);

        // Must run before the indicator below counts fragments.size() to make its dots.
        init(savedInstanceState);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        pager.setPageTransformer(true, new FadePageTransformer());

        // newInstance must run before initialize, because it creates the LinearLayout that
        // initialize fills with one dot per slide.
        indicator = new DotIndicatorController();
        ((FrameLayout) findViewById(R.id.indicator_container)).addView(indicator.newInstance(this));
        indicator.initialize(fragments.size());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is hidden on the last page, so it cannot ask for a position past the end
                // there. onNextPressed runs after the move has been requested.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                onNextPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectPosition(position);
                showButtons(position);
                onSlideChanged();
            }
        });
        // onPageSelected does not fire for the page shown first, so the buttons are set for
        // position 0 here. With a single slide that page is the last one, and only Done shows.
        showButtons(0);
    }

    private void showButtons(int position) {
        // With three slides, last is position 2: positions 0 and 1 show Next, and position 2 shows
        // Done.
        boolean last = position == fragments.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void addSlide(@NonNull Fragment fragment) {
        fragments.add(fragment);
    }

    public abstract void init(Bundle savedInstanceState);

    public abstract void onSlideChanged();

    public abstract void onNextPressed();

    public abstract void onDonePressed();

    /**
     * A row of dots, one per slide; the selected one is white, the others grey.
     */
    private static class DotIndicatorController implements IndicatorController {
        private LinearLayout dots;
        private int selectedColor = Color.WHITE;
        private int unselectedColor = Color.GRAY;

        @Override
        public View newInstance(@NonNull Context context) {
            dots = new LinearLayout(context);
            return dots;
        }

        @Override
        public void initialize(int pageCount) {
            for (int i = 0; i < pageCount; i++) {
                TextView dot = new TextView(dots.getContext());
                dot.setText("\u25CF ");
                dot.setTextSize(18);
                dots.addView(dot);
            }
            // Matches the pager's first page. selectPosition only recolours, so a colour passed to
            // a setter later shows at the next page change.
            selectPosition(0);
        }

        @Override
        public void selectPosition(int selectedPosition) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                ((TextView) dots.getChildAt(i)).setTextColor(i == selectedPosition ? selectedColor : unselectedColor);
            }
        }

        @Override
        public void setSelectedIndicatorColor(int selectedDrawable) {
            selectedColor = selectedDrawable;
        }

        @Override
        public void setUnselectedIndicatorColor(int unselectedDrawable) {
            unselectedColor = unselectedDrawable;
        }
    }
}
