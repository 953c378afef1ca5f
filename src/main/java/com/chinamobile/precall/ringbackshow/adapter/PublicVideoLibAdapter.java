/*
 * Shows the public video library as a grid with one cell per list item, reusing rows through a
 * ViewHolder kept under the row's view_tag. Each cell loads the item's picture link with Glide,
 * labels it with the name minus ".mp4", and shows a marker for selected items. A tap on the image
 * looks the item up by the position stored in its tag and toggles isSetted. It then adds or
 * removes the item in the inherited selection and preview pages.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import android.content.Context;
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

public class PublicVideoLibAdapter extends LibraryAdapter {
    /**
     * Reassigned on each bind, so it holds only the holder of the row being bound.
     */
    private ViewHolder holder;

    public PublicVideoLibAdapter(Context context, List<DisplayVo> displayList,
            FPageAdapter fPageAdapter) {
        super(context, displayList, fPageAdapter);
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ringback_pubvideolib_item, parent, false);
            holder.showImg = (ImageView) convertView.findViewById(R.id.img);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_markView);
            holder.picNameTv = (TextView) convertView.findViewById(R.id.picName);
            convertView.setTag(R.id.view_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_tag);
        }

        DisplayVo vo = getDisplayPhotoList().get(position);
        if (vo != null) {

            // The image is tagged with the plain list index, which the click handler reads back.
            holder.showImg.setTag(R.id.view_tag, position);
            holder.selectedImg.setTag(R.id.view_tag, vo.getPicLink());

            if (vo.getIsSetted() == 0) {
                // INVISIBLE rather than GONE keeps the marker's space, so the layout does not
                // shift when selection changes.
                holder.selectedImg.setVisibility(View.INVISIBLE);
            } else {
                holder.selectedImg.setVisibility(View.VISIBLE);
            }
            // An alpha of 50 out of 255 keeps the label background faint.
            holder.picNameTv.getBackground().setAlpha(50);

            // For example, "clip.mp4" becomes "clip", and a name without ".mp4" is shown
            // unchanged. getName is called directly here, with no empty check.
            String pix = vo.getName().contains(".mp4") ? vo.getName().replace(".mp4", "") : vo
                    .getName();
            holder.picNameTv.setText(pix);
            holder.showImg.setOnClickListener(selectedOnClick);
            Glide.with(mContext)
                    .load(vo.getPicLink())
                    .placeholder(R.drawable.precall_plug_in_loading)
                    .error(R.drawable.precall_plug_in_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.showImg);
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
            // A tag equal to or above size is out of range; with 2 items, tags 0 and 1 pass.
            if (getDisplayPhotoList().size() < count + 1) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            DisplayVo vo = getDisplayPhotoList().get(count);
            if (vo.getIsSetted() == 0) { // 0:unselected ; 1:selected
                // Selecting is refused while isOver5 is true, but an already selected item can
                // still be cleared.
                if (isOver5()) {
                    Toast.makeText(mContext, "亲，你设置的回铃秀已经够多啦。", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                vo.setIsSetted(1);

                addSelected(vo);
                // The preview gets the full selected list after this item has been added to it.
                addPreViewFragmentPage(getAllSelectedList());
            } else {
                vo.setIsSetted(0);
                removeSelected(vo);
                removePreViewFragmentPage(vo);
            }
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
