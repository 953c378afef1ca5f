/*
 * Shows a full-screen overlay through a Toast's internal window object, playing either a video or
 * a GIF with optional audio, and hides it on a tap or after a timeout. show() fills the inflated
 * view according to type, path and mVideoUri, then uses reflection on the Toast's mTN object to
 * reach its show and hide methods and its window params. isShow makes repeated show and hide calls
 * no-ops; hide stops and releases the MediaPlayer and every JC video player. type must be set
 * before show(), because initData calls equals on it.
 */
package com.chinamobile.precall.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.common.OnStartListener;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@NBSInstrumented
public class MiExToast implements View.OnClickListener, View.OnTouchListener {
    private final static String TAG = "ExToast";
    /**
     * Durations are in seconds and multiplied by 1000 in show(); LENGTH_ALWAYS (0) posts no timer,
     * so the overlay stays until hide() runs.
     */
    public final static int LENGTH_SHORT = 2;
    public final static int LENGTH_LONG = 4;
    public final static int LENGTH_ALWAYS = 0;
    private Context mContext;
    private int mDuration = LENGTH_SHORT;
    private float mTouchStartX;
    private float mTouchStartY;
    private Toast toast;
    /**
     * The Toast's internal mTN object and its show and hide methods, looked up again by initTN on
     * each show; they stay null if reflection fails, and show and hide then skip the call.
     */
    private Object mTN;
    private Method show;
    private Method hide;
    private WindowManager mWM;
    private WindowManager.LayoutParams params;
    private View mView;
    private float x;
    private float y;
    private String mVideoUri;
    private String type;
    private CallBackListener mCallBackListener;
    /**
     * -1 keeps the toast window's own animation; any other value is written to the window params
     * as windowAnimations in initTN.
     */
    private int animations = -1;
    private boolean isShow = false;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private String path;
    private boolean isPause;

    public void setVideoUri(String videoUri) {
        mVideoUri = videoUri;
    }

    /**
     * @param type 4.video
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCallBack(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    /**
     * The Toast made here is replaced when the instance comes from makeText; mView is inflated
     * once and reused by every show().
     */
    public MiExToast(Context context) {
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        mContext = context;
        if (toast == null) {
            toast = new Toast(mContext);
        }

        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.precall_set_big_layout, null);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                hide();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Timer target posted by show(); if the overlay was already hidden, hide() returns at once.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Order matters: initData fills mView, setView attaches it to the toast, and initTN then
     * copies that view into mTN and edits the window params before the show method is invoked.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {
        if (isShow) {
            return;
        }
        initData();
        toast.setView(mView);
        initTN();
        try {
            if (show != null) {
                show.invoke(mTN);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Set whatever the invoke did; only hide() clears it again.
        isShow = true;
        if (mDuration > 0) {
            // For example LENGTH_SHORT (2) schedules the hide 2000 ms later.
            handler.postDelayed(hideRunnable, mDuration * 1000);
        }
    }

    private void initData() {
        final ImageView imageView = (ImageView) mView.findViewById(R.id.start_img);
        final JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) mView.findViewById(R.id.viedoview);
        // type "4" selects the video player; any other value shows the GIF image and plays audio
        // from path.
        if (type.equals("4")) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail shows mVideoUri loaded as a GIF until playback starts, when the start
            // listener hides it.
            Glide.with(mContext).load(mVideoUri).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoView.thumbImageView);
            videoView.setUp(mVideoUri, 1, "");
            videoView.setOnStartListener(new OnStartListener() {
                @Override
                public void start() {
                    if (videoView.thumbImageView.isShown()) {
                        videoView.thumbImageView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Clicking the start button programmatically begins playback as soon as the overlay is
            // set up.
            videoView.startButton.performClick();
            videoView.fullscreenButton.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    hide();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // play(0) starts the audio at path from the beginning, and the image loads mVideoUri
            // as a GIF.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    play(0);
                    Glide.with(mContext).load(mVideoUri).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hide() {
        // Repeat calls are ignored. The player is released here and created again when a later
        // show plays audio.
        if (!isShow) {
            return;
        }
        try {
            if (hide != null) {
                hide.invoke(mTN);
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            JCVideoPlayer.releaseAllVideos();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        isShow = false;
    }


    public void setView(View view) {
        toast.setView(view);
    }


    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * sets which factor of its width and height the View should
     * be positioned horizontally and vertically relative to the
     * specified gravity.
     */
    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    /**
     * Return the horizontal margin.
     */
    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    /**
     * Return the vertical margin.
     */
    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    /**
     * Set the location at which the notification should appear on the screen.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * Get the location at which the notification should appear on the screen.
     *
     * @return Gravity
     * @see #setGravity(int, int, int)
     */
    public int getGravity() {
        return toast.getGravity();
    }

    /**
     * Return the X offset in pixels to apply to the gravity's location.
     */
    public int getXOffset() {
        return toast.getXOffset();
    }

    /**
     * Return the Y offset in pixels to apply to the gravity's location.
     */
    public int getYOffset() {
        return toast.getYOffset();
    }

    public interface CallBackListener {
        void click();
    }


    /**
     * duration is in this class's seconds units; the wrapped Toast's own duration is fixed at
     * LENGTH_SHORT.
     */
    public static MiExToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        MiExToast mToast = new MiExToast(context);
        mToast.toast = toast;
        mToast.mDuration = duration;
        return mToast;
    }

    public static MiExToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setText(int resId) {
        setText(mContext.getText(resId));
    }

    public void setText(CharSequence s) {
        toast.setText(s);
    }

    public int getAnimations() {
        return animations;
    }

    public void setAnimations(int animations) {
        this.animations = animations;
    }

    /**
     * Any reflection failure is only logged; show() and hide() then skip the missing method.
     */
    private void initTN() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(toast);
            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");
            // Reads the real display height, so the view's minimum height covers the whole screen.
            int screenHeight = getScreenHeight();//获取屏幕高度
            mView.setMinimumHeight(screenHeight);//使高度充满屏幕
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");  
            tnParamsField.setAccessible(true);  
            params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
            // Not focusable and not touch-modal, so key events and touches outside the window go
            // to the windows below while the overlay is shown.
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN  
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
    
            params.width=WindowManager.LayoutParams.FILL_PARENT;  
    
    
            params.gravity=Gravity.CENTER_VERTICAL;  
            if (animations != -1) {
                params.windowAnimations = animations;
            }
            // Runs after toast.setView(mView) in show(), so this field receives mView.
            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(mTN, toast.getView());
            mWM = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setGravity(Gravity.CENTER, 0, 0);
    }
    /** 
     * update the position of the view 
     * */  
    private void updateViewPosition(){  
        params.x = (int)(x - mTouchStartX);  
        params.y = (int)(y - mTouchStartY);  
        mWM.updateViewLayout(toast.getView(), params);
    } 

    /**
     * Runs only where an instance is set as a view's click listener; the constructor's own
     * handlers call hide instead.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (mCallBackListener != null) {
            mCallBackListener.click();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Does nothing without a path; recreates the player if hide released it, then prepares
     * asynchronously and lets PreparedListener start playback at position, in milliseconds.
     */
    private void play(int position) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts playback once preparation finishes and seeks only for positions above 0; it acts on
     * the mediaPlayer field rather than on mp.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int positon;

        public PreparedListener(int positon) {
            this.positon = positon;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            if (positon > 0) {
                mediaPlayer.seekTo(positon);
            }
        }

    }

    /**
     * API 17 and later use getRealMetrics, which includes the system bars, so the height is the
     * full display; older versions use getMetrics.
     */
    private int getScreenHeight() {
        WindowManager mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            mWM.getDefaultDisplay().getRealMetrics(dm);
        } else {
            mWM.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        x = event.getRawX();  
        y = event.getRawY();  
        Log.i("currP", "currX" + x + "====currY" + y);
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            mTouchStartX = event.getX();  
            mTouchStartY = event.getY();  
            Log.i("startP", "startX" + mTouchStartX + "====startY"  
                    + mTouchStartY);
            break;  
        case MotionEvent.ACTION_MOVE:  
            updateViewPosition();  
            break;

        case MotionEvent.ACTION_UP:
            updateViewPosition();
            break;
        }
        return true;  
    
    }

}
