// Stand-in for the circular-reveal backport's SupportAnimator: wraps the platform circular reveal
// (below API 21, where there is none, a plain ValueAnimator of the same length, so callbacks still come).
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

public class SupportAnimator {
    public interface AnimatorListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }

    private final View view;
    private final int cx, cy;
    private final float startRadius, endRadius;
    private final Animator animator;
    private Interpolator interpolator;

    SupportAnimator(View view, int cx, int cy, float startRadius, float endRadius) {
        this.view = view;
        this.cx = cx;
        this.cy = cy;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        // Below API 21 this ValueAnimator only produces radius values and listener callbacks;
        // nothing on the view is clipped or redrawn, unlike the library, which draws the reveal
        // through RevealFrameLayout there.
        animator = Build.VERSION.SDK_INT >= 21
                ? android.view.ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius)
                : ValueAnimator.ofFloat(startRadius, endRadius);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        animator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) { animator.setDuration(duration); }

    public void start() { animator.start(); }

    /** A new animator running the same reveal from the end radius back to the start radius. */
    public SupportAnimator reverse() {
        SupportAnimator r = new SupportAnimator(view, cx, cy, endRadius, startRadius);
        if (interpolator != null) r.setInterpolator(interpolator);
        r.animator.setDuration(animator.getDuration());
        return r;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator a) { listener.onAnimationStart(); }
            @Override public void onAnimationEnd(Animator a) { listener.onAnimationEnd(); }
            @Override public void onAnimationCancel(Animator a) { listener.onAnimationCancel(); }
            @Override public void onAnimationRepeat(Animator a) { listener.onAnimationRepeat(); }
        });
    }
}
