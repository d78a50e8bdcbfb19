/*
 * Hosts the settings fragment under a toolbar. Leaving by Back or Up does not just close this
 * screen. It starts ShowStoryActivity again, passing on the story extras this activity was started
 * with, sets the shared Constants fields, then finishes.
 */
package com.dorvidor.oshowisdom.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.SettingNewActivityFragment;
import com.dorvidor.oshowisdom.R;

public class SettingActivity extends AppCompatActivity {

    private FrameLayout lay_main;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        lay_main = (FrameLayout) findViewById(R.id.fragment_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager has already restored the settings fragment.
        if (savedInstanceState == null) {
            addFragment(lay_main.getId(), SettingNewActivityFragment.newInstance());
        }

    }

    /**
     * Every item is reported as handled. Up goes through onBackPressed, so it reopens the story
     * screen just as Back does.
     */
    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        Log.e("finish", "finish");
        Log.e("intent", "intent");
        // Each value passed on is copied from this activity's own intent, and a missing extra
        // arrives as null. The exceptions are pager_Count and strStoryId: the string concatenation
        // turns a missing value into the text "null".
        Intent intent = new Intent(this, ShowStoryActivity.class);
        Log.e("putExtra", "putExtra");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callFromActivity", "back");
        Log.e("select_Recycle", "select_Recycle");
        intent.putExtra("storyName", getIntent().getStringExtra("storyName"));
        intent.putExtra("story_Id", getIntent().getStringExtra("story_Id"));
        intent.putExtra("story", getIntent().getStringExtra("story"));

        Constants.pager_Count = R.string.position;
        intent.putExtra("pager_Count", "" + getIntent().getStringExtra("pager_Count"));
        intent.putExtra("strStoryId", "" + getIntent().getStringExtra("strStoryId"));
        intent.putExtra("image", getIntent().getStringExtra("image"));
        intent.putExtra("storySource", getIntent().getStringExtra("storySource"));
        intent.putExtra("storyLanguage", getIntent().getStringExtra("storyLanguage"));
        Constants.select_Recycle = "activity";

        Log.e("startActivity", "startActivity");
        startActivity(intent);
        // The story screen opened above takes this one's place, so the back stack does not grow.
        finish();
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_exit);
        Log.e("done", "done");
    }

    /**
     * Adds the fragment to the container without a back-stack entry. When the back stack is not
     * empty, the fragment passed in is swapped for the one tagged with the top entry's name, and
     * that fragment is added instead.
     */
    public void addFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            String fragmntTag = entry.getName();
            fragment = getSupportFragmentManager().findFragmentByTag(fragmntTag);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment).commit();
    }
}
