// Stand-in for the circular-reveal backport's RevealFrameLayout: a plain FrameLayout (the reveal itself is drawn by the platform).
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context) { super(context); }
    public RevealFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
