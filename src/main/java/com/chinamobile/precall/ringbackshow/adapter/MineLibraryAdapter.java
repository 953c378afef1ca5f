/*
 * Shows the user's own uploaded items as a grid whose first cell is a fixed "add" tile and whose
 * later cells each show one list item, shifted by one. Each image's view_tag holds its adapter
 * position, and both handlers map it back to list index position - 1. A tap flips the item's
 * isSetted flag between 0 and 1 and keeps the inherited selection list and preview pages in step.
 * A long press asks for confirmation and sends a delete request. Only when the server reports
 * success is the item dropped from the list, the preview pages and the selection, and the grid
 * redrawn.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.netReq.DeleteMinePhotoHttp;
import com.chinamobile.precall.view.BaseDialog;
import com.chinamobile.precall.view.HintsDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MineLibraryAdapter extends LibraryAdapter {
    /**
     * Kept separately from the inherited mContext because the delete request is built with this
     * one.
     */
    private Context context;

    public MineLibraryAdapter(Context context, List<DisplayVo> displayList,
            FPageAdapter fPageAdapter) {
        super(context, displayList, fPageAdapter);
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra cell for the "add" tile at position 0. For example, 3 items give 4 cells, and
        // positions 1 to 3 show list indexes 0 to 2.
        return getDisplayPhotoList().size() + 1; // this addition button.
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {
        // A new row is inflated on every call and convertView is not reused, so no tag or listener
        // can carry over from another cell.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.ringback_mine_item, parent, false);
        convertView.setTag(R.id.view_tag, "MineLibraryAdapter");
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView selected_markView = (ImageView) convertView.findViewById(R.id.selected_markView);

        if (position == 0) {// add new
            selected_markView.setVisibility(View.GONE);
            // The add tile gets no tag and no listeners here, so the handlers below never see
            // position 0 from this adapter.
            img.setImageBitmap(defaultBmp);
        } else { // show others
            // The add tile takes position 0, so position 1 maps to list index 0.
            DisplayVo vo = getDisplayPhotoList().get(position - 1);
            if (vo != null) {
                // Stores the adapter position, not the list index. Both handlers subtract one
                // before indexing.
                img.setTag(R.id.view_tag, position);
                if (vo.getIsSetted() == 0) {
                    selected_markView.setVisibility(View.GONE);
                } else {
                    selected_markView.setVisibility(View.VISIBLE);
                }
                img.setOnLongClickListener(delOnClick);
                img.setOnClickListener(selectedOnClick);
                Glide.with(mContext)
                        .load(vo.getPicLink())
                        .placeholder(R.drawable.precall_plug_in_loading)
                        .error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(img);
            }
        }
        return convertView;
    }

    /**
     * delete
     */
    View.OnLongClickListener delOnClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View view) {

            HintsDialog dialog = new HintsDialog(mContext, "删除", "删除此素材吗？");
            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String result) {
                    try {
                        // The list may have shrunk while the dialog was open. With 2 items left
                        // and a tag of 3, the check returns without sending a request.
                        int count = (int) view.getTag(R.id.view_tag);
                        if (count > getDisplayPhotoList().size()) {
                            return;
                        } else {
                            final List<DisplayVo> displayPhotoList = getDisplayPhotoList();
                            final DisplayVo photoVo = displayPhotoList.get(count - 1);
                            // photoVo is captured as an object rather than an index, so the
                            // success callback removes that same item even if positions have
                            // shifted since.
                            new DeleteMinePhotoHttp(context, photoVo.getId(), new OnCallBackListener() {

                                @Override
                                public void onSuccess(Object object) {
                                    // The item is removed from the list, preview pages and
                                    // selection before the grid is redrawn, so the new layout
                                    // reflects all three changes.
                                    getDisplayPhotoList().remove(photoVo);
                                    removePreViewFragmentPage(photoVo);
                                    removeSelected(photoVo);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    Toast.makeText(mContext, "亲，删除失败!" + msg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }).runThread();
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a missing tag, is only printed and no request
                        // is sent.
                        e.printStackTrace();
                    }
                }
            }, R.string.precall_ok, R.string.precall_cancle);
            dialog.show();
            // Returning true consumes the long press, so the tap listener does not also toggle the
            // item.
            return true;
        }
    };

    /**
     * add selected
     */
    View.OnClickListener selectedOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Every return below calls onClickEventExit to match the onClickEventEnter above.
            int count = (int) view.getTag(R.id.view_tag);
            // Returns when the tag is negative or larger than the list size, for example a tag of
            // 4 with 3 items.
            if (count < 0) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            } else {
                if (getDisplayPhotoList().size() < count) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
            }

            DisplayVo vo = getDisplayPhotoList().get(count - 1);
            if (vo.getIsSetted() == 0) { // 0:unselected ; 1:selected
                // The limit applies only when selecting. Deselecting always goes through.
                if (isOver5()) {
                    Toast.makeText(mContext, "亲，你设置的回铃秀已经够多啦。", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                vo.setIsSetted(1);

                addSelected(vo);
                // The whole selected list is passed in, while removal below passes only the single
                // item.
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

}
