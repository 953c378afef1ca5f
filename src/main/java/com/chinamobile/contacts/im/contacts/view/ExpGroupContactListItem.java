/*
 * Renders one group header row of the expandable contact picker: the group name, a member count, a
 * group checkbox and an expand icon. bind stores the group, its position and the owning
 * ExpandableContactListView, then fills the row. The checkbox writes the owner's group map
 * (selectionGroup) and asks the owner to select or deselect every member. A header click toggles
 * expansion in the owner's ExpandableListView. The listeners read the fields that bind sets, so
 * bind must run before any click is handled.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ExpGroupContactListItem extends LinearLayout{
    private ContactGroupInfo group;
    private TextView nameView;
    private CheckBox checkBox;
    private TextView autoExpand;
    private ExpandableContactListView listView;
    private int groupPosition;
    private LinearLayout groupLayout;
    private ImageView expandIcon;

    public ExpGroupContactListItem(Context context) {
        super(context);
    }

    public ExpGroupContactListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist; bind relies on these fields being non-null.
        findViews();
    }

    protected void findViews() {
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);
        nameView = (TextView) findViewById(R.id.group_name);
        autoExpand = (TextView) findViewById(R.id.group_count);
        checkBox = (CheckBox) findViewById(R.id.group_check);
        expandIcon = (ImageView) findViewById(R.id.show_child_icon);
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * The owning list view is kept because every bind step reads its selection maps or its
     * ExpandableListView.
     */
    public void bind(ContactGroupInfo group, int groupPosition, ExpandableContactListView listView) {
        this.listView = listView;
        this.group = group;
        this.groupPosition = groupPosition;
        bindViews();
    }
    
    private void bindViews() {
        bindName();
        bindCount();
        // bindCheck sets the box from selectionGroup, but updateCheckState right after overwrites
        // it from member states, so the member-derived state is what shows.
        bindCheck();
        updateCheckState();
        // The check here sees the member-derived checkbox state, because updateCheckState has
        // already run.
        if(!autoExpanded 
                && group.getGroupId() == ContactSelectionActivity.selectedGroupId) {
            autoExpandGroup();            
        }
        updateExpandIcon();
        groupLayout.setOnClickListener(expandListener);
    }

    boolean autoExpanded = false;
    // Expands the preselected group once, if it is checked
    private void autoExpandGroup() {
        if (checkBox.isChecked() && !autoExpanded) {
            ExpandableListView expandableListView = listView.getExpandableListView();
            if(!expandableListView.isGroupExpanded(groupPosition)) {
                expandableListView.expandGroup(groupPosition);
            }
        }
        // Set even when the box was unchecked, so a preselected group that is unchecked on the
        // first bind is never auto-expanded on a later bind of this row.
        autoExpanded = true;
    }

    private void updateExpandIcon() {
        ExpandableListView expandableListView = listView.getExpandableListView();
        expandIcon.setBackgroundResource(R.drawable.exp_contact_list_item_normal);
        if(expandableListView.isGroupExpanded(groupPosition)) {
            expandIcon.setBackgroundResource(R.drawable.exp_contact_list_item_down);
        } else {
            expandIcon.setBackgroundResource(R.drawable.exp_contact_list_item_normal);
        }
    }

    private void bindCheck() {
        checkBox.setOnClickListener(checkListener);
        // Group ids are narrowed to int to key the SparseBooleanArray; a missing key reads as
        // false.
        boolean ischeck = listView.getSelectionGroup().get((int)group.getGroupId());
        checkBox.setChecked(ischeck);
    }

    private void bindName() {
        // The name is passed through StringUtils.ellipsize with a limit of 10 before display.
        nameView.setText(StringUtils.ellipsize(group.getGroupName(), 10));
        nameView.setSingleLine();
    }

    private void bindCount() {
        List<Integer> ids = group.getIds();
        // Counts only ids that resolve to cached contacts, e.g. a group holding 5 ids with 4 in
        // the cache shows "(4人)".
        ContactList2 list = ContactCache.getInstance().getContactList().getByIds(ids);
        autoExpand.setText("(" + list.size() + "人)");
    }
    
    private OnClickListener checkListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The CheckBox has already toggled when onClick runs, so isChecked is the new state.
            boolean check = ((CheckBox) v).isChecked();
            if (check) {
                listView.getSelectionGroup().put((int)group.getGroupId(), check);
                listView.selectGroup((int)group.getGroupId());
            } else {
                listView.getSelectionGroup().delete((int)group.getGroupId());
                listView.deselectGroup((int)group.getGroupId());
            }
            // Redraws every row so member checkboxes and this header (via updateCheckState)
            // reflect the changed member states.
            listView.getExpandableAdapter().notifyDataSetChanged();
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    
    // Checks the group box only when every existing member is selected
    public void updateCheckState() {
        SparseBooleanArray selectionStates = listView.getSelectionStates();
        List<Integer> ids = group.getIds();
        ContactList2 list = ContactCache.getInstance().getContactList().getByIds(ids);
        // Drops stale ids: with ids [1,2,3] and only 1 and 2 cached, only 1 and 2 are tested, so a
        // deleted contact cannot keep the box unchecked.
        if(list != null && ids.size() > list.size()) {
            ids = new ArrayList<Integer>();
            for (ContactRecord2 record2 : list) {
                ids.add((int)record2.getId());
            }
        }
        // With no ids the loop never runs and the box stays unchecked.
        boolean allChecked = false;
        for (int i = 0; i < ids.size(); i++) {
            if (!containsKey(selectionStates, ids.get(i))) {
                allChecked = false;
                break;
            }
            allChecked = true;
        }
        checkBox.setChecked(allChecked);
    }

    /**
     * Linear scan over keys; a key counts as present whatever boolean is stored for it.
     */
    private boolean containsKey(SparseBooleanArray selectionStates, Integer integer) {
        for (int i = 0; i < selectionStates.size(); i++) {
            int key = selectionStates.keyAt(i);
            if (key == integer) {
                return true;
            }
        }
        return false;
    }

    private OnClickListener expandListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            ExpandableListView expandableListView = listView.getExpandableListView();
            if(expandableListView.isGroupExpanded(groupPosition)) {
                expandableListView.collapseGroup(groupPosition);
            } else {
                // Any exception from expandGroup is printed and swallowed so the click does not
                // crash.
                try {
                    expandableListView.expandGroup(groupPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

}
