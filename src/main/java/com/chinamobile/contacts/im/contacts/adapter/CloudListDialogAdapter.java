/*
 * Adapter for a dialog list of RawContact rows in which each row shows a radio button or a
 * checkbox, depending on the type passed to the constructor. The first row inflated becomes the
 * initial single choice. After that, each bound row is checked exactly when its raw contact id
 * equals selete_id, which setSingle_item updates together with the chosen name. changeData must
 * supply a list before the adapter is used, since getCount and getView read data directly.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.model.RawContact;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class CloudListDialogAdapter extends BaseAdapter {

    /**
     * Compared against type in getView to decide which control becomes visible.
     */
    public static final int TYPE_SINGLE_LIST_DIALOG = 335958;
    public static final int TYPE_CHECKBOX_LIST_DIALOG = 336214;
    private boolean isFirst = true;

    private int type = -1;

    public class ListDialogItem {
        public long id;
        public TextView content;
        public RadioButton single;
        public CheckBox checkBox;

        public ListDialogItem() {
        }

        public ListDialogItem(long id, TextView content, RadioButton single,
                CheckBox checkBox) {
            this.id = id;
            this.content = content;
            this.single = single;
            this.checkBox = checkBox;
        }
    }

    private Context context;

    private HashMap<Integer, ListDialogItem> data_map = new HashMap<Integer, ListDialogItem>();
    private List<RawContact> data;

    /**
     * With isUpdata false the list is swapped without a redraw, so the caller must trigger one
     * later.
     */
    public void changeData(List<RawContact> newData, boolean isUpdata) {
        this.data = newData;
        if(isUpdata) {
            notifyDataSetChanged();
        }
    }

    private ListDialogItem single_item;
    private String name = "";

    private long selete_id = -1;

    public HashMap<Integer, ListDialogItem> getData_map() {
        return data_map;
    }

    public CloudListDialogAdapter(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the view holder stored as the tag, so every per-row state is set
     * again on each bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListDialogItem item;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listdialog_item, null);
            item = new ListDialogItem();
            item.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            item.content = (TextView) convertView.findViewById(R.id.content);
            item.single = (RadioButton) convertView.findViewById(R.id.single_btn);
            if(isFirst) {
                item.single.setChecked(true);
                // setSingle_item reads the holder's id and text before they are filled below, so
                // selete_id is assigned again right after with the row's real contact id.
                setSingle_item(item);
                selete_id = data.get(position).getRawContactId();
                isFirst = false;
            }
            LogUtils.e("CloudListDialogAdapter ----getview", "the position is == " + position);
            convertView.setTag(item);
        } else {
            item = (ListDialogItem) convertView.getTag();
        }
        item.id = data.get(position).getRawContactId();
        item.content.setText(TextUtils.isEmpty(data.get(position).getName()) ? "" : data.get(position).getName());
        // The radio button cannot take clicks or focus, so touches reach the list row instead.
        item.single.setClickable(false);
        item.single.setFocusable(false);

        // type is fixed at construction, so every row shows the same control and nothing needs
        // hiding again.
        if (type == TYPE_SINGLE_LIST_DIALOG) {
            item.single.setVisibility(View.VISIBLE);
        }
        if (type == TYPE_CHECKBOX_LIST_DIALOG) {
            item.checkBox.setVisibility(View.VISIBLE);
        }
        // The else branch is needed because a recycled row would otherwise keep the check of the
        // contact it showed before.
        if(data.get(position).getRawContactId() == selete_id) {
            item.single.setChecked(true);
        } else {
            item.single.setChecked(false);
        }

        return convertView;
    }

    public ListDialogItem getSingle_item() {
        return single_item;
    }

    /**
     * Records the row's current text and id, so later binds check only rows with that contact id.
     */
    public void setSingle_item(ListDialogItem single_item) {
        name = single_item.content.getText().toString();
        selete_id = single_item.id;
        this.single_item = single_item;
    }
}
