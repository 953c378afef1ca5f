/*
 * Shows a grid of helper entries in a RecyclerView, one cell for each ContactHelperItem in the
 * list given at construction. onCreateViewHolder inflates a cell and makes the adapter itself that
 * cell's click listener. onBindViewHolder stores the item in the cell's tag and sets the icon, the
 * two titles and an indicator chosen by the item's type. A click reads the tag back and passes the
 * item to the optional HelperItemClickListener. The list is kept by reference, so after changing
 * it the caller must call the RecyclerView notify methods.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactHelperItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ContactsHelperAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Read directly by getItemCount and bindHolder; the constructor stores the caller's list
     * without a null check.
     */
    private List<ContactHelperItem> items;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; onClick then only runs the trace calls.
     */
    private HelperItemClickListener listener = null;

    public ContactsHelperAdapter(Context context,List<ContactHelperItem> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * ViewHolder侧Item数据展示对象
     */
    public static class HelperViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon; // 图标
        public TextView name; // 名字
        public ImageView redDot; // 红点提示
        public TextView subName; // 二级标题
        public TextView stateText;//状态文字
        public TextView badgeText;//角标文字
        /**
         * Looks up all six child views once for each inflated cell, so binding a recycled cell
         * does not search the view tree again.
         */
        public HelperViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.grid_item_image);
            name = (TextView) view.findViewById(R.id.grid_item_name);
            redDot = (ImageView) view.findViewById(R.id.grid_item_redpoint);
            subName = (TextView) view.findViewById(R.id.grid_item_subname);
            stateText = (TextView) view.findViewById(R.id.grid_item_state);
            badgeText = (TextView) view.findViewById(R.id.noice_contacts_cancelphone);
        }
    }

    /**当ItemView创建时调用*/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    /**当数据和ItemView绑定时调用*/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it returns a
        // HelperViewHolder.
        bindHolder((HelperViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // If the constructor was given a null list, this throws NullPointerException.
        return items.size();
    }


    public interface HelperItemClickListener {
        public void onItemClick(View v, ContactHelperItem item);
    }

    public void setOnItemClickListener(HelperItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tracing library's enter and exit calls wrap the whole handler.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (listener != null) {
            // The tag is the ContactHelperItem stored by bindHolder, so after recycling the
            // listener still gets the item the clicked cell shows now.
            listener.onItemClick(v,(ContactHelperItem) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**创建ViewHolder*/
    public HelperViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so layout params declared on the XML root are not applied
        // to the cell.
        View view = layoutInflater.inflate(R.layout.contacts_helper_gridview_item, null);
        // The listener is set once when the cell is created, not at each bind; the item is looked
        // up through the tag when the click happens.
        view.setOnClickListener(this);
        HelperViewHolder holder = new HelperViewHolder(view);
        return holder;
    }

    /**绑定ViewHolder*/
    public void bindHolder(HelperViewHolder holder, int position) {
        ContactHelperItem item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        holder.name.setText(item.name);
        holder.subName.setText(item.subName);
        holder.itemView.setTag(item);
        // Every branch sets the visibility of stateText, redDot and badgeText, because a recycled
        // holder keeps whatever the previous item left visible.
        switch (item.type) {//根据模块处理
            case 1://智能同步
                //状态文字
                holder.stateText.setVisibility(View.VISIBLE);
                //角标
                holder.badgeText.setVisibility(View.GONE);
                // For this type, state 3 is the only value shown as off (orange text); any other
                // value, including 0, shows as on.
                if (item.state == 3) {
                    holder.stateText.setText("已关闭智能同步");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.orange2));
                } else {
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.dark_green));
                    holder.stateText.setText("已开启智能同步");
                }
                //红点
                if (item.showRedPoint) {
                    holder.redDot.setVisibility(View.VISIBLE);
                    holder.redDot.setImageResource(R.drawable.contacts_point_icon);
                } else {
                    holder.redDot.setVisibility(View.GONE);
                }
                break;
            // The test is reversed here: only state 1 shows as on, and every other value shows as
            // off.
            case 2://时光机
                holder.stateText.setVisibility(View.VISIBLE);
                holder.redDot.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.GONE);
                if (item.state == 1) {
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.dark_green));
                    holder.stateText.setText("已开启时光机");
                } else {
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.orange2));
                    holder.stateText.setText("已关闭时光机");
                }
                break;
            // This type uses the unread flag, with a different drawable from type 1's red point.
            case 3:
                holder.badgeText.setVisibility(View.GONE);
                if (item.unread) {
                    holder.redDot.setVisibility(View.VISIBLE);
                    holder.redDot.setImageResource(R.drawable.msg_audio_unread);
                } else {
                    holder.redDot.setVisibility(View.GONE);
                }
                holder.stateText.setVisibility(View.GONE);
                break;
            case 4:
                holder.stateText.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);
                // A count of zero or less hides the badge; a count of 5 shows the text "5".
                if(item.badgeCount>0){
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText(""+item.badgeCount);
                }else {
                    holder.badgeText.setVisibility(View.GONE);
                }
                break;
            // Unknown types hide all three indicators, leaving only the icon and titles.
            default://其它
                holder.stateText.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.GONE);
                break;
        }
    }

}
