/*
 * Shows the public picture library as a grid with one cell per list item and no offset. Rows are
 * reused through a ViewHolder stored under view_tag on the row. Each cell loads its image with
 * Glide, shows the name without ".jpg" over a translucent background, and shows a marker when
 * isSetted is nonzero. A tap toggles selection through the same inherited helpers the other
 * library adapters use.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PublicPicLibAdapter extends LibraryAdapter {
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private ViewHolder holder;

    public PublicPicLibAdapter(Context context, List<DisplayVo> displayList,
            FPageAdapter fPageAdapter) {
        super(context, displayList, fPageAdapter);
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ringback_pubpiclib_item, parent, false);
            holder.showImg = (ImageView) convertView.findViewById(R.id.img);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_markView);
            holder.picNameTv = (TextView) convertView.findViewById(R.id.picName);
            // The row view's tag holds the holder, while the image view's tag under the same key
            // holds the position.
            convertView.setTag(R.id.view_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_tag);
        }


        DisplayVo vo = getDisplayPhotoList().get(position);
        if (vo != null) {

            // This is the list index itself, because this grid has no leading tile.
            holder.showImg.setTag(R.id.view_tag, position);
            // The marker view is tagged with the item's picture link.
            holder.selectedImg.setTag(R.id.view_tag, vo.getPicLink());

            if (vo.getIsSetted() == 0) {
                holder.selectedImg.setVisibility(View.GONE);
            } else {
                holder.selectedImg.setVisibility(View.VISIBLE);
            }
            // An alpha of 50 out of 255 makes the name's background mostly transparent.
            holder.picNameTv.getBackground().setAlpha(50);
            String pix = "";
            // Every ".jpg" occurrence is removed, so "sea.jpg" becomes "sea". A null or empty name
            // leaves the label blank.
            if (!TextUtils.isEmpty(vo.getName())) {
                if (vo.getName().contains(".jpg")) {
                    pix = vo.getName().replace(".jpg", "");
                } else {
                    pix = vo.getName();
                }

            }
            holder.picNameTv.setText(pix);
            holder.showImg.setOnClickListener(selectedOnClick);
            // Any exception from starting the Glide load is ignored, and the row is still
            // returned.
            try {
                Glide.with(mContext)
                        .load(vo.getPicLink())
                        .placeholder(R.drawable.precall_plug_in_loading)
                        .error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.showImg);
            } catch (Exception e) {
            }

        }

        return convertView;
    }

    /**
     * add selected
     */
    View.OnClickListener selectedOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            int count = (int) view.getTag(R.id.view_tag);
            // The tag is a list index, so it is valid only below size. With 3 items, a tag of 3
            // returns here.
            if (getDisplayPhotoList().size() < count + 1) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            DisplayVo vo = getDisplayPhotoList().get(count);
            if (vo.getIsSetted() == 0) { // 0:unselected ; 1:selected
                // Only selection is limited; deselection is always allowed.
                if (isOver5()) {
                    Toast.makeText(mContext, "亲，你设置的回铃秀已经够多啦。", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                vo.setIsSetted(1);

                addSelected(vo);
                addPreViewFragmentPage(getAllSelectedList());
            } else {
                vo.setIsSetted(0);
                removeSelected(vo);
                removePreViewFragmentPage(vo);
            }
            // The grid is redrawn so the marker follows the new isSetted value.
            notifyDataSetChanged();
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private final class ViewHolder {
        public ImageView showImg;
        public ImageView selectedImg;
        public TextView picNameTv;
    }
}
