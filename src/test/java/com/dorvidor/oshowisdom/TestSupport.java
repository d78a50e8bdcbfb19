package com.dorvidor.oshowisdom;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.controller.CategoryController;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper, waiting for Volley, tapping the drawer. */
final class TestSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (frames too, even paused ones) until done, or fails after 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the category download's dialog closes; returns the slugs asked, in order. */
    static List<String> awaitDownload(BackendStandIn server) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        do {
            idle();
            Thread.sleep(20);
        } while (CategoryController.downloading_Dialog.isShowing() && System.currentTimeMillis() < deadline);
        List<String> asked = new ArrayList<>();
        for (String path : server.requestedPaths()) {
            if (path.startsWith("/oshowisdom/")) asked.add(path.split("/")[2]);
        }
        return asked;
    }

    /** A stored story (with no language, so no list shows it): MainActivity downloads nothing. */
    static void storeStory() {
        ContentValues story = new ContentValues();
        story.put(Constants.COLUMN_STORY_ID, "1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.CONTENT_STORY, story);
    }

    /** Creates and binds the list's row at position; returns its view. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps MainActivity's drawer row n; returns the activity it started, if any. */
    static Intent drawer(MainActivity main, int n) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.main_recycler);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1200);
        drawer.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
