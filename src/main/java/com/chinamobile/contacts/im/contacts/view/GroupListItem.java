/*
 * Renders one row of the group list: a group's name, its member count, and controls whose
 * visibility depends on the owning GroupListView's layout type. The list calls bind with a group,
 * its position and itself. refreshViews then re-derives every control from that state, so a reused
 * row keeps nothing from its previous group. Checkbox changes and button clicks use the list's
 * shared selectionStates and reach the list's GroupItemEventListener when one is set. Child views
 * must be bound before bind runs.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class GroupListItem extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    // UI Elements
    private TextView nameText;
    private TextView numberText;
    private LinearLayout itemLayout;
    private ImageView dragHandle;
    public Button deleteButton;
    public Button editButton;
    private CheckBox selectCheck;

    // Data and Managers
    private ContactGroupInfo group;
    private int position;
    private ContactCache contactManager;
    private GroupListView listView;

    private ExpGroupView expGroupView;

    // Listeners
    private CheckBox.OnCheckedChangeListener checkChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                listView.getSelectionStates().put((int) group.getId(), isChecked);
            } else {
                listView.getSelectionStates().delete((int) group.getId());
            }

            if (listView.getOnGroupItemEventListener() != null) {
                listView.getOnGroupItemEventListener().onItemSelected(position,
                        listView.getSelectionStates(),
                        GroupListItem.this);
            }
        }
    };

    /**
     * Inflation constructor: children do not exist yet, so bindViews waits for onFinishInflate.
     */
    public GroupListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initManager(context);
    }

    public GroupListItem(Context context) {
        super(context);
        initManager(context);
        bindViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * The update methods use these fields without null checks, so the row layout must contain each
     * id they touch.
     */
    protected void bindViews() {
        nameText = (TextView) findViewById(R.id.txt_group_name);
        numberText = (TextView) findViewById(R.id.groupNumber);
        itemLayout = (LinearLayout) findViewById(R.id.group_list_item_layout);
        selectCheck = (CheckBox) findViewById(R.id.check_group_select);
        dragHandle = (ImageView)findViewById(R.id.drag_handle);
        deleteButton = (Button)findViewById(R.id.group_delete_button);
        expGroupView = (ExpGroupView) findViewById(R.id.exp_group_view);
        editButton = (Button)findViewById(R.id.group_edit_button);
    }

    /**
     * Stores the row's state first, because every update step reads listView, group and position.
     * Group ids are narrowed from long to int throughout, since selectionStates and the listener
     * use int keys.
     */
    public void bind(ContactGroupInfo group, int position, GroupListView listView) {
        this.listView = listView;
        this.group = group;
        this.position = position;

        expGroupView.setGroupId((int) group.getId());

        updateClickListeners();
        refreshViews();
    }

    /**
     * Types other than 0 and 1 leave earlier listeners in place, but updateButtonVisibility hides
     * both buttons for those types.
     */
    private void updateClickListeners() {
        // Edit and delete buttons only react to clicks in layout type 1
        if (listView.getLayoutType() == 0) {
            deleteButton.setOnClickListener(null);
            editButton.setOnClickListener(null);
        } else if (listView.getLayoutType() == 1) {
            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }
    }

    private void refreshViews() {
        updateNameText();
        updateCountText();
        updateCheckBox();
        updateButtonVisibility();
        updateExpandState();
        updateDragHandle();
    }

    /**
     * Type 2 shows the sort icon and type 0 the list icon, both in the same view; every other type
     * hides it.
     */
    private void updateDragHandle() {
        if (listView.getLayoutType() == 2) {
            dragHandle.setVisibility(View.VISIBLE);
            dragHandle.setImageResource(R.drawable.group_sort_icon);
        } else if (listView.getLayoutType() == 0) {
            dragHandle.setVisibility(View.VISIBLE);
            dragHandle.setImageResource(R.drawable.group_list_icon);
        } else {
            dragHandle.setVisibility(View.GONE);
        }
    }

    private void updateExpandState() {
        if (group.pinned) {
            expGroupView.show();
        } else {
            expGroupView.hide();
        }
    }

    /**
     * Buttons show only in type 1 for a group whose id is not -1, and even then stay hidden when
     * the group is visible and sync is off. Example: type 1, id 7, visible, sync off gives both
     * hidden; with sync on, both are shown.
     */
    private void updateButtonVisibility() {
        if(listView.getLayoutType() == 1 && group.getId() != -1) {
            if(group.isVisible() && !AppConfig.isSyncEnabled) {
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * The count is the size of the cache's result for the group's id list, not the size of the id
     * list itself.
     */
    private void updateCountText() {
        listView.getLayoutType();

        List<Integer> listsIds = group.getIds();
        ContactList2 contacts = ContactCache.getInstance().getContactList().getByIds(listsIds);
        int count = contacts.size();

        // For a count of 12 the text is "(12", then the fixed suffix character, then ")".
        numberText.setText("(" + count + "\u4eba)");
    }

    /**
     * Type 3 is selection mode. The listener is attached before setChecked, so restoring a state
     * that differs from the reused box's current state runs checkChangeListener. A missing key
     * reads as false.
     */
    private void updateCheckBox() {
        if (listView.getLayoutType() == 3){
            selectCheck.setVisibility(View.VISIBLE);
            selectCheck.setOnCheckedChangeListener(checkChangeListener);

            boolean checked = listView.getSelectionStates().get((int) group.getId());
            selectCheck.setChecked(checked);

            // Fires on every bind in type 3, even when the checkbox did not change, so the
            // listener can hear about the same row repeatedly.
            if (listView.getOnGroupItemEventListener() != null) {
                listView.getOnGroupItemEventListener().onItemSelected(position,
                        listView.getSelectionStates(),
                        GroupListItem.this);
            }
        } else {
            selectCheck.setVisibility(View.GONE);
        }
    }

    private void updateNameText() {
        nameText.setText(group.getGroupName());
    }

    /**
     * Uses performClick rather than setChecked, so the change listener runs and selectionStates is
     * updated.
     */
    public void toggleCheck() {
        selectCheck.performClick();
    }

    public boolean isChecked() {
        return selectCheck.isChecked();
    }

    protected void initManager(Context context) {
        contactManager = ContactCache.getInstance();
    }

    /**
     * Records this row's position in the list first, so the list's rename and delete tasks act on
     * this group. A click on any other view id only updates that position.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        listView.setGroupPosition(position);

        switch (v.getId()) {
            case R.id.group_delete_button:
                if (listView.getOnGroupItemEventListener() != null) {
                    listView.getOnGroupItemEventListener().onDeleteClick(
                            ((int) group.getId()),
                            position, this
                    );
                }
                break;

            case R.id.group_edit_button:
                if (listView.getOnGroupItemEventListener() != null) {
                    listView.getOnGroupItemEventListener().onEditClick(
                            ((int) group.getId()),
                            position, this,
                            group.getGroupName()
                    );
                }
                break;

            // Always reports selected as false, unlike the list's own item click, which passes the
            // checkbox state.
            case R.id.group_list_item_layout:
                if (listView.getOnGroupItemEventListener() != null) {
                    listView.getOnGroupItemEventListener().onItemClick(((int) group.getId()),
                            position,
                            false,
                            this);
                }
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    public ExpGroupView getExpGroupView() {
        return expGroupView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
