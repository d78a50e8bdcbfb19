/*
 * Makes a finite list look endless. It reports Integer.MAX_VALUE rows whenever the subclass's
 * getCircularCount is non-zero, and getCircularPosition folds any row back into range with a
 * modulo; for example, with 5 items, position 12 maps to 12 % 5 = 2.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.widget.BaseAdapter;

public abstract class CircularLoopAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = CircularLoopAdapter.class.getSimpleName();

    @Override
    public int getCount() {
        return getCircularCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getCircularPosition(final int position) {
        return getCircularCount() == 0 ? 0 : position % getCircularCount();
    }

    protected abstract int getCircularCount();

    @Override
    public long getItemId(int position) {
        return position;
    }
}
