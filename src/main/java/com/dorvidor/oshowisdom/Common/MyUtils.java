package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.text.Html;

import java.util.Random;

public class MyUtils {

    /**
     * Display height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A random number from min up to, but not including, max; (0, count) gives a cursor position.
     */
    public static int getRandomNumber(int min, int max) {
        return min + new Random().nextInt(max - min);
    }

    /**
     * The story text is HTML: the tags are dropped and the plain text cut to at most length
     * characters.
     */
    public static String getSpecificLengthString(String text, int length) {
        String plain = Html.fromHtml(text).toString().trim();
        return plain.length() > length ? plain.substring(0, length) : plain;
    }
}
