/*
 * The label and the saved send text come from the first child in onFinishInflate, so the layout
 * must place a TextView there, and setCurrentState works only after inflation. Each state change
 * cancels any pending revert first, so only the newest STATE_DONE timer can restore the text.
 */
package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The comment screen's send button: a frame around one TextView ("Send"). A click goes to the
 * OnSendClickListener; setCurrentState(STATE_DONE) shows "Sent ✓" for two seconds, then the
 * button returns to its own text.
 */
public class SendCommentButton extends FrameLayout implements View.OnClickListener {

    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;
    public static final String TEXT_DONE = "Sent \u2713";
    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private OnSendClickListener onSendClickListener;
    private TextView tv_Label;
    private CharSequence sendText;

    private final Runnable revertStateRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentState(STATE_SEND);
        }
    };

    public SendCommentButton(Context context) {
        super(context);
        // The button listens to its own clicks and passes them to the registered
        // OnSendClickListener.
        setOnClickListener(this);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_Label = (TextView) getChildAt(0);
        // The text captured here is what every revert puts back.
        sendText = tv_Label.getText();
    }

    public void setCurrentState(int state) {
        // Cancelling first means a second STATE_DONE within two seconds restarts the full delay.
        removeCallbacks(revertStateRunnable);
        if (state == STATE_DONE) {
            tv_Label.setText(TEXT_DONE);
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        } else {
            // Any state other than STATE_DONE restores the saved text.
            tv_Label.setText(sendText);
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a click does nothing.
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending revert from running once the view has left the window.
        removeCallbacks(revertStateRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
