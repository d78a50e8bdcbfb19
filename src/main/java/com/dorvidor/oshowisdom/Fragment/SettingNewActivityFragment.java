package com.dorvidor.oshowisdom.Fragment;

import android.os.Bundle;

/**
 * The reading settings screen as SettingActivity shows it, opened from a story; SettingActivity's
 * back then reopens the story.
 */
public class SettingNewActivityFragment extends SettingNewFragment {

    public static SettingNewActivityFragment newInstance() {
        Bundle args = new Bundle();
        SettingNewActivityFragment fragment = new SettingNewActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
