// Stand-in for the text-animation library's TransSurface (camera move): names its Text, moves nothing.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;

public final class TransSurface extends TextAnimation {
    public TransSurface(int duration, Text text, int pivot) { super(text); }

    public static TransSurface toCenter(Text text, int duration) { return new TransSurface(duration, text, 0); }
}
