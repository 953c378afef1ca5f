/*
 * Modal loading dialog with a spinning image and a message that can step through a short array of
 * texts. onCreate shows the first array entry, or else the single message, and starts an endless
 * rotation. Each posted run() moves to the next entry. dismiss() stops the animation and, when an
 * array was set, notifies the dismiss listener.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class ProgressDialog extends BaseDialog implements Runnable {

    private String mMessage;
    private TextView tvMessage;
    private String[] mMessages;
    private ImageView img_loading;
    private int currentPos;


    private onProgressDismissListener mListener;
    public void setProgressDismissListener(onProgressDismissListener listener) {
        mListener = listener;
    }

    /**
     * Outside touches never close it; the views only come into being in onCreate, when the dialog
     * is first shown.
     */
    public ProgressDialog(Context context, String message) {
        super(context, R.style.progressDialog);
        setCanceledOnTouchOutside(false);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.progressdialog);
        tvMessage = (TextView) findViewById(R.id.message);

        img_loading = (ImageView) findViewById(R.id.img_loading);
        // setMessages must be called before show for the array's first entry to replace the single
        // message.
        if(mMessages != null && mMessages.length > 0){
            tvMessage.setText(mMessages[0]);
        }else {
            tvMessage.setText(mMessage);
        }

        // Pivots at the image centre and turns once every 1200 ms at constant speed, repeating
        // until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);

        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        img_loading.startAnimation(rotateAnimation);




        super.onCreate(savedInstanceState);
    }

    /**
     * tvMessage is assigned in onCreate, so this works only once the dialog has been shown.
     */
    public void setMessage(String message) {

        tvMessage.setText(message);
    }

    public void setMessages(String... messages) {
        mMessages = messages;
    }

    /**
     * Example: with two entries the first call moves to index 1 and later calls change nothing;
     * with five entries, calls stop after reaching index 2.
     */
    @Override
    public void run() {
        // Advances at most twice, to index 2, and never past the last entry of the step array.
        if(mMessages != null && currentPos + 1 < mMessages.length && currentPos < 2){
            currentPos++;
            mMessage = mMessages[currentPos];
            setMessage(mMessage);
        }
    }

    @Override
    public void show() {
        // Any exception from showing is printed and swallowed, so a failed show leaves the dialog
        // hidden without reaching the caller.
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
            if(img_loading != null){
                img_loading.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when super.dismiss threw; cancel() below never notifies the listener.
        if(mMessages != null && mMessages.length > 0 && mListener != null) {
            mListener.onProgressDismiss();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
            if(img_loading != null){
                img_loading.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onProgressDismissListener{
        void onProgressDismiss();
    }
}
