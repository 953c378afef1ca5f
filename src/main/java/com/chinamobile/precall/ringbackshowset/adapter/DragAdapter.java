/*
 * Draws the grid cells for BaseRingAdapter. Each item is an image labelled with its 1-based
 * position, followed by a "+" cell while fewer than five items are present. Tapping an item's
 * image passes its grid position to the PagerSelectedListener set through
 * setPagerSelectedCallback, if one is set.
 */
package com.chinamobile.precall.ringbackshowset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.ringbackshow.adapter.FPageAdapter;
import com.chinamobile.precall.view.PagerSelectedListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class DragAdapter extends BaseRingAdapter {

    private PagerSelectedListener mPagerSelectedListener;
    public DragAdapter(Context context, List<DisplayVo> selectedList,FPageAdapter pageAdapter) {
    	super(context,selectedList,pageAdapter);
    }
    
    public void setPagerSelectedCallback(PagerSelectedListener mPagerSelectedListener) {
        this.mPagerSelectedListener = mPagerSelectedListener;
    }

    @Override
    public int getCount() {
        // At five or more items the count equals the item count; below that, one extra slot is the
        // "+" cell, so 3 items give 4 cells with the "+" at position 3.
        if (getDisplayPhotoList().size() >= 5) {
            return getDisplayPhotoList().size();
        }
        return getDisplayPhotoList().size() + 1;
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {
        // A new view is inflated on every call; the convertView passed in is not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.ringback_drag_item, parent, false);
        convertView.setTag(R.id.view_tag, "DragAdapter");
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
        TextView markView = (TextView) convertView.findViewById(R.id.drag_item_markView);

        /** 未选满时最后一项是“+”号 */
        if (getCount() == getDisplayPhotoList().size() || position != getCount() - 1) {
            // Reached when the grid is full (no "+" cell) or the position is not the last; with 3
            // items, positions 0 to 2 land here and position 3 takes the "+" branch.
            DisplayVo vo = getDisplayPhotoList().get(position);
            if (vo != null) {
                // The position is stored on the image so selectedOnClick can read it back.
                imageView.setTag(R.id.view_tag, position);
                markView.setVisibility(View.VISIBLE);
                markView.setText((position + 1) + "");
                imageView.setOnClickListener(selectedOnClick);
                // The DisplayVo itself is the Glide model, with one loading drawable used as both
                // placeholder and error image, and the source data cached on disk.
                Glide.with(mContext).load(vo).placeholder(R.drawable.precall_plug_in_loading).error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
        } else {
            imageView.setImageBitmap(defaultBmp);/** “+”号 */
            // The "+" cell shows no position mark.
            markView.setVisibility(View.GONE);
        }

        /** 隐藏拖拽中的项 */
        if (position == mHidePosition) {
            // INVISIBLE rather than GONE keeps the cell's space in the grid while it is dragged.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /** 已选item 点击事件 */
    View.OnClickListener selectedOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The tag was set to the position in getView; only item images get this listener, so
            // the "+" cell never reaches this cast.
            int idx = (Integer) v.getTag(R.id.view_tag);
            if (mPagerSelectedListener != null) {
                mPagerSelectedListener.onPagerSelected(idx);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
}
