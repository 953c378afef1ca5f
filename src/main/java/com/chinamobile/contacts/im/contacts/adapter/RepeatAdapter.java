/*
 * Shows groups of duplicate contacts, one row per group key, so that groups can be selected or
 * merged by hand. The constructor copies the key-to-records map into displayGroups, sorts the keys
 * with PinyinComparator and clears the shared ContactKeys selection. Each row lists the group's
 * records, a manual-merge button that opens EditContactActivity for that key, and a check box
 * backed by ContactKeys.getSelectedKeys(). A message with what == 1 sent to handler shows a toast
 * and calls refresh, which rebuilds displayGroups and keys from sourceGroups. RepeatListener is
 * told when the selection empties or covers every group.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.cancel.PinyinComparator;
import com.chinamobile.contacts.im.callback.Callback;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class RepeatAdapter extends BaseAdapter {
    /**
     * sourceGroups is the caller's map, stored by reference. displayGroups is a shallow HashMap
     * copy, so both maps share the same record lists.
     */
    protected HashMap<String, List<ContactRecord>> sourceGroups;
    protected HashMap<String, List<ContactRecord>> displayGroups;
    /**
     * Public flag that the merge button clears when it is pressed.
     */
    public boolean merging = false;
    private SelectionCallback selectionCallback;

    public interface RepeatListener {
        void onCheckStateChanged(boolean allChecked);
        void onAllSelectedChanged(boolean isAllSelected);
    }

    protected Context context;
    protected Handler handler;
    private Callback callback;
    private List<String> keys;
    protected ContentResolver resolver;
    protected ContactPhotoManager photoManager;
    private RepeatListener listener;

    public RepeatAdapter(
            Context context,
            HashMap<String, List<ContactRecord>> groups,
            Callback callback) {
        this.sourceGroups = groups;
        this.displayGroups = new HashMap<String, List<ContactRecord>>(groups);
        // Created with no Looper argument, so the handler runs on the constructing thread's
        // looper, and the adapter must be built on a thread that has one.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    BaseToast.makeText(RepeatAdapter.this.context,
                            "手动合并完毕",
                            500).show();
                    refresh();
                }
            }
        };
        this.keys = new ArrayList<String>();
        for (String temp : this.displayGroups.keySet()) {
            keys.add(temp);
        }
        this.context = context;
        this.resolver = this.context.getContentResolver();
        this.callback = callback;
        photoManager = ContactPhotoManager.getInstance();
        // Sorting happens once here, after every key is collected and before the shared selection
        // is cleared for a fresh screen.
        Collections.sort(keys, new PinyinComparator());
        ContactKeys.clearKeys();
    }

    /**
     * 刷新适配器数据
     */
    public void refresh() {
        keys.clear();
        keys = new ArrayList<String>();
        // Re-copying from sourceGroups picks up changes made to the caller's map since the last
        // refresh.
        displayGroups = new HashMap<String, List<ContactRecord>>(sourceGroups);
        if (listener != null) {
            // This path only reports the all-selected state, when the number of selected keys
            // equals the number of groups; it never reports false.
            if (ContactKeys.getSelectedKeys().size() == displayGroups.size()) {
                listener.onAllSelectedChanged(true);
            }
        }
        Iterator<String> iter = displayGroups.keySet().iterator();
        while (iter.hasNext()) {
            String temp = iter.next();
            keys.add(temp);
        }
        // The callback runs before the list is notified, so it sees the rebuilt keys before rows
        // are redrawn.
        if (callback != null)
            callback.onFinish();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.setting_repeat_scroll, parent, false);
        }
        bindItem(position, convertView);
        return convertView;
    }

    private void bindItem(int position, View convertView) {

        View manual = convertView.findViewById(R.id.setting_repeat_layout_items);

        String key = (String) this.getItem(position);
        // The group key itself is the map key, so getItem and displayGroups must stay built from
        // the same keys.
        List<ContactRecord> records = displayGroups.get(this.getItem(position));

        this.bindGroup(convertView, manual, key, records, position);
    }

    public void bindGroup(View convertView, View manual,
                          final String key, final List<ContactRecord> records,
                          final int position) {
        Button button = createManualButton(convertView, key, records);
        ViewGroup layout = (ViewGroup) manual;
        // The row may be recycled, so record views from its previous group are removed before the
        // new ones are added.
        layout.removeAllViews();

        int buttonOffset = 0;
        // Rows after the first get a 10dp divider on top, and the check box is pushed down by the
        // same amount so it stays level with the first record.
        if (position != 0) {
            View divider = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10));
            divider.setLayoutParams(layoutParams);
            divider.setBackgroundColor(0xffecf0f1);
            layout.addView(divider);
            buttonOffset = dpToPx(10);
        }

        // Each bind inflates a new view for every record; record views are not reused between
        // bindings.
        for (int i = 0, count = records.size(); i < count; i++) {
            final ContactRecord record = records.get(i);
            View phoneView = LayoutInflater.from(context).inflate(
                    R.layout.setting_repeat_view_center_manual, null);
            phoneView.setFocusable(false);
            phoneView.setClickable(false);
            // The listener does nothing beyond the click-trace enter and exit hooks.
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            layout.addView(phoneView);
            TextView name = (TextView) phoneView.findViewById(R.id.setting_repeat_tv_setting_name);
            TextView phone = (TextView) phoneView.findViewById(R.id.setting_repeat_tv_setting_phone);
            ImageView img = (ImageView) phoneView.findViewById(R.id.setting_repeat_img_view_01);
            // Only the record id is passed, with no display name.
            photoManager.displayPhoto(img,
                    record.getId(),
                    0, null, 0);

            name.setText(record.getTitle());
            // The second line joins the record's names; when isVisible() returns true it is set to
            // null, which leaves the text view empty.
            String strPhone = StringUtils.joinStrings(record.getNames());

            if (record.isVisible()) {
                strPhone = null;
            }

            phone.setText(strPhone);

            View tv = phoneView.findViewById(R.id.setting_repeat_tv_divider);
            // The divider under a record is hidden only for the last one; with 3 records, i = 2
            // hides it.
            if (i == count - 1) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }
        }
        bindCheckBox(convertView, key, button, buttonOffset);
    }

    /**
     * The box is checked when its key is NOT in the selected set, so right after construction
     * clears ContactKeys every group shows checked. The tag stores the state as it was at bind
     * time and is flipped by the click handler, so the handler reads the tag rather than
     * isChecked().
     */
    protected void bindCheckBox(View convertView, final String key, final Button button, int buttonOffset) {
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.setting_repeat_cb_slelected);
        boolean isSelected = ContactKeys.getSelectedKeys().contains(key);
        boolean isChecked = !isSelected;
        RelativeLayout.LayoutParams checkBoxParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        // At density 2.0 on a row after the first, buttonOffset is 20 and dpToPx(5) is (int)(10 +
        // 0.5) = 10, giving a top margin of 30px.
        checkBoxParams.topMargin = buttonOffset + dpToPx(5);
        checkBox.setLayoutParams(checkBoxParams);

        checkBox.setChecked(isChecked);
        checkBox.setTag(Boolean.valueOf(isChecked));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                boolean tChecked = (Boolean) checkBox.getTag();

                // A true tag means the box was checked before this click. Its key then joins the
                // selected set and the merge button stops taking clicks. The reverse path removes
                // the key and enables the button again.
                if (tChecked) {
                    // Called before the key is added, so the listener hears true only when this is
                    // the first key to be selected.
                    notifyEmptyState(true);
                    ContactKeys.getSelectedKeys().add(key);
                    // When the selection now covers every displayed group, the listener is told
                    // that all are selected.
                    if(ContactKeys.getSelectedKeys().size() == displayGroups.size()){
                        if (listener != null) {
                            listener.onAllSelectedChanged(true);
                        }
                    }
                    checkBox.setTag(Boolean.valueOf(false));
                    button.setClickable(false);
                } else {
                    // Checked before removal, so all-selected false fires only when the selection
                    // held every group just before this click.
                    if(ContactKeys.getSelectedKeys().size() == displayGroups.size()){
                        if (listener != null) {
                            listener.onAllSelectedChanged(false);
                        }

                    }
                    ContactKeys.getSelectedKeys().remove(key);
                    // Called after removal, so false is reported only when this click emptied the
                    // selection.
                    notifyEmptyState(false);
                    checkBox.setTag(Boolean.valueOf(true));
                    button.setClickable(true);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Forwards the flag only while the selected set is empty; any other state is not reported.
     */
    private void notifyEmptyState(boolean allChecked) {
        if (listener == null)
            return;

        if (ContactKeys.getSelectedKeys().isEmpty()) {
            listener.onCheckStateChanged(allChecked);
        }
    }

    /**
     * The button is found again and given a new listener on each bind, so a recycled row's button
     * always opens the group now shown.
     */
    protected Button createManualButton(View convertView, final String key, final List<ContactRecord> records) {
        Button button = (Button) convertView.findViewById(R.id.setting_repeat_btn_manual_repeat);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ClickStatistics.onEvent(context, "contactsArrange_repeat_manualMerge");
                Intent intent = new Intent();
                intent.setClass(context, EditContactActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                intent.putExtra("repeat_key", key);
                intent.putExtra("flag", 45678);
                ((Activity) context).startActivityForResult(intent, 1);
                merging = false;
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return button;
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives (int)(15 + 0.5) = 15.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * Setting a listener sends no notification; it only receives events from later clicks and
     * refreshes.
     */
    public void setListener(RepeatListener listener) {
        this.listener = listener;
    }

    public interface SelectionCallback {
    }
}
