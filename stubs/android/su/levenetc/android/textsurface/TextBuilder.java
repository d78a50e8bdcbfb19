// Stand-in for the text-animation library's TextBuilder: collects a Text's settings.
// Alpha and position are kept out: the stand-in surface draws texts opaque, stacked in play order.
package su.levenetc.android.textsurface;

import android.graphics.Paint;

public final class TextBuilder {
    private final String value;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = 16, color = 0xff000000, leftPadding;

    private TextBuilder(String value) { this.value = value; }

    public static TextBuilder create(String value) { return new TextBuilder(value); }
    public TextBuilder setPaint(Paint paint) { this.paint = paint; return this; }
    public TextBuilder setSize(int size) { this.size = size; return this; }
    public TextBuilder setAlpha(int alpha) { return this; }
    public TextBuilder setColor(int color) { this.color = color; return this; }
    public TextBuilder setPosition(int align) { return this; }
    public TextBuilder setPosition(int align, Text anchor) { return this; }
    public TextBuilder setLeftPadding(int leftPadding) { this.leftPadding = leftPadding; return this; }

    public Text build() { return new Text(value, paint, size, color, leftPadding); }
}
