// Stand-in for the text-animation library's Rotate3D: names its Text, rotates nothing.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;

public final class Rotate3D extends TextAnimation {
    private Rotate3D(Text text) { super(text); }

    public static Rotate3D showFromSide(Text text, int duration, int side) { return new Rotate3D(text); }
}
