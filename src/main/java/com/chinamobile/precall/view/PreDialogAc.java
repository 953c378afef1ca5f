package com.chinamobile.precall.view;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The enterprise hang-up show after a call: type "13" plays the video at url, "12" shows the
 * picture at staticlink (else url), "11" shows the animation at url with the sound at mp3url.
 * Extras phone and cardid name the caller and the show. It closes when the user taps 关闭, when a
 * video ends, or after CLOSE_DELAY_MS for a picture.
 */
public class PreDialogAc extends Activity {

    static final long CLOSE_DELAY_MS = 8000;

    private final Handler handler = new Handler();
    private MediaPlayer sound;
    private VideoView videoView;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        String type = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        if ("13".equals(type) && !TextUtils.isEmpty(url)) {
            videoView = new VideoView(this);
            root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            videoView.setVideoPath(url);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    finish();
                }
            });
            videoView.start();
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            String staticLink = getIntent().getStringExtra("staticlink");
            String link = "12".equals(type) && !TextUtils.isEmpty(staticLink) ? staticLink : url;
            if ("11".equals(type)) {
                Glide.with(this).load(link).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                playSound(getIntent().getStringExtra("mp3url"));
            } else {
                Glide.with(this).load(link).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            }
            handler.postDelayed(finishRunnable, CLOSE_DELAY_MS);
        }
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
    }

    private void playSound(String mp3url) {
        if (TextUtils.isEmpty(mp3url)) {
            return;
        }
        try {
            sound = new MediaPlayer();
            sound.setDataSource(mp3url);
            sound.setLooping(true);
            sound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            sound.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishRunnable);
        if (sound != null) {
            sound.release();
            sound = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
