/*
 * A list adapter that shows one row per clear-rule group, built from two parallel lists passed to
 * setData. getView binds each row's icon, title, checkbox and a selected/total count, and it reads
 * the isSelected flags of that group's messages to do so. Tapping a row's checkbox rewrites those
 * flags for the whole group, redraws the list and reports the group index to an optional
 * GroupSelectListener. The flags live on the SimpleSmsData objects themselves, so the caller's
 * lists hold the selection state.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import com.chinamobile.contacts.im.mms2.clear.ClearRuleItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * Lists clear-rule groups with a tri-state checkbox and a selected/total count per group.
 */
public class ClearGroupAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve drawables and colors.
     */
    private Context context;

    private List<? extends ClearRuleItem> groups;

    /**
     * The isSelected flags in these lists are changed in place, so the caller sees each toggle.
     */
    private List<List<SimpleSmsData>> groupedSms;
    
    /**
     * Caches the four child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class GroupViewHolder {
        ImageView iconView;
        TextView titleView;
        CheckBox checkBox;
        TextView countView;
    }
    /**
     * Tapping a group checkbox clears all when every message is selected and otherwise selects
     * all; the final else is never reached.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            CheckBox checkBox = (CheckBox) v;
            // The tag is the row position set in getView, which is also the index into groupedSms.
            Integer group = (Integer) v.getTag();
            int selectedCount = countSelected(groupedSms.get(group));
            int size = groupedSms.get(group).size();
            // With 3 of 3 selected, all are cleared; with 1 of 3 or 0 of 3, all 3 become selected.
            // An empty group has 0 selected out of 0 and so takes this branch, which changes
            // nothing.
            if (selectedCount == size) {
                for (SimpleSmsData data : groupedSms.get(group)) {
                    data.isSelected = false;
                }
            }
            else if (selectedCount != size) {
                for (SimpleSmsData data : groupedSms.get(group)) {
                    data.isSelected = true;
                }
            }
            else {
                for (SimpleSmsData data : groupedSms.get(group)) {
                    data.isSelected = true;
                }
            }
            // The redraw updates the count text and switches between the half and full checkbox
            // drawables.
            notifyDataSetChanged();

            if (listener != null) {
                // The listener runs after the flags change, so it reads the new selection.
                listener.onGroupSelected(group);
            }
            
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    public interface GroupSelectListener {
        void onGroupSelected(int group);
    }

    private GroupSelectListener listener;

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    public ClearGroupAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Both lists are indexed by the same group position.
     */
    public void setData(List<? extends ClearRuleItem> groups, List<List<SimpleSmsData>> groupedSms) {
        this.groups = groups;
        this.groupedSms = groupedSms;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows groups alone, and it is 0 until setData is called.
        if (groups != null) {
            return groups.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (groups != null) {
            return groups.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Ids are positions, so they stay stable only while the groups are not reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the layout's root are not applied.
            convertView = inflater.inflate(R.layout.sms_clear_listview_item, null);
            holder = new GroupViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.imageview_msg_clear_item);
            holder.titleView = (TextView)convertView.findViewById(R.id.groupText);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.groupCheckBox);
            holder.countView = (TextView)convertView.findViewById(R.id.groupNumber);
            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        
        // item.type is used directly as a drawable resource id.
        ClearRuleItem item = groups.get(position);
        holder.iconView.setImageDrawable(context.getResources().getDrawable(
                item.type));
        holder.titleView.setText(item.getText());

        // Groups with no message list keep the recycled row's count and checkbox drawable.
        if (groupedSms.size() > position) {
            int countSelected = countSelected(groupedSms.get(position));
            // The half drawable shows when some, but not all, messages are selected.
            if ((countSelected != groupedSms.get(position).size())
                    && (countSelected != 0)) {
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(
                        R.drawable.msg_clear_group_half));
            }
            else {
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(
                        R.drawable.msg_clear_checkbox_state));
            }
            // The count text reads selected over total, for example "2/5".
            holder.countView.setText(countSelected + "/" + groupedSms.get(position).size());
            holder.countView.setTextColor(context.getResources().getColor(
                    R.color.iab_title_color));
        }

        // Checked once any message in the group is selected.
        holder.checkBox.setChecked(isGroupChecked(position));
        // The tag is set again on each bind because rows are reused for other positions.
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.checkBox.setOnClickListener(checkClickListener);

        return convertView;
    }

    // 组内是否有已选中的短信
    private boolean isGroupChecked(int position) {
        // A group index past the end, a null list or an empty list counts as unchecked.
        if ((groupedSms.size() <= position) || (groupedSms.get(position) == null)
                || (groupedSms.get(position).size() == 0)) {
            return false;
        }
        else {
            for (SimpleSmsData data : groupedSms.get(position)) {
                if (data.isSelected) {
                    return true;
                }
            }
            return false;
        }
    }

    // 统计已选中的短信数
    private int countSelected(List<SimpleSmsData> simpleSmsDatas) {
        // The count is a linear scan of the flags, and an empty list gives 0.
        int num = 0;
        for (int i = 0; i < simpleSmsDatas.size(); i++) {
            if (simpleSmsDatas.get(i).isSelected) {
                num++;
            }
        }
        return num;
    }

}
