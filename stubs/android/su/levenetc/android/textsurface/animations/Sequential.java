// Stand-in for the text-animation library's Sequential group: holds its children, plays nothing.
package su.levenetc.android.textsurface.animations;

import java.util.Collection;

import su.levenetc.android.textsurface.Text;

public class Sequential implements ISurfaceAnimation {
    private final ISurfaceAnimation[] children;

    public Sequential(ISurfaceAnimation... children) { this.children = children; }

    @Override
    public void collectTexts(Collection<Text> out) {
        for (ISurfaceAnimation child : children) child.collectTexts(out);
    }
}
