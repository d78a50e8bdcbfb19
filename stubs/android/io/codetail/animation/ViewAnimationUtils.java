// Stand-in for the circular-reveal backport's ViewAnimationUtils: hands on to the platform reveal via SupportAnimator.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
            float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
