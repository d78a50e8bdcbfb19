package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text, a Font Awesome glyph string such as @string/heart, with the
 * Font Awesome font from assets.
 */
public class TextAwesome extends TextView {

    private static Typeface fontAwesome;

    public TextAwesome(Context context) {
        super(context);
        init(context);
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        setTypeface(fontAwesome);
    }
}
