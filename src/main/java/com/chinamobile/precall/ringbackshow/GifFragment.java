/*
 * A lazily loaded pager page that shows an animated GIF. newInstance keeps the application context
 * and stores the DisplayVo in the arguments under "key_display_vo". loadResume reads that item
 * back, finds the views, and posts a Glide request that loads the item's original pic link as a
 * GIF, with source disk caching, into the image view. lazyLoad, stopLoad and initView do nothing.
 */
package com.chinamobile.precall.ringbackshow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;

import java.io.Serializable;

public class GifFragment extends LazyLoadFragment {

    private Context mContext;
    private ImageView imageView;
    private TextView textView;

    public static GifFragment newInstance(Context context, DisplayVo displayVo) {
        GifFragment imageFragment = new GifFragment();
        imageFragment.init(context);
        Bundle args = new Bundle();
        args.putSerializable("key_display_vo", displayVo);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    /**
     * The application context is kept so the Glide request is not tied to the activity that was
     * passed in.
     */
    private void init(Context context) {
        if (context.getApplicationContext() != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.precall_fragment_image_main;
    }

    @Override
    protected void lazyLoad() {
        initView();
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    protected void loadResume() {
        Bundle arguments = getArguments();
        // The arguments exist only when the fragment was built through newInstance.
        Serializable data = arguments.getSerializable("key_display_vo");
        if (data == null) {
            return;
        }
        final DisplayVo displayVo = (DisplayVo) data;
        imageView = (ImageView) findViewById(R.id.ringback_imgView);
        textView = (TextView) findViewById(R.id.image_like_number_tv);

        final String url = displayVo.getOriginalPicLink();
        // When the framework recreates the fragment, newInstance is not run, so the context is
        // taken from the hosting activity here.
        if (mContext == null) {
            init(getActivity());
        }
        Handler handler = new Handler();
        // The load is posted to the current thread's looper, so it runs after the current message
        // has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(mContext).load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);

            }
        });

    }

    private void initView() {

    }

}
