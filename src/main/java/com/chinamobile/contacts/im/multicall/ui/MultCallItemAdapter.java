/*
 * Builds the rows of the multi-party call member list from a caller-supplied list of CallMember,
 * kept by reference rather than copied, so edits to that list show on the next bind. getView
 * inflates a row or reuses a recycled one, caches its child views in a holder stored as the view
 * tag, and then calls updateItem. updateItem reads the member at that position, and for the
 * add-contact entry it also reads App.callSession.status2. It then sets texts, images and
 * visibilities from drawables loaded once in the constructor and shared by every row.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

/**
 * 多方通话成员列表
 */
public class MultCallItemAdapter extends BaseAdapter{
    private Context context;
    /**
     * May be null; getCount then reports zero rows, so the list never asks getView to index it.
     */
    private List<CallMember> items;
    private LayoutInflater inflater;
    
    private DisplayImageOptions imageOptions;
    
    private Drawable okBackground;
    private Drawable failBackground;
    private Drawable endBackground;
    private Drawable muteIcon;
    private Drawable speakIcon;
    private Drawable defaultAvatar;

    public MultCallItemAdapter(Context context, List<CallMember> items){
        this.context = context;
        this.items = items;
        // The inflater comes from the context given here, so rows take that context's theme.
        inflater = LayoutInflater.from(this.context);
        // One avatar placeholder is used for loading, empty and failed images; these options are
        // built but not used by this adapter, which sets photos directly.
        imageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.multcall_defaultheadicon)
        .showImageForEmptyUri(R.drawable.multcall_defaultheadicon)
        .showImageOnFail(R.drawable.multcall_defaultheadicon)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(new CircleBitmapDisplayer())
        .build();

        // Drawables are loaded once and shared by all rows rather than fetched on each bind.
        okBackground = this.context.getResources().getDrawable(R.drawable.multcall_item_statusokbg);
        failBackground = this.context.getResources().getDrawable(R.drawable.multcall_item_statusfailbg);
        endBackground = this.context.getResources().getDrawable(R.drawable.multcall_item_statusendbg);
        muteIcon = this.context.getResources().getDrawable(R.drawable.multcall_item_mute);
        speakIcon = this.context.getResources().getDrawable(R.drawable.multcall_item_speak);
        defaultAvatar = this.context.getResources().getDrawable(R.drawable.multcall_defaultheadicon);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        if (items != null) return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside a non-null list throws from List.get instead of returning null.
        if (items != null) return items.get(position);
        return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultCallItemHolder holder;
        // A new row is built only when the list offers no recycled view to reuse.
        if (convertView == null) {
            // Inflated with no parent, so layout params from the root of the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.multcall_item, null);
            holder = new MultCallItemHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.multcallitemtime);
            holder.nameView = (TextView) convertView.findViewById(R.id.multcallitemusername);
            holder.headView = (ImageView) convertView.findViewById(R.id.multcallitemheadimg);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.multcallitemindicimg);
            holder.statusBgView = (ImageView) convertView.findViewById(R.id.multcallitemtxtbgimg);
            holder.statusView = (TextView) convertView.findViewById(R.id.multcallitemstatustxt);
            convertView.setTag(holder);
        } else {
            // Reuse works because every row gets its holder tag in the branch above, and the
            // adapter has a single row layout.
            holder = (MultCallItemHolder) convertView.getTag();
        }
        // The update runs after both branches, so fresh and recycled rows go through the same
        // binding.
        updateItem(holder, position);
        return convertView;
    }
    
    /**
     * Every branch must set all visibilities, since the holder comes from a recycled view that may
     * have shown another status.
     */
    private void updateItem(MultCallItemHolder holder, int position) {
        // The position is used without a range check, so it must come from the list's own count.
        CallMember item = items.get(position);
        // 增加联系人条目
        if (item.type == 1) {
        	holder.timeView.setVisibility(View.INVISIBLE);
            holder.indicatorView.setVisibility(View.INVISIBLE);
            holder.statusBgView.setVisibility(View.INVISIBLE);
            holder.statusView.setVisibility(View.INVISIBLE);
            // When status2 is 1, 2 or -3, the add-contact row also hides its name and icon, so the
            // row stays in the list but shows nothing.
            if (App.callSession.status2 == 1 || App.callSession.status2 == 2 || App.callSession.status2 == -3){
            	holder.nameView.setVisibility(View.INVISIBLE);
            	holder.headView.setVisibility(View.INVISIBLE);
            }
            else{
            	holder.nameView.setVisibility(View.VISIBLE);
                holder.headView.setVisibility(View.VISIBLE);
            	// The label and the add icon are set again on each bind because a recycled view
            	// may hold a member's name and photo.
            	holder.nameView.setText("增加联系人");
            	holder.headView.setImageResource(R.drawable.multcall_item_add);
            }
        }
        else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.headView.setVisibility(View.VISIBLE);
            // A member with no bitmap gets the shared default avatar explicitly, otherwise a
            // recycled row would keep the previous member's photo.
            if (item.avatar == null) {
            	holder.headView.setImageDrawable(defaultAvatar);
            }
            else {
                holder.headView.setImageBitmap(item.avatar);
            }
            // The name is bound for every member status, including codes that fall to the default
            // branch.
            holder.nameView.setText(item.name);
            // Status codes group as -100 failed, -1/-2 nothing shown, 0 waiting, 1/101 connecting,
            // 102 connected with speak or mute icon, 100/103/104 hung up; any other value leaves
            // the recycled view as it was.
            switch (item.status) {
            case -100:
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.statusBgView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusBgView.setImageDrawable(failBackground);
                holder.statusView.setText("连接失败");
                break;

            case -2:
            case -1:
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.statusBgView.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.INVISIBLE);
                break;

            case 0:
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.statusBgView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusBgView.setImageDrawable(okBackground);
                holder.statusView.setText("等待中");
                break;
                
            case 1:
            // Codes 1 and 101 share the connecting display, for example status 101 shows "接通中" on
            // the ok background.
            case 101:
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.statusBgView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusBgView.setImageDrawable(okBackground);
                holder.statusView.setText("接通中");
                break;
                
            case 102:
                holder.timeView.setVisibility(View.INVISIBLE);
                // This is the only status that shows the indicator. Every other branch hides it.
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.statusBgView.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.INVISIBLE);
                // The background and text are set though both views are hidden for this status, so
                // they are ready if it later shows.
                holder.statusBgView.setImageDrawable(okBackground);
                holder.statusView.setText("已接通");
                // Only the exact string "Speak" shows the speak icon; null or any other value
                // shows the mute icon.
                if ("Speak".equals(item.speakState)) {
                    holder.indicatorView.setImageDrawable(speakIcon);
                }
                else {
                    holder.indicatorView.setImageDrawable(muteIcon);
                }
                break;
                
            // The three codes share one display: "已挂机" on the end background.
            case 100:
            case 103:
            case 104:
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.statusBgView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusBgView.setImageDrawable(endBackground);
                holder.statusView.setText("已挂机");
                break;

            default:
                break;
            }
        }
        
        // 时间栏始终隐藏
        holder.timeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever members are added or removed.
        return position;
    }
    
    /**
     * Caches the row's child views in the view tag so getView skips findViewById on recycled rows.
     */
    class MultCallItemHolder {
        /**
         * Hidden on every path, including the final line of updateItem, and no text is ever set on
         * it.
         */
        public TextView timeView;
        public ImageView headView;
        /**
         * Holds either the speak or the mute icon and is visible only for status 102.
         */
        public ImageView indicatorView;
        public TextView nameView;
        /**
         * Takes the fail, ok or end background depending on the status group, and is shown for
         * codes -100, 0, 1, 101, 100, 103 and 104.
         */
        public ImageView statusBgView;
        public TextView statusView;
    }
}
