// Stand-in for the text-animation library's Align constants (the stand-in surface ignores placement).
package su.levenetc.android.textsurface.contants;

public final class Align {
    public static final int SURFACE_CENTER = 1;
    public static final int BOTTOM_OF = 2;
}
