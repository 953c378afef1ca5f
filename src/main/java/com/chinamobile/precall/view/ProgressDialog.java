/*
 * Modal loading dialog that shows a message beside an image spinning endlessly about its centre,
 * one turn per 1200 ms at a linear rate. The text comes either from the constructor's single
 * message or, if setMessages was called before the dialog is created, from the first entry of a
 * message sequence; each run() then steps forward through that sequence. Show, dismiss and cancel
 * print and swallow any exception from the base dialog, and dismiss and cancel also stop the
 * spinner. A dismissal listener is notified only when a message sequence was supplied.
 */
package com.chinamobile.precall.view;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.precall.R;

public class ProgressDialog extends BaseDialog implements Runnable {

    /**
     * Single message used when no sequence is set; run() overwrites it with the entry it advances
     * to.
     */
    private String mMessage;
    private TextView tvMessage;
    private String[] mMessages;
    /**
     * Index into mMessages of the text now shown; starts at 0, matching the entry that onCreate
     * displays.
     */
    private int currentPos;
    private ImageView img_loading;
    private onProgressDismissListener mListener;

    public interface onProgressDismissListener {
        void onProgressDismiss();
    }

    public void setProgressDismissListener(onProgressDismissListener listener) {
        mListener = listener;
    }

    public ProgressDialog(Context context, String message) {
        super(context, R.style.precallDialog);
        setCanceledOnTouchOutside(false);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.precall_progressdialog);
        tvMessage = (TextView) findViewById(R.id.message);
        img_loading = (ImageView) findViewById(R.id.img_loading);
        // A non-empty sequence wins over the constructor message, so setMessages must come before
        // onCreate to affect the first text shown.
        if (mMessages != null && mMessages.length > 0) {
            tvMessage.setText(mMessages[0]);
        }else {
            tvMessage.setText(mMessage );
        }

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        img_loading.startAnimation(rotateAnimation);

        super.onCreate(savedInstanceState);
    }

    /**
     * Needs tvMessage, so calling this before onCreate has run would dereference null.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setMessages(String... messages) {
        mMessages = messages;
    }

    @Override
    public void run() {
        // Advances at most twice, so only indices 0 to 2 are ever shown; an array shorter than 3
        // stays on its last message.
        if (mMessages != null && mMessages.length > 0 && currentPos < 2
                && currentPos + 1 < mMessages.length) {
            currentPos++;
            mMessage = mMessages[currentPos];
            setMessage(mMessage);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (img_loading != null) {
                img_loading.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the base dismiss threw, but only for dialogs given both a message
        // sequence and a listener; cancel never notifies.
        if (mMessages != null && mMessages.length > 0 && mListener != null) {
            mListener.onProgressDismiss();
        }

    }

    @Override
    public void cancel() {
        try {
            super.cancel();
            if (img_loading != null) {
                img_loading.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
