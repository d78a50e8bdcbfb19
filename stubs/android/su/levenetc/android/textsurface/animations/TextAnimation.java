// Stand-in base for the text-animation library's single-text effects: keeps the Text, animates nothing.
package su.levenetc.android.textsurface.animations;

import java.util.Collection;

import su.levenetc.android.textsurface.Text;

public abstract class TextAnimation implements ISurfaceAnimation {
    private final Text text;

    TextAnimation(Text text) { this.text = text; }

    @Override
    public void collectTexts(Collection<Text> out) { out.add(text); }
}
