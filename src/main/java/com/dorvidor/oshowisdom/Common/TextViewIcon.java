package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon text used in the drawer; draws Font Awesome glyphs like TextAwesome.
 */
public class TextViewIcon extends TextAwesome {

    public TextViewIcon(Context context) {
        super(context);
    }

    public TextViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
