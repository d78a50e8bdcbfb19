// Stand-in for the text-animation library's Slide: names its Text, slides nothing.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;

public final class Slide extends TextAnimation {
    private Slide(Text text) { super(text); }

    public static Slide showFrom(int side, Text text, int duration) { return new Slide(text); }
}
