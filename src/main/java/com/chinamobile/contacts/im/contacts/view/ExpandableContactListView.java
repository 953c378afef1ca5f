/*
 * Hosts the ExpandableListView used to pick contacts by group and owns two maps the rows share:
 * selectionStates keyed by contact id and selectionGroup keyed by group id. refreshData reads the
 * visible groups from GroupListCache, narrowed to displayGroupIds when set. It looks up each
 * group's members in ContactCache and hands both lists to ExpandableContactAdapter on the list's
 * message queue. selectAll, clearSelection and initSelectionData (non-null map) notify the
 * adapter, while selectGroup and deselectGroup leave that to their caller.
 * ContactSelectionActivity supplies the initial selection and a preselected group that refreshData
 * scrolls to once.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.ExpandableContactAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;

import java.util.ArrayList;
import java.util.List;

public class ExpandableContactListView extends LinearLayout implements ContactSelectionActivity.SelectionStateCallback, SelectionStatesProvider {
    protected ContactListView.ItemEventListener itemListener;
    private ExpandableListView expandableListView;
    private ExpandableContactAdapter adapter;
    /**
     * Group id to checked flag, written by the group header checkboxes.
     */
    private SparseBooleanArray selectionGroup = new SparseBooleanArray();
    /**
     * Contact id to selected flag; the header rows treat a contact as selected when its key is
     * present.
     */
    private SparseBooleanArray selectionStates = new SparseBooleanArray();
    private boolean dataLoaded = false;
    private boolean refreshing = false;
    private ContactGroupList groupList;
    private List<ContactList2> contactLists;
    private ArrayList<Integer> displayGroupIds;
    private Context context;

    public ExpandableContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.exp_contact_list_view, this);
        init();
    }

    public ExpandableContactListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.exp_contact_list_view, this);
        init();
    }

    public void setItemEventListener(ContactListView.ItemEventListener listener) {
        itemListener = listener;
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandableListView = (ExpandableListView) findViewById(R.id.exp_list_view);
        // Removes the stock group indicator; header rows draw their own expand icon.
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableContactAdapter(getContext(), this);
        expandableListView.setAdapter(adapter);
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    @Override
    public SparseBooleanArray getSelectionStates() {
        return selectionStates;
    }

    public SparseBooleanArray getSelectionGroup() {
        return selectionGroup;
    }

    public ExpandableContactAdapter getExpandableAdapter() {
        return adapter;
    }

    public void refreshData() {
        // Blocks only calls nested inside a running refresh, because the flag is reset before the
        // method returns.
        if (refreshing) {
            return;
        }
        refreshing = true;
        groupList = GroupListCache.doUpdate().getGroupList2().getVisibleGroups();
        // The same list instance is reused and refilled on each refresh and is the one passed to
        // the adapter.
        if (contactLists == null) {
            contactLists = new ArrayList<ContactList2>();
        }
        contactLists.clear();

        if (displayGroupIds != null) {
            groupList = groupList.getGroupsByIds(displayGroupIds);
        }
        // contactLists is filled in group order, so entry i holds the members of groupList entry
        // i.
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                List<Integer> ids = groupList.get(i).getIds();
                ContactList2 list = getContactList().getByIds(ids);
                contactLists.add(list);
            }
        }

        Logger2.error("ExpandableContactListView", "refreshData finished");
        // The runnable reads groupList and contactLists when it runs, not when it is posted.
        expandableListView.post(new Runnable() {
            public void run() {
                adapter.setData(groupList, contactLists);
            }
        });
        
        
        // Scroll once to the group preselected by the selection screen
        if(ContactSelectionActivity.selectedGroupId != 0 && !dataLoaded) {
            // dataLoaded makes the scroll to the preselected group happen at most once per view.
            dataLoaded = true;
        	final int selectedPosition = ContactSelectionActivity.getSelectedGroupIndex();
            expandableListView.post(new Runnable() {
                
                @Override
                public void run() {
                    // Leaves rows above the target: a position of 5 scrolls to 2, and a position
                    // of 2 scrolls to 1.
                    if(selectedPosition > 3){
                        expandableListView.setSelection(selectedPosition-3);   
                    } else {                        
                        expandableListView.setSelection(selectedPosition-1);
                    }
                }
            });
        }
        refreshing = false;
    }

    public ContactListView.ItemEventListener getContactItemEventListener() {
        return itemListener;
    }

    @Override
    public void initSelectionData(SparseBooleanArray map) {
        // The incoming map replaces any earlier selection rather than merging with it; a null map
        // leaves the selection empty and skips the adapter notify.
        clearStates();
        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                int key = map.keyAt(i);
                boolean state = map.get(key);
                getSelectionStates().put(key, state);
            }
            notifyAdapter();
        }
    }

    public void selectAll() {
        // Covers every cached contact, not only those in displayed groups; selectionGroup is left
        // unchanged and headers recompute their boxes on redraw.
        for (ContactRecord2 record : getContactList()) {
            selectionStates.put((int) record.getId(), true);
        }

        if (itemListener != null) {
            itemListener.onSelectionStatesChanged(selectionStates);
        }
        notifyAdapter();
    }

    public ContactList2 getContactList() {
        return ContactCache.getInstance().getContactList();
    }

    public void clearSelection() {
        clearStates();
        if (itemListener != null) {
            itemListener.onSelectionStatesChanged(selectionStates);
        }
        notifyAdapter();
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void clearStates() {
        selectionStates.clear();
    }

    public void selectGroup(int id) {
        ContactGroupInfo groupinfo = GroupListCache.doUpdate().getGroupList2().findGroupById(id);
        // Shows a warning for the SIM group and selects none of its members.
        if(groupinfo.getGroupName().equals("SIM")){
            BaseToast.makeText(context, "不支持对SIM卡上的联系人进行此操作！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> ids = groupinfo.getIds();
        ContactList2 list = ContactCache.getInstance().getContactList().getByIds(ids);
        // Only members present in the contact cache are selected.
        for (int i = 0; i < list.size(); i++) {
            int contactid = (int) list.get(i).getId();
            getSelectionStates().put(contactid, true);
        }
        if (itemListener != null) {
            itemListener.onSelectionStatesChanged(selectionStates);
        }
    }

    public void deselectGroup(int id) {
        // Members are removed by key, so a contact that also belongs to another checked group is
        // unselected there too.
        List<Integer> ids = GroupListCache.doUpdate().getGroupList2().findGroupById(id).getIds();
        ContactList2 list = ContactCache.getInstance().getContactList().getByIds(ids);
        for (int i = 0; i < list.size(); i++) {
            int contactid = (int) list.get(i).getId();
            getSelectionStates().delete(contactid);
        }
        if (itemListener != null) {
            itemListener.onSelectionStatesChanged(selectionStates);
        }
    }
    
    /**
     * Takes effect on the next refreshData; null shows every visible group.
     */
    public void setDisplayGroupIds(ArrayList<Integer> ids) {
        displayGroupIds = ids;
    }

}
