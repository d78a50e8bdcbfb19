// Stand-in for the text-animation library's Text: the words and the paint settings a TextBuilder gave them.
package su.levenetc.android.textsurface;

import android.graphics.Paint;

public final class Text {
    final String value;
    final Paint paint;
    final int size, color, leftPadding;

    Text(String value, Paint paint, int size, int color, int leftPadding) {
        this.value = value;
        this.paint = paint;
        this.size = size;
        this.color = color;
        this.leftPadding = leftPadding;
    }
}
