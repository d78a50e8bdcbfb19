// Stand-in for the text-animation library's Parallel group: like the stand-in Sequential, holds its children, plays nothing.
package su.levenetc.android.textsurface.animations;

public class Parallel extends Sequential {
    public Parallel(ISurfaceAnimation... children) { super(children); }
}
