// Stand-in for the text-animation library's ChangeColor: names its Text, keeps the colour it was built with.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;

public final class ChangeColor extends TextAnimation {
    private ChangeColor(Text text) { super(text); }

    public static ChangeColor to(Text text, int duration, int color) { return new ChangeColor(text); }
}
