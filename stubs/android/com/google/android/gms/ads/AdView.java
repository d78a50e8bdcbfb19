// Stand-in for the Google Mobile Ads AdView (ad service, not served here): a blank, zero-sized view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) { setMeasuredDimension(0, 0); }

    public void loadAd(AdRequest request) { }
    public void pause() { }
    public void resume() { }
    public void destroy() { }
}
