package com.dorvidor.oshowisdom.Libraries.Gallery.Intro;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * <p>Fade PageTransformer can be applied to ViewPager as below.</p>
 * <pre>{@literal
 *  ViewPager pager = (ViewPager) findViewById(getClickableViewPagerId());
 *  pager.setPageTransformer(true, new FadePageTransformer());
 * }</pre>
 */
class FadePageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(final View view, final float position) {
        // Cancels the pager's own sideways slide so each page stays in place and only its alpha
        // changes, which makes the swipe look like a cross-fade.
        view.setTranslationX(view.getWidth() * -position);

        // Pages a full width or more off centre are hidden and stop taking taps.
        if (position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);
            view.setClickable(false);

        } else if (position == 0.0F) {
            view.setAlpha(1.0F);
            view.setClickable(true);

        } else {
            // position is between -1.0F & 0.0F OR 0.0F & 1.0F
            view.setAlpha(1.0F - Math.abs(position));
        }
    }
}
