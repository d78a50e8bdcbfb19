// Stand-in for the text-animation library's Delay: a pause that touches no text.
package su.levenetc.android.textsurface.animations;

import java.util.Collection;

import su.levenetc.android.textsurface.Text;

public final class Delay implements ISurfaceAnimation {
    public static Delay duration(int duration) { return new Delay(); }

    @Override
    public void collectTexts(Collection<Text> out) { }
}
