/*
 * Splash screen that plays a text animation and then, once a countdown ends, opens the next screen
 * based on the register status in the last row of the register content provider. The flow is timed
 * in steps: onCreate posts show() after one second, show() plays the animation and starts the
 * five-second timer, and onFinish queries the provider. A status of "1" opens MainActivity; any
 * other status, or an empty table, opens SecondLayoutIntro. onDestroy cancels both the posted
 * runnable and the timer.
 */
package com.dorvidor.oshowisdom.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.CookieThumperSample;
import com.dorvidor.oshowisdom.R;

import su.levenetc.android.textsurface.TextSurface;

public class SplashActivity extends AppCompatActivity {


    private TextSurface textSurface;
    /**
     * Counts down 5000 ms with 1000 ms ticks; only onFinish does any work.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish()
        {
            // finish() only marks the activity to close, so the query and startActivity below
            // still run; the repeated calls inside the branches change nothing.
            finish();
            Cursor cursor=getContentResolver().query(Constants.CONTENT_REGISTER,null,null,null,null);
            if (cursor.getCount()>0)
            {
                finish();
                cursor.moveToLast();
                String register_Status=cursor.getString(cursor.getColumnIndex(Constants.COLUMN_REGISTER_STATUS));
                // Exact match on the string "1".
                if (register_Status.matches("1"))
                {

                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else
                {
                    startActivity(new Intent(SplashActivity.this, SecondLayoutIntro.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
            else
            {
                finish();
                startActivity(new Intent(SplashActivity.this, SecondLayoutIntro.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            cursor.close();


        }
    };
    private final Runnable showText = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        textSurface = (TextSurface) findViewById(R.id.text_surface);
        // Starts the animation one second after layout; the handle is kept so onDestroy can remove
        // it.
        textSurface.postDelayed(showText, 1000);
    }

    /** Back or a rotation ends this screen: nothing it scheduled may open the next one. */
    @Override
    protected void onDestroy() {
        textSurface.removeCallbacks(showText);
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void show()
    {
        textSurface.reset();
        CookieThumperSample.play(textSurface, getAssets());
        countDownTimer.start();

    }
}
