/*
 * Stores the layout id in the fragment's arguments, which the system keeps when it recreates the
 * fragment, and inflates that layout on every onCreateView.
 */
package com.dorvidor.oshowisdom.Libraries.Gallery.Intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One intro page: shows the layout whose id it was created with.
 */
public class SampleSlide extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public static SampleSlide newInstance(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        SampleSlide sampleSlide = new SampleSlide();
        sampleSlide.setArguments(args);
        return sampleSlide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Slides must be made through newInstance, the only place shown that sets the arguments
        // read here.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
