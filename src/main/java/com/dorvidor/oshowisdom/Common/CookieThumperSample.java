/*
 * Builds a four-line title from "Welcome", "to", "Osho" and "Wisdom" and plays it on the given
 * TextSurface as one timed animation. Each line starts fully transparent and sits below the
 * previous one. The animations then reveal, slide, recolour and move the surface between the lines
 * in a fixed order.
 */
package com.dorvidor.oshowisdom.Common;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextBuilder;
import su.levenetc.android.textsurface.TextSurface;
import su.levenetc.android.textsurface.animations.ChangeColor;
import su.levenetc.android.textsurface.animations.Delay;
import su.levenetc.android.textsurface.animations.Parallel;
import su.levenetc.android.textsurface.animations.Rotate3D;
import su.levenetc.android.textsurface.animations.Sequential;
import su.levenetc.android.textsurface.animations.ShapeReveal;
import su.levenetc.android.textsurface.animations.SideCut;
import su.levenetc.android.textsurface.animations.Slide;
import su.levenetc.android.textsurface.animations.TransSurface;
import su.levenetc.android.textsurface.contants.Align;

/**
 * Cookie thumper demo animation
 */

public class CookieThumperSample {

    public static void play(TextSurface textSurface, AssetManager am) {
        // Typeface.createFromAsset throws a RuntimeException if fonts/Lato-Black.ttf is missing
        // from the assets.
        Typeface font = Typeface.createFromAsset(am, "fonts/Lato-Black.ttf");
        Paint paint = new Paint();



        // One Paint carries antialiasing and the font for all four lines. Size and colour are set
        // per line through the builders.
        paint.setAntiAlias(true);
        paint.setTypeface(font);

        // Alpha 0 keeps each line invisible until its reveal runs. Positions are relative, so
        // text2 to text4 each sit below the line built before it.
        Text text = TextBuilder
                .create("Welcome")
                .setPaint(paint)
                .setSize(64)
                .setAlpha(0)
                .setColor(Color.WHITE)
                .setPosition(Align.SURFACE_CENTER)
                .build();

        Text text2 = TextBuilder
                .create("to")
                .setPaint(paint)
                .setSize(44)
                .setAlpha(0)
                .setColor(Color.RED)
                .setPosition(Align.BOTTOM_OF, text)
                .build();
        // Only this line gets a left padding of 170, which shifts "Osho" right relative to the
        // others.
        Text text3 = TextBuilder
                .create("Osho")
                .setPaint(paint)
                .setSize(54)
                .setLeftPadding(170)
                .setAlpha(0)
                .setColor(Color.RED)
                .setPosition(Align.BOTTOM_OF, text2)
                .build();
        Text text4 = TextBuilder
                .create("Wisdom")
                .setPaint(paint)
                .setSize(74)
                .setAlpha(0)
                .setColor(Color.RED)
                .setPosition(Align.BOTTOM_OF, text3)
                .build();
        // Counting each Parallel by its longest branch, the timeline runs 750 + 900 + 1300 + 500 +
        // 750 + 500 + 750 = 5450 ms. In the second step the re-show of "Welcome" starts 300 ms
        // into its 600 ms hide, so the two overlap. "Osho" turns from red to white as it slides
        // in.
        textSurface.play(new Sequential(
                ShapeReveal.create(text, 750, SideCut.show(1), false),
                new Parallel(
                        ShapeReveal.create(text, 600, SideCut.hide(1), false),
                        new Sequential(
                                Delay.duration(300),
                                ShapeReveal.create(text, 600, SideCut.show(1), false)
                        )
                ),
                new Parallel(
                        new TransSurface(500, text2, 32),
                        ShapeReveal.create(text2, 1300, SideCut.show(1), false)
                ),

                Delay.duration(500),
                new Parallel(
                        new TransSurface(750, text3, 32),
                        Slide.showFrom(1, text3, 750),
                        ChangeColor.to(text3, 750, Color.WHITE)
                ),

                Delay.duration(500),
                new Parallel(
                        TransSurface.toCenter(text4, 500),
                Rotate3D.showFromSide(text4, 750, 4)
                )


        ));

    }

}
