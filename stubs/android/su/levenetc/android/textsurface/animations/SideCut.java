// Stand-in for the text-animation library's SideCut reveal shape: carries nothing.
package su.levenetc.android.textsurface.animations;

public final class SideCut {
    public static SideCut show(int side) { return new SideCut(); }
    public static SideCut hide(int side) { return new SideCut(); }
}
