// Stand-in for the text-animation library's TextSurface: no animation; after play() it draws every Text
// found in the animation tree, stacked and centred, each with its own paint, size and colour at full alpha.
package su.levenetc.android.textsurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import su.levenetc.android.textsurface.animations.ISurfaceAnimation;

public class TextSurface extends FrameLayout {
    private final List<Text> texts = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();

    public TextSurface(Context context) { this(context, null); }

    public TextSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void reset() {
        texts.clear();
        paints.clear();
        invalidate();
    }

    public void play(ISurfaceAnimation animation) {
        Set<Text> found = new LinkedHashSet<>();
        animation.collectTexts(found);
        for (Text t : found) {
            Paint p = new Paint(t.paint);
            p.setTextSize(t.size);
            p.setColor(t.color);
            p.setAlpha(255);
            texts.add(t);
            paints.add(p);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Paint p : paints) total += p.getFontSpacing();
        float y = (getHeight() - total) / 2f;
        for (int i = 0; i < texts.size(); i++) {
            Text t = texts.get(i);
            Paint p = paints.get(i);
            float x = (getWidth() - p.measureText(t.value)) / 2f + t.leftPadding;
            canvas.drawText(t.value, x, y - p.ascent(), p);
            y += p.getFontSpacing();
        }
    }
}
