/*
 * Manages contact groups on one screen: a header row for the ungrouped entry, plus an expandable
 * list of the other groups with actions to message members, rename, add or remove members, set a
 * ringtone or add members' numbers to a white list. onCreate wires views and registers with
 * ContactsCache and GroupsCache. onResume starts GroupsCache loading, and each cache update posts
 * refreshData to the main thread, which rebuilds mGroupList. Member and ringtone actions launch
 * picker activities, and onActivityResult applies the result to the group at the list view's
 * current group position, so that position must not change while a picker is open. Assigning
 * ungrouped contacts takes two steps: contacts are picked and kept in mSelectedRawIds, then target
 * groups are picked and the add task runs.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.util.ContactUtils;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.contacts.util.RingToneUtils;
import com.chinamobile.contacts.im.contacts.view.ExpGroupView;
import com.chinamobile.contacts.im.contacts.view.GroupListItem;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.recent.RecentCallsListActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback from the group list, bottom bar, both caches and view clicks arrives on this one
 * instance; the cache registrations are undone in onDestroy.
 */
public class GroupsManagementActivity extends Activity
        implements
            GroupListView.GroupItemEventListener,
            BottomBarView.OnBottomBarClickListener,
            CacheLoader.OnCacheUpdatedListener<ArrayList<?>>,
            View.OnClickListener
{
    public static final String GROUP_REMOVE_MEMBER_TITLE = "选择要移除的成员";
    public static final String GROUP_ADD_MEMBER_TITLE = "选择要添加的成员";
    public static final String FUNCTION_TYPE = "function_type";
    /**
     * Serves both as the request code passed to startActivityForResult and as a case label in
     * onActivityResult, so it must stay distinct from REMOVE_GROUP_MEMBER, RINGTONE_PICKED and the
     * two REQUEST_CODE values.
     */
    public static final int ADD_GROUP_MEMBER = 0;
    public static final int REMOVE_GROUP_MEMBER = 1;
    private static final int REQUEST_CODE_MOVE_CONTACTS = 4;
    private static final int REQUEST_CODE_SELECT_GROUPS = 5;
    public static final int RINGTONE_PICKED = 2;
    private static final String TAG = GroupsManagementActivity.class
            .getSimpleName();

    /**
     * Groups shown in the list, without the ungrouped entry; replaced wholesale by refreshData and
     * indexed by mGroupListView.getGroupPosition() in every action handler.
     */
    private GroupList mGroupList;
    private ContactAccessor mAccessor;
    private TopBarView mTopBarView;
    private GroupListView mGroupListView;
    private BottomBarView mBottomBarView;
    private Context mContext;
    private Toast mToast;
    /**
     * Group most recently toggled in onGroupItemClick, kept so that opening another group can
     * collapse it and onPause can clear its expanded flag.
     */
    private GroupKind mLastGroupKind;
    private TextView mTitle;
    /**
     * Last ringtone chosen in the picker; handed to createPickRingToneIntent on the next pick and
     * not reset when the current group changes.
     */
    private String mCustomRingtone;
    /**
     * Progress dialog for the white-list job; setToast sets it to null after hiding it, so the
     * next setWhiteList builds a new one.
     */
    private ProgressDialog waitDialog;
    /**
     * Contacts picked in the first step of the assign-ungrouped flow, held until the group picker
     * returns.
     */
    private final ArrayList<Integer> mSelectedRawIds = new ArrayList<Integer>();
    private RelativeLayout unGroupRelativeLayout;
    private TextView unGroupName;// 未分组组名
    private TextView unGroupNumber;// 未分组人数
    /**
     * Created with the activity on the main thread, so Runnables posted from cache callbacks and
     * the white-list thread run there and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Must run after initView, since every listener target is looked up there.
     */
    private void addListener() {
        unGroupRelativeLayout.setOnClickListener(this);
        mGroupListView.setOnGroupItemEventListener(this);
        mGroupListView.setOnMenuClickListener(mGroupListMenuClickListner);
        ContactsCache.getInstance().addOnCacheUpdatedListener(this);
        GroupsCache.getInstance().addOnCacheUpdatedListener(this);
        mBottomBarView.setOnBottomBarClickListener(this);
    }

    public static Intent createIntent(Context context) {
        final Intent result = new Intent(context, GroupsManagementActivity.class);
        return result;
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);// 返回
        mTopBarView.setTitle(getString(R.string.top_bar_group_manager));
    }

    private void initVar() {
        mContext = this;
        mAccessor = ContactAccessor.getInstance();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.group_title);
        mTitle.setText("分组管理");
        unGroupRelativeLayout = (RelativeLayout) findViewById(R.id.ungroup_relativelayout);
        unGroupName = (TextView) findViewById(R.id.txt_group_name);
        unGroupNumber = (TextView) findViewById(R.id.groupNumber);
        mBottomBarView = (BottomBarView) findViewById(R.id.group_bottom_bar);
        mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
        mGroupListView.changeLayout(1);
        mGroupListView.findViewById(R.id.add_group).setVisibility(View.GONE);
        mToast = BaseToast.makeText(this, "未分组成员个数为0",
                Toast.LENGTH_SHORT);
        waitDialog = new ProgressDialog(mContext,
                "正在加入白名单请稍候...");
        initTopbar();
    }

    /**
     * Popup menu entries by position: 0 messages the members, 1 renames, 2 adds members, 3 removes
     * members, 4 picks a ringtone. Each case acts on the group at getGroupPosition().
     */
    private AdapterView.OnItemClickListener mGroupListMenuClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            switch (position) {
                case 0: {
                    final List<Integer> contactRawIdList = GroupsManagementActivity.this.mGroupList
                            .get(GroupsManagementActivity.this.mGroupListView
                                    .getGroupPosition())
                            .getContactRawIdList();
                    GroupUtils.startComposeMessageActivity(
                            GroupsManagementActivity.this.mContext,
                            contactRawIdList, null);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                }
                case 1:
                    GroupsManagementActivity.this.mGroupListView
                            .showEditGroupDialog();
                    break;
                case 2: {
                    // Current members pass through filterContactIds and go to the selection screen
                    // in mode 2; the chosen ids return in onActivityResult under ADD_GROUP_MEMBER.
                    final List<Integer> ids = GroupUtils
                            .filterContactIds(GroupsManagementActivity.this.mGroupList
                                    .get(
                                            GroupsManagementActivity.this.mGroupListView
                                                    .getGroupPosition())
                                    .getContactRawIdList());
                    Intent intent = ContactsSelectionActivity.createIntent(
                            GroupsManagementActivity.this.mContext,
                            2,
                            (ArrayList<Integer>) ids, GROUP_ADD_MEMBER_TITLE);
                    startActivityForResult(intent, ADD_GROUP_MEMBER);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                }
                case 3: {
                    // Removal opens the mode 3 picker only when the group has at least one member;
                    // otherwise a toast says the group has no members to remove.
                    if (GroupsManagementActivity.this.mGroupList
                            .get(GroupsManagementActivity.this.mGroupListView
                                    .getGroupPosition()).getContactRawIdList()
                            .size() > 0) {
                        Intent intent = ContactsSelectionActivity.createIntent(
                                GroupsManagementActivity.this.mContext,
                                3,
                                (ArrayList<Integer>) GroupsManagementActivity.this.mGroupList
                                        .get(GroupsManagementActivity.this.mGroupListView
                                                .getGroupPosition())
                                        .getContactRawIdList(), GROUP_REMOVE_MEMBER_TITLE);
                        startActivityForResult(intent, REMOVE_GROUP_MEMBER);
                        startAnimation(R.anim.fade_in, R.anim.hold);
                    } else {
                        BaseToast.makeText(GroupsManagementActivity.this.mContext,
                                "该分组无成员，无法移除", 0).show();
                    }
                    break;
                }
                case 4:
                    GroupsManagementActivity.this.settingGroupRings();
                    break;
            }
        }

    };

    /**
     * Runs on the main thread through mHandler; shows the result, hides the dialog and clears the
     * field.
     */
    private void setToast(String string) {
        Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
        waitDialog.hide();
        waitDialog = null;
    }

    /**
     * Shows a non-cancelable progress dialog, then walks the current group's members on a worker
     * thread and passes every non-null phone entry to RecentCallsListActivity.addWhiteOperation.
     * Results return to the main thread through mHandler.
     */
    private void setWhiteList() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(mContext, "正在加入白名单请稍候...");
            waitDialog.setCancelable(false);
        } else {
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
        new Thread() {
            public void run() {
                // The group is read on the worker thread when it runs, so it uses whatever
                // getGroupPosition() returns at that moment.
                final List<Integer> contactRawIdList = GroupsManagementActivity.this.mGroupList
                        .get(GroupsManagementActivity.this.mGroupListView
                                .getGroupPosition())
                        .getContactRawIdList();
                // Members are resolved against ContactsCache by raw id; a null or empty result
                // takes the "no data" branch below.
                ContactList contactList = ContactsCache.getInstance()
                        .getContactList().searchContactByRawId(
                                contactRawIdList);
                if (contactList != null && contactList.size() > 0) {
                    for (int i = 0; i < contactList.size(); i++) {
                        SimpleContact simpleContact = contactList.get(i);
                        // Contacts with no addresses add nothing but still get the pause below.
                        if (simpleContact.getAddressCount() > 0) {
                            List<ActivatableItem> number = simpleContact
                                    .getAddressList();
                            for (int j = 0; j < number.size(); j++) {
                                ActivatableItem phoneKind = number.get(j);
                                if (phoneKind != null) {
                                    RecentCallsListActivity.addWhiteOperation(
                                            null, phoneKind.getNumber());
                                }
                            }

                        }
                        // Pauses 10 ms after each contact, so a group of 50 contacts takes at
                        // least half a second before the success toast.
                        try {
                              Thread.sleep(10);
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                    }
                    // Success is reported once after the loop, even when none of the found
                    // contacts had a number.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setToast("添加白名单成功！");
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setToast("当前组没有数据！");
                        }
                    });
                }
            };
        }.start();
    }

    /**
     * Handles buttons inside an expanded group row by view id, mirroring the popup menu and adding
     * the white-list action. Add and remove also put an Entrance_Activity extra naming the entry
     * point.
     */
    private ExpGroupView.OnExpGroupViewClickListner mOnExpItemClickListener = new ExpGroupView.OnExpGroupViewClickListner() {
        @Override
        public void onExpItemClick(int resId, int position) {
            switch (resId) {
                case R.id.add_member: {
                    final List<Integer> ids = GroupUtils
                            .filterContactIds(mGroupList.get(
                                    mGroupListView.getGroupPosition())
                                    .getContactRawIdList());
                    Intent intent = ContactsSelectionActivity.createIntent(
                            mContext, 2,
                            (ArrayList<Integer>) ids, GROUP_ADD_MEMBER_TITLE);
                    intent.putExtra("Entrance_Activity", "mAddMemberGroups");
                    startActivityForResult(intent, ADD_GROUP_MEMBER);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                }
                case R.id.remove_member: {
                    if (mGroupList
                            .get(mGroupListView.getGroupPosition()).getContactRawIdList().size() > 0) {
                        Intent intent = ContactsSelectionActivity.createIntent(
                                mContext, 3,
                                (ArrayList<Integer>) mGroupList
                                        .get(mGroupListView.getGroupPosition())
                                        .getContactRawIdList(), GROUP_REMOVE_MEMBER_TITLE);
                        intent.putExtra("Entrance_Activity", "mRemoveMemberGroups");
                        startActivityForResult(intent, REMOVE_GROUP_MEMBER);
                        startAnimation(R.anim.fade_in, R.anim.hold);
                    } else {
                        BaseToast.makeText(mContext, "该分组无成员，无法移除", 0).show();
                    }
                    break;
                }
                case R.id.sendMms: {
                    final List<Integer> contactRawIdList = mGroupList
                            .get(mGroupListView.getGroupPosition())
                            .getContactRawIdList();
                    GroupUtils
                            .startComposeMessageActivity(mContext, contactRawIdList, null);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                }
                case R.id.modify:
                    mGroupListView.showEditGroupDialog();
                    break;
                case R.id.setting_ring:
                    settingGroupRings();
                    break;
                case R.id.setWhiteList:
                    setWhiteList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The pick returns to onActivityResult as RINGTONE_PICKED and is applied to every member of
     * the current group.
     */
    private void settingGroupRings() {
        Intent intent = RingToneUtils.createPickRingToneIntent(mCustomRingtone);
        startActivityForResult(intent, RINGTONE_PICKED);
    }

    /**
     * Sets the transition on the parent activity when there is one, and always on this activity
     * itself.
     */
    private void startAnimation(int enterAnim, int exitAnim)
    {
        final Activity parent = getParent();
        if (parent != null)
        {
            parent.overridePendingTransition(enterAnim, exitAnim);
        }
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Results other than RESULT_CANCELED are handled; each case looks up the target group again
     * through getGroupPosition(), which must still point at the group chosen before the picker
     * opened.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case ADD_GROUP_MEMBER:
                if (data != null) {
                    ArrayList<Integer> contactIds = data
                            .getIntegerArrayListExtra("CONTACT_ID_LIST_KEY");
                    ArrayList<Integer> groupIds = new ArrayList<Integer>();
                    // The group id is narrowed to int to fit the ArrayList<Integer>; the
                    // one-element list targets only the current group.
                    groupIds.add((int) mGroupList
                            .get(mGroupListView.getGroupPosition()).getGroupId());
                    new ContactUtils.AddContactsIntoGroupTask(this, contactIds, groupIds, null,
                            new ProgressDialog(mContext, "正在添加组成员...")).execute();
                }
                break;
            case REMOVE_GROUP_MEMBER:
                if (data != null) {
                    ArrayList<Integer> ids = data
                            .getIntegerArrayListExtra("CONTACT_ID_LIST_KEY");
                    ArrayList<Integer> groupIds = new ArrayList<Integer>();
                    groupIds.add((int) mGroupList
                            .get(mGroupListView.getGroupPosition()).getGroupId());
                    // The toast text is built from the count of returned ids before the task runs,
                    // e.g. 3 ids gives "3个联系人移除分组成功", and the toast is passed to the task.
                    new ContactUtils.DeleteContactsFromGroupTask(this, ids, groupIds, BaseToast
                            .makeText(mContext, ids.size() + "个联系人移除分组成功", 0)).execute();
                }
                break;
            case RINGTONE_PICKED:
                // Members are read before the null check. The picked URI is converted by
                // getPickedRingTone, kept in mCustomRingtone and saved for all members in a
                // background task.
                List<Integer> contactRawIdList = mGroupList
                        .get(mGroupListView.getGroupPosition())
                        .getContactRawIdList();
                if (data != null) {
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    mCustomRingtone = RingToneUtils.getPickedRingTone(uri);
                    Toast toast = BaseToast.makeText(mContext, "铃声设置完成", 0);
                    new RingToneUtils.SaveRingToneTask(mContext, mCustomRingtone, contactRawIdList, toast)
                            .execute();
                }
                break;
            // First step of assigning contacts: the picked ids replace mSelectedRawIds, then the
            // group picker opens in mode 0.
            case REQUEST_CODE_MOVE_CONTACTS:
                ArrayList<Integer> contactIdList = data
                        .getIntegerArrayListExtra("CONTACT_ID_LIST_KEY");
                if (contactIdList != null) {
                    mSelectedRawIds.clear();
                    mSelectedRawIds.addAll(contactIdList);
                    startActivityForResult(GroupsSelectionActivity
                            .createIntent(mContext, 0),
                            REQUEST_CODE_SELECT_GROUPS);
                }
                break;
            // Second step: the contacts kept in mSelectedRawIds are added to every returned group,
            // so with 2 contacts and 3 groups the task gets both lists whole.
            case REQUEST_CODE_SELECT_GROUPS:
                ArrayList<Integer> groupIdList = data
                        .getIntegerArrayListExtra("GROUP_IDS_KEY");
                if (groupIdList != null) {
                    new ContactUtils.AddContactsIntoGroupTask(mContext, mSelectedRawIds,
                            groupIdList, null, new ProgressDialog(mContext,
                                    "正在添加组成员...")).execute();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Id 33 opens GroupsDeleteActivity, 13 shows the create-group dialog and 11 goes back; other
     * ids are ignored.
     */
    @Override
    public void onBarButtonClick(int id) {
        switch (id) {
            case 33: {
                Intent intent = new Intent(this, GroupsDeleteActivity.class);
                startActivity(intent);
                break;
            }
            case 13: {
                mGroupListView.showCreateGroupDialog(false);
                break;
            }
            case 11: {
                onBackPressed();
                break;
            }
        }
    }

    /**
     * The cache contents and flag are ignored; the refresh is posted to mHandler so it runs on the
     * main thread and rereads GroupsCache.
     */
    public void onCacheUpdated(ArrayList<?> cache, boolean q) {
        mHandler.post(new Runnable() {
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * Tapping the ungrouped row opens the selection screen seeded with the members of the group
     * with id -1 and starts the two-step assign flow handled in onActivityResult.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ungroup_relativelayout:
            ArrayList<Integer> ids = (ArrayList<Integer>) GroupsCache
                        .getInstance().getGroupList().getById(-1).getContactRawIdList();
            Intent intent = ContactsSelectionActivity.createIntent(
                    mContext, 2,
                    ids, "选择要分配的联系人");
            intent.putExtra("Entrance_Activity", "addContactsToGroup");
            startActivityForResult(intent, REQUEST_CODE_MOVE_CONTACTS);
            overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.btn_top_bar_left:
            onBackPressed();
            break;
        }
    }

    /**
     * requestWindowFeature must come before setContentView, and initView before addListener,
     * because listeners attach to views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_list_manage_activity);
        initVar();
        initView();
        addListener();
    }

    /**
     * Stops both caches from calling back into this activity and stops the GroupsCache loading
     * begun in onResume.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().stopLoading();
    }

    public void onGroupItemButtonClick(int groupId, int position, View view)
    {
        mGroupListView.showDeleteGroupDialog();

    }

    /**
     * Keeps at most one group expanded: tapping A then B collapses A and expands B, and tapping A
     * twice expands and then collapses it. The row's ExpGroupView is expanded and given
     * mOnExpItemClickListener on every tap, whatever the new state.
     */
    public void onGroupItemClick(int groupIndex, int position, boolean selected,
            View view)
    {
        if (mLastGroupKind != null) {
            if (mLastGroupKind.isExp) {
                if (mLastGroupKind != mGroupListView.getItem(position)) {
                    mLastGroupKind.isExp = false;
                }
            }
        }
        if (mGroupListView.getItem(position).isExp) {
            mGroupListView.getItem(position).isExp = false;
        } else {
            mGroupListView.getItem(position).isExp = true;
        }
        mLastGroupKind = mGroupListView.getItem(position);
        mGroupListView.notifyDataSetChanged();
        GroupListItem item = (GroupListItem) view;
        item.getExpGroupView().expandView();
        item.getExpGroupView().setOnExpGroupViewClickListner(
                mOnExpItemClickListener);
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    public boolean onGroupItemLongClick(int groupIndex, int position, View view)
    {
        return false;
    }

    public void onGroupItemSelected(int groupIndex,
            SparseBooleanArray checkedPositions, View view)
    {

    }

    /**
     * Clears the expanded flag of the last toggled group.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLastGroupKind != null) {
            mLastGroupKind.isExp = false;
        }
    }

    /**
     * Each resume starts a GroupsCache load, and its update reaches refreshData through
     * onCacheUpdated.
     */
    @Override
    protected void onResume() {
        super.onResume();
         GroupsCache.getInstance().startLoading();
    }

    /**
     * Expects the list from GroupsCache to hold the ungrouped entry first and to have at least one
     * entry. Index 0 fills the header row and is removed before the rest reaches the list view.
     */
    public synchronized void refreshData()
    {
        mGroupList = GroupsCache.getInstance().getGroupList().toNormalList();
        unGroupName.setText(mGroupList.get(0).getName());
        unGroupNumber.setText("(" + mGroupList.get(0).getCount() + "人)");
        mGroupList.remove(0);
        mGroupListView.setDataList(mGroupList);
        // When the list view reports update type 2, the last group becomes current and is scrolled
        // to; with 4 groups left after removal, that is position 3. The type is then set to 5 on
        // every refresh.
        if (mGroupListView.getUpdateType() == 2)
        {
            mGroupListView.setGroupPosition(mGroupList.size() - 1);
            int currentPosition = mGroupListView.getGroupList().size() - 1;
            mGroupListView.getListView().setSelection(currentPosition);
        }
        mGroupListView.setUpdateType(5);
    }
}
