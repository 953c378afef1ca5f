/*
 * Displays one item's original picture as a lazily loaded pager page. newInstance stores the item
 * in the arguments and keeps an application context in a field. loadResume reads the item back,
 * finds the page's views and hands the picture link to Glide. The lazyLoad and stopLoad hooks do
 * no loading here, so the picture appears only when the base class calls loadResume.
 */
package com.chinamobile.precall.ringbackshow;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;

import java.io.Serializable;

public class ImageFragment extends LazyLoadFragment {

    private Context mContext;
    private ImageView imageView;
    private TextView textView;

    /**
     * Keeps only the application context; the item travels in the arguments so it is restored with
     * the fragment.
     */
    public static ImageFragment newInstance(Context context, DisplayVo displayVo) {
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.init(context);
        Bundle args = new Bundle();
        args.putSerializable("key_display_vo", displayVo);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    /**
     * A context with no application context leaves mContext as it was, which may still be null.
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
        // The item is read back under the same key newInstance wrote, so a fragment made without
        // newInstance has no arguments to read here.
        Serializable data = arguments.getSerializable("key_display_vo");
        if (data == null) {
            return;
        }
        final DisplayVo displayVo = (DisplayVo) data;
        imageView = (ImageView) findViewById(R.id.ringback_imgView);
        textView = (TextView) findViewById(R.id.image_like_number_tv);

        String url = displayVo.getOriginalPicLink();
        // A fragment restored by the system skips newInstance, so the hosting activity supplies
        // the context here, before Glide needs it below.
        if (mContext == null) {
            init(getActivity());
        }


        // SOURCE caches the original image on disk; the loading drawable shows both before loading
        // and on error.
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.precall_plug_in_loading)   //加载前显示
                .error(R.drawable.precall_plug_in_loading)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

    }

    private void initView() {

    }

}
