/*
 * Shows card templates as tappable background images loaded through Glide and keeps at most one of
 * them marked as selected. Data comes in through addDataNoChanged, which does not refresh the
 * view, so the caller must call notifyDataSetChanged afterwards; cleanData empties the list.
 * getView reuses rows through a ViewHolder stored under the view_tag key and shows the tick
 * overlay only for the entity whose selected flag is "Y". A tap clears every entity's flag, marks
 * the tapped one, stores its card id for getSelectedCardId and redraws the list.
 */
package com.chinamobile.precall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.HandupCardTemplateEntity;
import com.chinamobile.callview.cache.ShapeImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class HandUpCardAdapter extends BaseAdapter {

    private Context context;
    private List<HandupCardTemplateEntity> list = new ArrayList<HandupCardTemplateEntity>();
    private LayoutInflater inflater;
    /**
     * Id of the most recently tapped card; it stays at the int default 0 until the first tap.
     */
    private int cardId;
    /**
     * Values written into each entity's selected flag; only an exact "Y" counts as selected when a
     * row is drawn.
     */
    private static final String SELECTED_YES = "Y";
    private static final String SELECTED_NO = "N";

    public HandUpCardAdapter(Context context){
        // Only the application context is kept, so Glide.with(context) ties image loads to the
        // application lifecycle rather than to a screen.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Does not call notifyDataSetChanged, so several additions can be batched before one refresh
     * by the caller.
     */
    public void addDataNoChanged(HandupCardTemplateEntity entity){
        list.add(entity);
    }

    public void addDataNoChanged(List<HandupCardTemplateEntity> entitys){
        list.addAll(entitys);
    }

    public void cleanData(){
        list.clear();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        View v;
        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row's layout params come from
            // the parent without adding the row to it twice.
            v = LayoutInflater.from(context).inflate(R.layout.precall_contract_card_item, viewGroup, false);
            holder.cardBg = (ImageView) v.findViewById(R.id.cardbg_img);
            holder.select_img = (ImageView)v.findViewById(R.id.select_img);
            holder.select_img_gou = (ImageView)v.findViewById(R.id.select_img_gou);
            holder.icon = (ShapeImageView) v.findViewById(R.id.icon);
            // The holder goes under the view_tag key, the same key the recycled branch reads back.
            v.setTag(R.id.view_tag,holder);

        } else {
            holder = (ViewHolder) view.getTag(R.id.view_tag);
            v = view;
        }

        HandupCardTemplateEntity entity = list.get(i);
        // TextUtils.equals treats a null flag as different from "Y", so entities without a flag
        // show as unselected.
        if( TextUtils.equals(entity.getSelected(), SELECTED_YES) ) {
            // Both branches reset select_img and set the tick visibility explicitly, because a
            // recycled row may still show the previous entity's state.
            holder.select_img.setImageResource(android.R.color.transparent);
            holder.select_img_gou.setVisibility(View.VISIBLE);
        }
        else {
            holder.select_img.setImageResource(android.R.color.transparent);
            holder.select_img_gou.setVisibility(View.GONE);
        }

        // The entity is tagged on the image so the click handler reads the entity of the row as it
        // is bound now, not as it was when the view was first created.
        holder.cardBg.setTag(R.id.view_tag, entity);
        Glide.with(context)
                .load(entity.getCardUrl())
                .placeholder(R.drawable.precall_plug_in_loading)
                .error(R.drawable.precall_plug_in_loading)
                .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                .into(holder.cardBg);

        // A new listener is attached on every bind; it reads the entity only from the view tag, so
        // the listener does not depend on the position it was created for.
        holder.cardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Object tag = v.getTag(R.id.view_tag);
                if( tag != null ){
                    // Clearing every entity before marking the tapped one keeps at most one "Y" in
                    // the list.
                    for(HandupCardTemplateEntity entity : list){
                        entity.setSelected(SELECTED_NO);
                    }

                    HandupCardTemplateEntity entity = (HandupCardTemplateEntity) tag;
                    entity.setSelected(SELECTED_YES);
                    cardId = entity.getCardId();
                    // Redrawing makes getView move the tick from the previously selected row to
                    // the tapped one.
                    notifyDataSetChanged();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return v;
    }

    /**
     * Child views looked up once per inflated row and reused on recycling.
     */
    private class ViewHolder{

        public ImageView cardBg;
        public ImageView select_img;
        public ImageView select_img_gou;

        public ShapeImageView icon;

        public TextView name;
        public TextView department;
        public TextView company;
        public TextView phone;
    }

    public int getSelectedCardId(){
        return cardId;
    }

    /**
     * Reads the entity tagged on the layout and returns without loading when no tag is present;
     * otherwise it decodes the card image as a Bitmap and sets it as the layout background.
     */
    private void loadPic(final RelativeLayout relativeLayout) {
        Object tag = relativeLayout.getTag(R.id.view_tag);
        if( tag == null )return;

        HandupCardTemplateEntity entity = (HandupCardTemplateEntity) tag;
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // setBackground only exists from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    relativeLayout.setBackgroundDrawable(new BitmapDrawable(resource));
                } else {
                    relativeLayout.setBackground(new BitmapDrawable(resource));
                }
            }
        };
        Glide.with(context)
                .load(entity.getCardUrl())
                .asBitmap()
                .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                .into(target);
    }

}
