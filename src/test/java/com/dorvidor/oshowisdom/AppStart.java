/*
 * Drives the app on the main looper by hand. The splash loop advances simulated time in 500 ms
 * steps until the splash starts another activity, and that captured intent then builds
 * MainActivity. The main screen waits on the server's list of requested paths rather than on the
 * UI, pumping the looper between checks so responses reach the views. show lays the window out at
 * a fixed size, collects the texts of shown views and draws the same tree into a PNG. The server
 * is stopped in finally even when a step throws.
 */
package com.dorvidor.oshowisdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.SplashRevealActivity;
import com.dorvidor.oshowisdom.server.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): Robolectric plays the host. It starts the server stand-in, launches
 * the manifest's launcher activity, runs the looper through the splash, builds each activity the
 * app starts, and for each screen prints its visible texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        try {
            Activity activity = Robolectric.buildActivity(SplashRevealActivity.class).setup().get();
            Intent next;
            // Each pass advances 500 ms. Frame 6 captures the splash after 3.5 s, and frames 4, 9
            // and 14 run endRenderAnimations at 2.5 s, 5 s and 7.5 s.
            for (int frame = 0; (next = shadowOf(activity).getNextStartedActivity()) == null; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (frame == 6) show("splash", activity);
                if (frame % 5 == 4) endRenderAnimations(activity.getWindow().getDecorView());
            }
            // Building from the captured intent gives MainActivity the intent the splash actually
            // started.
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
            long deadline = System.currentTimeMillis() + 60000;
            // Polls until at least nine requests under /oshowisdom/ have reached the server or 60
            // s of real time pass. idle runs posted main-thread work, and the sleep gives other
            // threads real time.
            while (server.requestedPaths().stream().filter(p -> p.startsWith("/oshowisdom/")).count() < 9
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more simulated second lets work posted by the last responses finish before the
            // list is counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("stories listed: " + list.getAdapter().getItemCount());
            show("main", activity);
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 720 by 1280 specs give every screen the same size, and layout must follow measure
        // before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Plays the renderer's part: this host has no render thread, so a circular reveal would never
     * report its end; every 2.5 s (the reveals' duration) this ends the ones that are running.
     */
    private static void endRenderAnimations(View view) throws Exception {
        // mRenderNode is a private field of View, read by reflection. endAllAnimators is called on
        // whatever object it holds, and then the same is done for each child.
        Field renderNode = View.class.getDeclaredField("mRenderNode");
        renderNode.setAccessible(true);
        Object node = renderNode.get(view);
        node.getClass().getMethod("endAllAnimators").invoke(node);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endRenderAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add no
        // text.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
