package com.chinamobile.precall.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.chinamobile.precall.common.OnCompleteListener;
import com.chinamobile.precall.common.OnStartListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A video show player: a VideoView with a start button that plays, pauses and resumes. One video
 * plays at a time: starting one stops the others, and releaseAllVideos stops all.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final List<WeakReference<JCVideoPlayer>> PLAYERS = new ArrayList<WeakReference<JCVideoPlayer>>();

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen;
    public String url;
    public final VideoView videoView;
    public final View startButton;
    public final View fullscreenButton;
    private OnStartListener onStartListener;
    private OnCompleteListener onCompleteListener;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = label(context, "播放");
        fullscreenButton = label(context, "全屏");
        startButton.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlaying();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = CURRENT_STATE_AUTO_COMPLETE;
                onStateChanged();
                if (onCompleteListener != null) {
                    onCompleteListener.onComplate();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = CURRENT_STATE_ERROR;
                onStateChanged();
                if (onCompleteListener != null) {
                    onCompleteListener.onError();
                }
                return true;
            }
        });
        synchronized (PLAYERS) {
            PLAYERS.add(new WeakReference<JCVideoPlayer>(this));
        }
    }

    private static TextView label(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(0xffffffff);
        v.setBackgroundColor(0x99000000);
        v.setPadding(24, 12, 24, 12);
        return v;
    }

    /** url: the file path or link; screen: the screen kind (1 in a list); objects: a title. */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        currentState = CURRENT_STATE_NORMAL;
        onStateChanged();
    }

    public void setOnStartListener(OnStartListener listener) {
        this.onStartListener = listener;
    }

    public void setOnCompleteLisener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v != startButton || url == null) {
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            currentState = CURRENT_STATE_PAUSE;
            onStateChanged();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            videoView.start();
            onPlaying();
        } else {
            releaseAllVideos();
            currentState = CURRENT_STATE_PREPARING;
            onStateChanged();
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    private void onPlaying() {
        currentState = CURRENT_STATE_PLAYING;
        onStateChanged();
        if (onStartListener != null) {
            onStartListener.start();
        }
    }

    /** Called after each state change; a subclass shows its controls for it. */
    protected void onStateChanged() {
    }

    /** Stops playback and goes back to the start state. */
    public void release() {
        videoView.stopPlayback();
        currentState = CURRENT_STATE_NORMAL;
        onStateChanged();
    }

    /** Stops every player that plays or waits to play. */
    public static void releaseAllVideos() {
        List<JCVideoPlayer> active = new ArrayList<JCVideoPlayer>();
        synchronized (PLAYERS) {
            for (Iterator<WeakReference<JCVideoPlayer>> it = PLAYERS.iterator(); it.hasNext(); ) {
                JCVideoPlayer p = it.next().get();
                if (p == null) {
                    it.remove();
                } else if (p.currentState == CURRENT_STATE_PLAYING || p.currentState == CURRENT_STATE_PREPARING
                        || p.currentState == CURRENT_STATE_PAUSE) {
                    active.add(p);
                }
            }
        }
        for (JCVideoPlayer p : active) {
            p.release();
        }
    }
}
