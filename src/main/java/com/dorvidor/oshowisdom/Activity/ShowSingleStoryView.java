package com.dorvidor.oshowisdom.Activity;

import android.os.Bundle;

import com.dorvidor.oshowisdom.Common.Constants;

/**
 * Opened by the story notification: the story reader over the one story its extras carry, with
 * the same actions.
 */
public class ShowSingleStoryView extends ShowStoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "service" makes the reader show the extras' story alone, here and again when
        // SettingActivity hands the story back. MainActivity sets it back to "original".
        Constants.demo_ArrayList = "service";
        super.onCreate(savedInstanceState);
    }
}
