package com.dorvidor.oshowisdom;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalDebugTest {
    @Test
    public void debug() {
        ContentValues story = new ContentValues();
        story.put(Constants.COLUMN_STORY_ID, "1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.CONTENT_STORY, story);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("DBG shown=" + main.getSupportFragmentManager().findFragmentById(R.id.lay_main));
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.main_recycler);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1200);
        RecyclerView.ViewHolder h = drawer.findViewHolderForAdapterPosition(3);
        System.out.println("DBG holder=" + h + " children=" + drawer.getChildCount());
        h.itemView.findViewById(R.id.rl_DrawerItem).performClick();
        System.out.println("DBG after click shown=" + main.getSupportFragmentManager().findFragmentById(R.id.lay_main));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("DBG after idle shown=" + main.getSupportFragmentManager().findFragmentById(R.id.lay_main) + " back=" + main.getSupportFragmentManager().getBackStackEntryCount());
        System.out.println("DBG frags=" + main.getSupportFragmentManager().getFragments());
    }
}
