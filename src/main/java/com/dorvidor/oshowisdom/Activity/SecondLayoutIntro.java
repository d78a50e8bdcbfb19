/*
 * Runs a five-slide introduction, each slide built from its own layout. Pressing done marks
 * registration as complete by writing register status 1, then opens MainActivity. Because finish()
 * removes the intro, going back from MainActivity does not return to it.
 */
package com.dorvidor.oshowisdom.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Libraries.Gallery.Intro.AppIntro2;
import com.dorvidor.oshowisdom.Libraries.Gallery.Intro.SampleSlide;
import com.dorvidor.oshowisdom.R;

public class SecondLayoutIntro extends AppIntro2 {

    private String strStatus;

    @Override
    public void init(Bundle savedInstanceState) {
        addSlide(SampleSlide.newInstance(R.layout.intro5_2));
        addSlide(SampleSlide.newInstance(R.layout.intro_2));
        addSlide(SampleSlide.newInstance(R.layout.intro2_2));
        addSlide(SampleSlide.newInstance(R.layout.intro3_2));
        addSlide(SampleSlide.newInstance(R.layout.intro4_2));
    }

    @Override
    public void onSlideChanged() {
    }

    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {

        ContentValues values = new ContentValues();
        values.put(Constants.COLUMN_REGISTER_STATUS, 1);

        // If any register row exists, update with no selection sets the status on every row;
        // otherwise one row is inserted. Either way, every row ends with status 1.
        Cursor cursor_Count = getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
        if (cursor_Count.getCount() > 0) {
            getContentResolver().update(Constants.CONTENT_REGISTER, values, null, null);
        } else {
            getContentResolver().insert(Constants.CONTENT_REGISTER, values);
        }
        cursor_Count.close();
        loadMainActivity();
    }

    private void loadMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }
}
