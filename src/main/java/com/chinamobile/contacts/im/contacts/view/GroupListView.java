/*
 * Hosts a drag-sortable list of contact groups, plus the dialogs that create, rename and delete
 * groups. Rows read layoutType, selectionStates and the event listener from here. Rows report
 * clicks back through setGroupPosition, so selectedPosition names the group that rename and delete
 * act on. A confirmed dialog queues a Main.executor task, which refreshes GroupListCache and
 * writes newGroupId, newGroupPosition or updateResult. Delayed handlers read those fields 300 ms
 * later without waiting for the task. The update type lives in a static holder shared by all
 * instances.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.dslv.DragSortListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class GroupListView extends LinearLayout implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private final String tag = GroupListView.class.getSimpleName();
    /**
     * The last clicked or long-clicked row, also set by rows through setGroupPosition. The
     * background rename and delete tasks resolve their group from it when they run.
     */
    private int selectedPosition = 0;
    /**
     * GroupListItem reads it: 0 shows a list icon, 1 shows edit and delete buttons, 2 shows a sort
     * icon, and 3 shows selection checkboxes.
     */
    private int layoutType = 0;
    /**
     * DeleteGroupTask writes it from a cache lookup, and showDeleteDialog tests it for 0 after its
     * delay. Its starting value of 1 sends an unfinished first delete to the setUpdateType(0)
     * branch.
     */
    private int updateResult = 1;
    /**
     * onItemClick indexes this list by the clicked position, and setDataList hands the same list
     * to the adapter.
     */
    private final ContactGroupList groupList = new ContactGroupList();
    /**
     * Maps group id to true for checked groups; unchecked ids are removed. All bound rows share
     * it.
     */
    private final SparseBooleanArray selectionStates = new SparseBooleanArray();

    /**
     * Static, so the last value set by any instance is what every instance reads. This class sets
     * 0 after delete, 1 after rename and 2 after create; it holds 5 until first set.
     */
    public static class UpdateTypeHolder {
        public static int updateType = 5;
    }

    // Listeners
    private GroupItemEventListener itemEventListener;
    private AdapterView.OnItemClickListener menuClickListener;

    /**
     * Ids from rows are group ids narrowed to int. The list's own onItemClick passes the adapter's
     * row id instead.
     */
    public interface GroupItemEventListener {
        void onItemClick(int id, int position, boolean selected, View anchor);

        void onItemSelected(int position, SparseBooleanArray selectionStates, View anchor);

        boolean onItemLongClick(int id, int position, View anchor);

        void onDeleteClick(int id, int position, View anchor);

        void onEditClick(int id, int position, View anchor, String groupName);
    }

    // UI Elements
    private DragSortListView listView;
    /**
     * Kept so dismissDialog can close the create dialog; rename dialogs use a local variable and
     * are not tracked.
     */
    InputDialog inputDialog;


    // Managers and Data
    private ContactAccessor contactAccessor;
    private GroupAdapter adapter;
    /**
     * Saved by showCreateDialog and read later by CreateGroupTask on the executor.
     */
    private boolean createMode;
    /**
     * Written by CreateGroupTask. When it is -1, the non-create path shows the hint dialog instead
     * of contact selection.
     */
    public int newGroupId;
    public int newGroupPosition;

    /**
     * Inflates the layout. listView and its listeners are set up in onFinishInflate, which Android
     * calls when this view is inflated from XML.
     */
    public GroupListView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.group_list_view, this);
        initAccessor();
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.group_list_view, this);
        initAccessor();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initListView();
        initListeners();
    }

    public void setOnMenuClickListener(AdapterView.OnItemClickListener l) {
        menuClickListener = l;
    }

    public void setOnScorllListener(AbsListView.OnScrollListener l) {
        listView.setOnScrollListener(l);
    }

    public void setOnGroupItemEventListener(GroupItemEventListener l) {
        this.itemEventListener = l;
    }

    public GroupItemEventListener getOnGroupItemEventListener() {
        return this.itemEventListener;
    }

    /**
     * Handles no click itself; only the tracing hooks run.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * With create true, a successful entry later scrolls to the last row. With create false, it
     * later opens contact selection for the new group, or the hint when newGroupId is -1. A
     * duplicate name shows a toast and opens a fresh dialog in the same mode.
     */
    public void showCreateDialog(final boolean create) {
        createMode = create;
        pendingGroupName = null;
        inputDialog = new InputDialog(getContext(), "\u65b0\u5efa\u5206\u7ec4", "\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");
        inputDialog.setLimitedSize(true, 1, 50);
        inputDialog.setEditContent(pendingGroupName);
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingGroupName = null;
            }
        });
        inputDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String text) {
                // An empty entry returns with no toast and no retry.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Whitespace-only text gets a toast. Other text goes to the duplicate check
                // untrimmed.
                if (text.trim().length() == 0) {
                    showToast("\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");
                } else if (!checkGroupExists(text)) {
                    pendingGroupName = null;
                    createGroup(text);

                    // Set here as well as in CreateGroupTask, so readers see 2 before the task
                    // runs.
                    setUpdateType(2);
                    if (create) {
                        // The 300 ms delay gives the task and the adapter time to update. Nothing
                        // waits on the task, so a slower task leaves older state for these
                        // handlers.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                        }, 300);
                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (newGroupId == -1) {
                                    showEditHint();
                                } else {
                                    startContactSelection();
                                }
                            }
                        }, 300);
                    }
                } else {
                    showCreateDialog(create);
                }
            }
        });
        inputDialog.show();
    }

    /**
     * The negative button only closes the dialog, and touches outside it do not cancel it.
     */
    private void showEditHint() {
        final HintsDialog dialog = new HintsDialog(getContext(), getContext().getString(R.string.competence_group_edit_title), getContext().getString(R.string.competence_group_edit));
        dialog.setButton(new ContactGroupAction(getContext(), 1, 11), R.string.competence_details);
        dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String text) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void dismissDialog() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * Refreshes the group cache and finds the group by newGroupId. It passes that group's ids
     * through GroupUtils to get the exclusion list, then starts ContactSelectionActivity with
     * request code 1. It blocks the calling thread for 300 ms first. Any exception, including a
     * missing group or a non-Activity context, is printed and nothing opens.
     */
    private void startContactSelection() {
        ContactGroupList groupList = GroupListCache.doUpdate().getGroupList2();

        try {
            Thread.sleep(300);
            ArrayList<Integer> excluedIds = GroupUtils.getGroupContactsExcluding(groupList.findGroupById(newGroupId).getIds());
            Intent selection = ContactSelectionActivity.buildIntentWithIds(getContext(), null, excluedIds, null, true, null);
            ((Activity) getContext()).startActivityForResult(selection, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name last rejected as a duplicate. It is cleared whenever a create dialog opens or is
     * dismissed.
     */
    String pendingGroupName = null;

    /**
     * -1 from isExistGroup means the name is free; any other value counts as taken.
     */
    private boolean checkGroupExists(String newName) {
        if (contactAccessor.isExistGroup(newName) == -1) {
            return false;
        }
        showToast("\u5206\u7ec4\u5b58\u5728");
        pendingGroupName = newName;
        return true;
    }

    private void showToast(String content) {
        BaseToast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Entering oldName does nothing; a taken name shows a toast. Neither case reopens the dialog.
     * The group renamed is the one at selectedPosition when the task runs, not when the dialog
     * opened.
     */
    public void showRenameDialog(final String oldName) {
        InputDialog inputDialog = new InputDialog(getContext(), "\u4fee\u6539\u5206\u7ec4\u540d\u79f0", "\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");
        inputDialog.setLimitedSize(true, 1, 50);
        inputDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String text) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (text.trim().length() == 0) {
                    showToast("\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");
                } else if (!oldName.equals(text) && !checkGroupExists(text)) {
                    renameGroup(text);

                    // Set at once on the UI thread, before RenameGroupTask has run.
                    setUpdateType(1);
                }
            }
        });
        inputDialog.setEditContent(oldName);
        inputDialog.show();
    }

    /**
     * Confirming queues DeleteGroupTask, then after 300 ms tests updateResult. A value of 0 shows
     * the hint dialog; any other value sets update type 0.
     */
    public void showDeleteDialog() {
        HintsDialog highlightDialog = new HintsDialog(GroupListView.this.getContext(), getContext().getString(R.string.group_delete_tip_title), getContext().getString(R.string.group_remove_content));
        highlightDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String text) {
                deleteGroup();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (updateResult == 0) {
                            showEditHint();
                        } else {
                            setUpdateType(0);
                        }
                    }
                }, 300);
            }
        }, R.string.contact_separate_confirm, R.string.cancel);
        highlightDialog.show();
    }

    /**
     * Runs on Main.executor, off the UI thread.
     */
    private void createGroup(String newName) {
        Main.executor.execute(new CreateGroupTask(newName));
    }

    /**
     * Uses the cache's index for the name as both the new id and the new position. In create mode
     * it also marks that value as selected, then posts the adapter refresh through listView so it
     * runs on the UI thread.
     */
    private class CreateGroupTask implements Runnable {
        private String groupName;

        public CreateGroupTask(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public void run() {
            newGroupId = GroupListCache.doUpdate().findGroupIndexByName(groupName);
            newGroupPosition = newGroupId;
            setUpdateType(2);

            if (createMode) {
                getSelectionStates().put(newGroupId, true);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                });
            }
        }
    }


    public void renameGroup(String newName) {

        Main.executor.execute(new RenameGroupTask(newName));
    }

    private class RenameGroupTask implements Runnable {
        private String newName;

        public RenameGroupTask(String newName) {
            this.newName = newName;
        }

        /**
         * A null adapter or a stale position throws here; the exception is printed and no rename
         * happens.
         */
        @Override
        public void run() {
            try {
                int groupId = (int) getGroupAt(selectedPosition).getId();

                GroupListCache.doUpdate().renameGroup(groupId, newName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void deleteGroup() {
        Main.executor.execute(new DeleteGroupTask());
    }

    private class DeleteGroupTask implements Runnable {

        /**
         * Stores the cache's index for the group id into updateResult for showDeleteDialog to
         * read. On an exception, updateResult keeps its previous value.
         */
        @Override
        public void run() {
            try {
                int groupId = (int) getGroupAt(selectedPosition).getId();

                updateResult = GroupListCache.doUpdate().findGroupIndexById(groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null entry in groupList ends early, but the trace exit still runs. The clicked view wraps
     * the GroupListItem as its first child. In type 3 the checkbox is toggled before the listener
     * is told, so isChecked already reflects this click.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        ContactGroupInfo data = groupList.get(position);
        if( data == null){
            NBSEventTraceEngine.onItemClickExit();
            return;
        }

        selectedPosition = position;
        view = ((ViewGroup) view).getChildAt(0);
        if (isCheckMode()) {
            ((GroupListItem) view).toggleCheck();
        }
        if (itemEventListener != null) {
            itemEventListener.onItemClick((int) id,
                    position,
                    ((GroupListItem) view).isChecked(),
                    view);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    private boolean isCheckMode() {
        return getLayoutType() == 3;
    }

    /**
     * Returns the listener's answer, so the listener decides whether the long click is consumed.
     * With no listener it returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;

        if (itemEventListener != null) {
            view = ((ViewGroup) view).getChildAt(0);

            return itemEventListener.onItemLongClick((int) id, position, view);
        }

        return false;
    }

    /**
     * Null until setAdapter is called; the background tasks rely on their catch blocks for that
     * case.
     */
    public ContactGroupInfo getGroupAt(int position) {
        return adapter != null ? (ContactGroupInfo) adapter.getItem(position) : null;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public SparseBooleanArray getSelectionStates() {
        return selectionStates;
    }

    public ContactGroupList getGroupList() {
        return groupList;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public int setGroupPosition(int postion) {
        selectedPosition = postion;
        return postion;
    }

    public int getGroupPosition() {
        return selectedPosition;
    }

    public void setAdapter(GroupAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    /**
     * Clears and refills this view's own groupList, then gives that same list to the adapter, so
     * the adapter and onItemClick read one list. A null argument keeps the current data.
     */
    public void setDataList(ContactGroupList contactGroupList) {
        if (groupList == null || contactGroupList == null) {
            return;
        }
        groupList.clear();
        groupList.addAll(contactGroupList);
        if (adapter != null) {
            adapter.setData(groupList);
        }
    }

    protected void initAccessor() {
        contactAccessor = ContactAccessor.getInstance();
    }

    /**
     * Attaches the drop listener that reorders the adapter after a drag.
     */
    protected void initListView() {
        listView = (DragSortListView) findViewById(R.id.group_list);

        listView.setDropListener(dropListener);
    }

    public void setDragEnabled(boolean dragEnable) {
        listView.setDragEnabled(dragEnable);
    }

    /**
     * Notifies the adapter so the rows are redrawn and can read the new type.
     */
    public void setLayoutType(int type) {
        layoutType = type;

        notifyDataChanged();
    }

    /**
     * The cast requires the context to be an Activity.
     */
    public float getScale() {
        return ((Activity) getContext()).getResources().getDisplayMetrics().density;
    }

    protected void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Reads the item before removing it, while from still points at it, then inserts it at to in
     * the shortened list. Example: from 1 to 3 removes row 1, and the item lands at index 3 of
     * what remains.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            ContactGroupInfo contactGroup = getGroupAt(from);
            if (adapter != null) {
                adapter.removeItem(contactGroup);
                adapter.insertItem(contactGroup, to);
            }
        }
    };

    /**
     * Forwards each item click to menuClickListener when one has been set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            NBSEventTraceEngine.onItemClickEnter(arg1, position, this);
            if (menuClickListener != null) {

                menuClickListener.onItemClick(arg0, arg1, position, arg3);
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    };

    public int getUpdateType() {
        return UpdateTypeHolder.updateType;
    }

    /**
     * Writes the static holder, so every instance sees the change.
     */
    public void setUpdateType(int type) {
        UpdateTypeHolder.updateType = type;
    }
}
