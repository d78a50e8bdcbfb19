package com.dorvidor.oshowisdom.Libraries.Gallery.Intro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Contract for the intro pager's page indicator dots. The pager sets the page count once and then
 * reports each newly selected page index.
 */
public interface IndicatorController {

    /** Initialize the indicator dots.
     * @param pageCount number of pages.
     */
    void initialize(int pageCount);


    /** Call each time a current page is scrolled.
     * @param selectedPosition Page index selected by user.
     */
    void selectPosition(int selectedPosition);


    /** Returns a reference to an indicator view.
     * @param context Current context.
     * @return Indicator view reference.
     */
    View newInstance(@NonNull Context context);


    /**
     * Set the value to be used for the selected state of an indicator dot.
     * @param selectedDrawable Value used for the selected state of an indicator dot.
     */
    void setSelectedIndicatorColor(int selectedDrawable);


    /**
     * Set the value to be used for the unselected state of an indicator dot.
     * @param unselectedDrawable Value used for the unselected state of an indicator dot.
     */
    void setUnselectedIndicatorColor(int unselectedDrawable);
}
