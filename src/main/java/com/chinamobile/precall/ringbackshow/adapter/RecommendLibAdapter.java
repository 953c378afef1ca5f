/*
 * Feeds a grid of recommended themes followed by one trailing "more" cell. The theme list is owned
 * here: addDataChanged replaces it and redraws, while addDataNoChanged appends without a redraw.
 * Each bind hides the name and marker, then either loads the theme URL with Glide and tags the
 * image with its entity, or shows the "more" icon with a null tag. mFPageAdapter is read only by
 * isOver5.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.ThemeEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendLibAdapter extends BaseAdapter {

    /**
     * Final and private, so its contents change only through the two add methods.
     */
    private final List<ThemeEntity> list = new ArrayList<ThemeEntity>();
    protected Context mContext;
    protected Bitmap defaultBmp;
    private FPageAdapter mFPageAdapter;
    private ViewHolder holder;

    public RecommendLibAdapter(Context context, FPageAdapter pagerAdapter) {
        mContext = context;
        mFPageAdapter = pagerAdapter;
    }

    /**
     * No redraw happens here, so the caller must call notifyDataSetChanged after appending. Null
     * entries are ignored.
     */
    public void addDataNoChanged(ThemeEntity themeEntity) {
        if (themeEntity == null) {
            return;
        }
        list.add(themeEntity);
    }

    public void addDataChanged(List<ThemeEntity> themeEntitys) {
        // A null or empty list is ignored and keeps the current themes, so this method cannot
        // empty the grid.
        if (themeEntitys == null || themeEntitys.isEmpty()) {
            return;
        } else {
            list.clear();
            list.addAll(themeEntitys);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Adds the "more" cell. An empty list still gives one cell, at position 0.
        return list.size() + 1; // with more
    }

    @Override
    public Object getItem(int position) {
        // The "more" position, equal to list.size(), has no item and yields null.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ringback_recommendlib_item, parent, false);
            holder.showImg = (ImageView) convertView.findViewById(R.id.img);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_markView);
            holder.picNameTv = (TextView) convertView.findViewById(R.id.picName);
            convertView.setTag(R.id.view_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_tag);
        }

        // Both are hidden on every bind because a recycled row may still have them shown.
        holder.picNameTv.setVisibility(View.GONE);

        holder.selectedImg.setVisibility(View.GONE);

        // The "more" cell is always the last position, right after the themes.
        if (position == list.size()) { // show "more" image instead
            // Cancels any pending theme load on this recycled view so it cannot overwrite the
            // icon. Clearing the drawable lets the background icon show through.
            Glide.clear(holder.showImg);
            holder.showImg.setImageDrawable(null);
            // A null tag marks this cell as holding no theme.
            holder.showImg.setTag(R.id.view_tag, null);
            holder.showImg.setBackgroundResource(R.drawable.precall_recommend_more_icon);
            holder.showImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ThemeEntity entity = list.get(position);
            // The tag is set even when the entity is null; in that case no image load starts.
            holder.showImg.setTag(R.id.view_tag, entity);
            if (entity != null) {
                Glide.with(mContext)
                        .load(entity.getThemeUrl())
                        .placeholder(R.drawable.precall_plug_in_loading)
                        .error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.showImg);
            }
        }

        return convertView;
    }

    private boolean isOver5() {
        // True once the pager holds 5 or more pages, for example 5 pages gives true and 4 gives
        // false.
        if (mFPageAdapter.getCount() >= 5) {
            return true;
        } else {
            return false;
        }
    }

    private final class ViewHolder {
        public ImageView showImg;
        public ImageView selectedImg;
        public TextView picNameTv;
    }
}
