/*
 * Starts the app's splash screen. On first creation it adds the splash fragment to the lay_main
 * container; after a recreation the fragment manager restores it instead. It then reads the
 * register table and deletes every story row when that table is empty or its last row's database
 * status is null or "0". Each creation then schedules the 8 and 20 alarms through
 * SampleAlarmReceiver. The static lay_main is the one piece of shared state: other classes reach
 * the container through it, and onDestroy clears it.
 */
package com.dorvidor.oshowisdom.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Fragment.SplashOshoFragment;
import com.dorvidor.oshowisdom.R;
import com.dorvidor.oshowisdom.services.SampleAlarmReceiver;

import io.codetail.widget.RevealFrameLayout;

public class SplashRevealActivity extends AppCompatActivity {

    private ImageView iv_Logo, iv_Logo_Small;
    private Animation zoomAnimation, zoomOutAnimation, alphaAnimation;
    private RelativeLayout awesome_card;
    private float pixelDensity;
    private RevealFrameLayout revealFrameLayout;
    public static FrameLayout lay_main;

    boolean hidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_reveal);

        // Static so other classes can reach this container; it points at this activity's view
        // until replaced or until this activity is destroyed.
        lay_main = (FrameLayout) findViewById(R.id.lay_main);
        // On recreation the fragment manager has already restored the splash fragment.
        if (savedInstanceState == null) {
            addFragment(lay_main.getId(), SplashOshoFragment.newInstance());
        }

        awesome_card = (RelativeLayout) findViewById(R.id.awesome_card);
        iv_Logo_Small = (ImageView) findViewById(R.id.iv_Logo_Small);
        iv_Logo = (ImageView) findViewById(R.id.iv_Logo);

        revealFrameLayout = (RevealFrameLayout) findViewById(R.id.revealFrameLayout);

        // The register table decides whether cached stories survive; a count of 0 means no
        // register row exists yet.
        Cursor cursor_Count = getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
        Log.e("SplashRevealActivity", "cursor_Count  =" + cursor_Count.getCount());
        if (cursor_Count.getCount() > 0) {
            Log.e("SplashRevealActivity", "cursor_Count  =" + cursor_Count.getCount());
            // Only the last register row counts; earlier rows are never read.
            cursor_Count.moveToLast();

            Log.e("SplashRevealActivity", "COLUMN_DATABASE_STATUS  =" + cursor_Count.getString(cursor_Count.getColumnIndex(Constants.COLUMN_DATABASE_STATUS)));
            // Stories are cleared when the database status is missing or "0"
            if (cursor_Count.getString(cursor_Count.getColumnIndex(Constants.COLUMN_DATABASE_STATUS)) == null
                    || cursor_Count.getString(cursor_Count.getColumnIndex(Constants.COLUMN_DATABASE_STATUS)).matches("0")) {
                // A null selection deletes every row behind the story URI, not just stale ones.
                getContentResolver().delete(Constants.CONTENT_STORY, null, null);
                Log.e("SplashRevealActivity", "if");
            }
        } else {
            // An empty register gets the same treatment as a status of "0": all stories are
            // deleted.
            Log.e("SplashRevealActivity", "else");
            getContentResolver().delete(Constants.CONTENT_STORY, null, null);
        }
        cursor_Count.close();
        // Runs on every onCreate, recreations included, so both alarms are set again each time the
        // activity is built.
        setDailyNotification();
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

    }

    @Override
    protected void onDestroy() {
        // Lets go of this activity's view unless a newer instance has already replaced it.
        if (lay_main == findViewById(R.id.lay_main)) {
            lay_main = null;
        }
        super.onDestroy();
    }


    private void setDailyNotification() {
        SampleAlarmReceiver alarmReceiver = new SampleAlarmReceiver();
        alarmReceiver.setAlarm8(this);
        alarmReceiver.setAlarm20(this);
    }

    /**
     * Uses add rather than replace, so anything already in the frame stays beneath the new
     * fragment.
     */
    public void addFragment(int frame, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String current_Tag;
        // When the back stack has entries, the caller's fragment is dropped and the fragment
        // tagged with the top entry's name is added in its place. With an empty back stack the
        // argument is added as given.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            current_Tag = backEntry.getName();
            fragment = getSupportFragmentManager().findFragmentByTag(current_Tag);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commit only schedules the transaction; the fragment is attached later on the main
        // thread, not before this method returns.
        ft.add(frame, fragment).commit();
    }

}
