// Stand-in for the text-animation library's ShapeReveal: names its Text, animates nothing.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;

public final class ShapeReveal extends TextAnimation {
    private ShapeReveal(Text text) { super(text); }

    public static ShapeReveal create(Text text, int duration, SideCut shape, boolean hideOnEnd) {
        return new ShapeReveal(text);
    }
}
