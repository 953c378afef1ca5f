package com.chinamobile.precall.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

/**
 * The player with a cover picture (thumbImageView, shown until the video plays and again when it
 * ends), the start button in the middle and the full-screen button at the bottom right.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public final ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.performClick();
            }
        });
    }

    @Override
    protected void onStateChanged() {
        if (thumbImageView == null) {
            return;
        }
        boolean playing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPARING;
        startButton.setVisibility(currentState == CURRENT_STATE_PLAYING ? View.INVISIBLE : View.VISIBLE);
        if (!playing && currentState != CURRENT_STATE_PAUSE) {
            thumbImageView.setVisibility(View.VISIBLE);
        } else if (currentState == CURRENT_STATE_PLAYING) {
            thumbImageView.setVisibility(View.INVISIBLE);
        }
    }
}
