/*
 * Plays one video item as a lazily loaded pager page, preferring a downloaded local copy.
 * newInstance stores the item in the arguments and keeps an application context. loadResume
 * resolves the context and asks DownLoadUtil for a local path or the remote link. It then sets up
 * the player and loads the item's picture into the player's thumbnail with Glide. onStop releases
 * the player and onDestroy drops its reference, so the player field is set only between loadResume
 * and onDestroy.
 */
package com.chinamobile.precall.ringbackshow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.common.OnStartListener;
import com.chinamobile.precall.downloader.callback.DownloadManager;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;

public class VideoFragment extends LazyLoadFragment {
    private Context mContext;
    private JCVideoPlayerStandard mVideoView;
    private TextView likeNumTv;
    private DownloadManager downloadManager;


    @Override
    public int setContentView() {
        return R.layout.precall_fragment_video_main;
    }

    public static VideoFragment newInstance(Context context, DisplayVo displayVo) {
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.init(context);
        Bundle args = new Bundle();
        args.putSerializable("key_display_vo", displayVo);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    private void init(Context context) {
        // Only the application context is kept, so the fragment holds no activity reference; a
        // context with none leaves mContext unchanged.
        if (context.getApplicationContext() != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    @Override
    protected void lazyLoad() {
        if (isInit) {
            initView();
        }
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * Plays the local file when it is fully downloaded; otherwise streams the link and starts the
     * download in the background for next time.
     */
    @Override
    protected void loadResume() {
        String targetUrlPath = null;
        // The activity is asked only when no context was stored, and only while getActivity
        // returns one, that is, while the fragment is attached.
        if (mContext == null && getActivity() != null) {
            init(getActivity());
        }
        // Without a context nothing can be loaded, so the view is left unset.
        if (mContext == null) {
            return;
        }
        mVideoView = (JCVideoPlayerStandard) findViewById(R.id.video_view);
        Bundle arguments = getArguments();
        Serializable data = arguments.getSerializable("key_display_vo");
        if (data == null) {
            return;
        }
        DisplayVo displayVo = (DisplayVo) data;

        // The local file is found by the item's name, the same name passed to start below, so a
        // download begun on one resume is played from disk once isDownOk reports it complete.
        if (DownLoadUtil.getInstance(mContext.getApplicationContext()).isDownOk(displayVo)) {
            targetUrlPath = DownLoadUtil.getInstance(mContext.getApplicationContext()).getFilePathForRingBack(displayVo.getName());
        } else {
            DownLoadUtil.getInstance(mContext.getApplicationContext()).start(displayVo.getOriginalPicLink(), displayVo.getName());
            targetUrlPath = displayVo.getOriginalPicLink();
        }


        mVideoView.setUp(targetUrlPath, 1,"");
        // Hides the thumbnail once playback starts so it does not cover the video.
        mVideoView.setOnStartListener(new OnStartListener() {
            @Override
            public void start() {

                if (mVideoView.thumbImageView.isShown()) {
                    mVideoView.thumbImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The thumbnail is cropped to fill the player, and the fullscreen button is hidden so
        // playback stays inside the page.
        mVideoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mVideoView.fullscreenButton.setVisibility(View.GONE);
        likeNumTv = (TextView) findViewById(R.id.like_number_tv);
        // A thumbnail load failure is caught so it cannot stop the fragment from showing.
        try {
            // The thumbnail comes from getPicLink, not from the original link that is played
            // above.
            Glide.with(mContext).load(displayVo.getPicLink())
                    .placeholder(R.drawable.precall_plug_in_loading)   //加载前显示
                    .error(R.drawable.precall_plug_in_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mVideoView.thumbImageView);
        } catch (Exception e) {
            e.getMessage();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player on stop so playback does not continue off screen.
        if (mVideoView != null) {
            mVideoView.release();
        }

    }

    @Override
    public void onDestroy() {
        // With the reference cleared, the null check in onStop skips release if onStop is called
        // again later.
        mVideoView = null;
        super.onDestroy();
    }

    private void initView() {

    }
}
