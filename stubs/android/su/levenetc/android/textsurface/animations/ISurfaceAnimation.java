// Stand-in for the text-animation library's animation type: here an animation only tells which Texts it touches.
package su.levenetc.android.textsurface.animations;

import java.util.Collection;

import su.levenetc.android.textsurface.Text;

public interface ISurfaceAnimation {
    void collectTexts(Collection<Text> out);
}
