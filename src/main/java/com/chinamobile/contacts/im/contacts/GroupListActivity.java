/*
 * Shows the user's contact groups and handles opening, renaming, deleting, creating and reordering
 * them. The list view has three layout types: 0 is normal browsing, 1 is entered by one bottom-bar
 * button, and 2 is drag sorting. updateBottomBar rebuilds the buttons to match the current type.
 * Group data comes from the GroupManager cache or straight from the database. This activity
 * registers as a cache listener, and updates are posted to the main thread. Confirming a sort runs
 * SaveGroupsTask, which numbers the groups by their current list position and stores that order.
 * Main.isEditing blocks refreshes while it is set.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.view.GroupListItem;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.bottombar.IcloudBottomBar;

import java.util.ArrayList;

public class GroupListActivity extends ICloudActivity implements OnClickListener, CacheListenerHub.CacheListener,
        GroupListView.GroupItemEventListener {
    private IcloudActionBar actionBar;
    private IcloudBottomBar bottomBar;
    private Context context;
    private GroupListView groupListView;
    /**
     * Last loaded group index; stays null until refreshGroups runs, and the cancel, sort and back
     * paths read it.
     */
    private ContactGroupIndex groups;
    /**
     * Created on the UI thread, so cache updates posted to it run there.
     */
    private Handler handler = new Handler();
    private ContactGroup selectedGroup;

    //禁止重复点击
    private long lastClickTime;

    int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manage_activity);
        // Cleared so refreshGroups, which returns early while it is set, can load the list.
        Main.isEditing = false;
        initContext();
        initListView();
        initActionBar();
        updateBottomBar();
        registerCacheListener();

        // start is paired with pause in onPause and removeCacheListener in onDestroy.
        GroupManager.getInstance().start();
    }

    private void updateBottomBar() {
        // onClick matches view ids against drawable resource ids, so the ids given to
        // addBottomItem here must match its cases.
        bottomBar.removeAllBottomItemView();
        if (groupListView.getLayoutType() == 0
                || groupListView.getLayoutType() == 1) {
            bottomBar.addBottomItem(R.drawable.ibb_item_add_group, "新建分组", R.drawable.ibb_item_add_group, this);
            bottomBar.addBottomItem(R.drawable.ibb_item_sort, "排序", R.drawable.ibb_item_edit_group, this);
        } else if (groupListView.getLayoutType() == 2) {
            bottomBar.addBottomItem(R.drawable.ibb_item_cancel, "取消", R.drawable.ibb_item_cancel, this);
            bottomBar.addBottomItem(R.drawable.ibb_item_ok, "确定", R.drawable.ibb_item_ok, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without contact permissions the list is not loaded and Main is opened instead.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.contactsPermissions)) {
            refreshGroups(false);
            DoubleClickHelper.getInstance().init(groupListView.getListView(), this, 1, 3);
        } else {
            startActivity(new Intent(this, Main.class));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        GroupManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeCacheListener(this);
    }

    /**
     * Returns without change while Main.isEditing is set. true reads the group list straight from
     * the database. false takes GroupManager's cached index. The view always gets the toNormalList
     * form.
     */
    public synchronized void refreshGroups(boolean refreshFromDBOnly) {
        if(Main.isEditing){
            return;
        }
        if (refreshFromDBOnly) {
            this.groups = new ContactGroupIndex(ContactAccessor.getInstance().getGroupList(true));
        } else {
            this.groups = GroupManager.getInstance().getGroups();
        }
        ContactGroupIndex showgroups = this.groups.toNormalList();
        groupListView.setDataList(showgroups);
    }

    private void initListView() {
        bottomBar = getIcloudBottomBar();
        groupListView = (GroupListView) findViewById(R.id.group_list_view);
        GroupAdapter adapter = new GroupAdapter(this, groupListView);
        groupListView.setAdapter(adapter);
        groupListView.setLayoutType(0);
        groupListView.setOnGroupItemEventListener(this);
        // Dragging stays off until the sort button turns it on.
        groupListView.setDragEnabled(false);
    }

    private void initActionBar() {
        this.actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);

        // 设置返回键和 显示标题
        actionBar
                .setDisplayAsUpTitle("我的分组");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBAction(-1, null);
    }

    private void registerCacheListener() {
        GroupManager.getInstance().addCacheListener((CacheListenerHub.CacheListener) this);
    }

    private void initContext() {
        context = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.iab_ib_more:
                groupListView.showCreateDialog(false);
                break;
            case R.drawable.ibb_item_add_group:
                EventTracker.onEvent(context, "group_click_newGroup");
                groupListView.showCreateDialog(false);
                break;
            case R.drawable.ibb_item_edit_group:
                // ibb_item_edit_group switches to layout 1 without loading new data.
                groupListView.setLayoutType(1);
                updateBottomBar();
                break;
            case R.drawable.ibb_item_cancel:
                // Cancel redraws from the saved index, dropping any order changed by dragging.
                groupListView.setLayoutType(0);
                if (groups != null) {
                    groupListView.setDataList(groups.toNormalList());
                }
                updateBottomBar();
                break;
            case R.drawable.ibb_item_ok:
                groupListView.setLayoutType(0);
                updateBottomBar();
                // The layout returns to 0 first. The task then saves the order of whatever list
                // the view holds when it runs.
                SaveGroupsTask saveGroupsTask = new SaveGroupsTask();
                saveGroupsTask.executeOnMainExecutor();
                break;
            case R.drawable.ibb_item_sort:
                groupListView.setDragEnabled(true);
                EventTracker.onEvent(context, "group_sort");
                // The pure list is loaded 400 ms later on a new Handler. Sorting is skipped if no
                // groups have loaded.
                groupListView.setLayoutType(2);
                if (groups != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            groupListView.setDataList(groups.toPureList());
                            LogUtils2.d("king", "toPureList");
                        }
                    },400);

                }
                updateBottomBar();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns contact ids picked for a newly created group; they are added to
        // the group whose id is groupListView.newGroupId.
        if (requestCode == 1 && data != null) {
            ArrayList<Integer> insertContacts = data
                    .getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
            ArrayList<Integer> groupIds = new ArrayList<Integer>();
            groupIds.add(groupListView.newGroupId);
            ContactUtils.GroupAddTask mergeTask = new ContactUtils.GroupAddTask(
                    this,
                    insertContacts,
                    groupIds,
                    null,
                    new ProgressDialog(context, "正在添加组成员..."));
            mergeTask.executeOnMainExecutor();
        }
        // After any result, the view is positioned on the last group.
        if(groups != null){
            groupListView.setGroupPosition(groups.size() - 1);
            groupListView.getListView().setSelection(groupListView.getGroupList().size() - 1);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupListActivity.class);
    }
    @Override
    public void onBackPressed() {
        // In layout 1 or 2, back leaves editing and redraws the normal list instead of closing.
        // Otherwise the activity closes, the keyboard is hidden and the group being renamed is
        // cleared.
        if (groupListView.getLayoutType() == 1
                || groupListView.getLayoutType() == 2) {
            //退出编辑状态
            groupListView.setDragEnabled(false);
            groupListView.setLayoutType(0);
            groupListView.setDataList(groups.toNormalList());
            updateBottomBar();
        } else {
            super.onBackPressed();
            hideKeyboard();
            if (selectedGroup != null) {
                selectedGroup.editing = false;
            }
        }
    }

    /**
     * The list argument is not read. Only updates with refreshFromDB true cause a reload, and that
     * reload comes from the database.
     */
    public void handleCacheUpdate(ArrayList<?> gAllGroupNames, final boolean refreshFromDB) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (refreshFromDB) {
                    refreshGroups(refreshFromDB);
                }
            }
        });
    }

    @Override
    public void onCacheUpdated(Object data, boolean refreshFromDBOnly) {
        // The cache hub's data is cast to a list; refreshFromDBOnly decides whether
        // handleCacheUpdate reloads.
        handleCacheUpdate((ArrayList<?>) data, refreshFromDBOnly);
    }

    //点击分组
    @Override
    public void onItemClick(int groupId, int position, boolean selected, View view) {
        // For example, a click at 1000 ms followed by one at 1300 ms is ignored, because only 300
        // ms passed.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Only layout 0 opens the group's contact list, labeled with the group's order from
        // OneCardUtils.
        if (groupListView.getLayoutType() == 0) {
            Intent intent = ContactListActivity.newIntent(context, groupId);
            String title = OneCardUtils.getOrderLabel(String.valueOf(OneCardUtils.findOrderForGroup(context, groupId)));
            intent.putExtra("INTENT_CARD_MODE", title + "");
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(int position, SparseBooleanArray groupSelections, View view) {

    }

    public void showGroupItemMenu(final GroupListItem groupItem) {
        final String[] menuTitles = {"重命名分组", "解散分组"};
        ContextAdapter menuAdapter = new ContextAdapter(context, menuTitles);
        menuAdapter.setNoIcon(true);
        ListDialog menuDialog = new ListDialog(context, menuAdapter,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 renames and position 1 deletes, by passing the item's own
                        // edit or delete button to its click handler.
                        switch (position) {
                            case 0:
                                groupItem.onClick(groupItem.editButton);
                                break;
                            case 1:
                                groupItem.onClick(groupItem.deleteButton);
                                break;
                            default:
                                break;
                        }

                    }
                }, "分组选项");
        menuDialog.showNegativeBtn();
        menuDialog.setSingleBtnHighlight(false);
        menuDialog.show();
    }

    @Override
    public boolean onItemLongClick(int groupId, int position, View view) {
        // Every path returns true, so the long click is always consumed. The menu opens only for
        // non-system groups in layout 0.
        if (groupId == -1) {
            return true;
        }
        ContactGroup groupItem = ContactAccessor.getInstance().getGroupInfo(groupId);
        if (groupItem == null) {
            return true;
        }
        if (groupItem.isSystemGroup()) {
            // System groups are rejected with a toast before any menu is shown.
            BaseToast.makeText(context, "系统分组不可编辑", 0).show();
            return true;
        }
        if (groupId != -1 && groupListView.getLayoutType() == 0) {
            showGroupItemMenu((GroupListItem) view);
        }
        return true;
    }

    @Override
    public void onDeleteClick(int position, int event, View view) {
        groupListView.showDeleteDialog();
    }

    @Override
    public void onEditClick(int groupId, int position, View view, String newGroupName) {
        groupListView.showRenameDialog(newGroupName);
        // Remembered so onBackPressed can clear the group's editing flag.
        selectedGroup = groupListView.getGroupAt(position);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(INPUT_METHOD_SERVICE);
            // 2 is InputMethodManager.HIDE_NOT_ALWAYS; any failure is ignored.
            imm.hideSoftInputFromWindow(groupListView.getWindowToken(), 2);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog, saves the group order in the background, then
     * redraws the normal list and dismisses the dialog after a delay.
     */
    private class SaveGroupsTask extends MainExecutorTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any earlier dialog is dismissed before a new one is created, so at most one is
                // showing.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new ProgressDialog(context, "正在保存...");
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveGroupOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            super.onPostExecute(r);
            // Redraws from groups, not from the reordered view list, so the screen shows the index
            // loaded before the save.
            groupListView.setDataList(groups.toNormalList());
            LogUtils2.d("king", "toNormalList");
            if (dialog != null) {
                Handler handler = new Handler();
                // After 600 ms the dialog closes, dragging is disabled and a success toast
                // appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.setCancelable(true);
                            dialog.dismiss();
                        } catch (final Exception ex) {

                        }
                        groupListView.setDragEnabled(false);
                        BaseToast.makeText(context, "保存成功", 0).show();
                    }
                }, 600);

            }
        }
    }


    private void saveGroupOrder() {
        // Renumbering happens on the view's own list objects before they are written, so the
        // stored order matches the on-screen order.
        renumberGroups(groupListView.getGroupList());
        ContactAccessor.getInstance().updateGroupsOrder(groupListView.getGroupList());
    }

    private void renumberGroups(ContactGroupList groups) {
        // Order equals list position, for example three groups get 0, 1 and 2 from top to bottom.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setOrder(i);
        }
    }

}
