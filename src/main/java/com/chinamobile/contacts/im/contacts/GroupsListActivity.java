/*
 * Screen that lists contact groups: a tap opens that group's contacts, and a long press on any row
 * past the first two opens an option menu. The menu can message the group, rename it, add or
 * remove members through ContactsSelectionActivity, or pick a group ringtone. Picker results
 * return to onActivityResult, which starts background tasks for the group at the list view's
 * current group position. The list is rebuilt from GroupsCache whenever ContactsCache or
 * GroupsCache reports an update, posted through the handler. mGroupList is filled only by
 * refreshData, so menu actions and results depend on a refresh having already run.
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
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.util.ContactUtils;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.contacts.util.RingToneUtils;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupsListActivity extends Activity implements
    GroupListView.GroupItemEventListener,
    BottomBarView.OnBottomBarClickListener,
    CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {
    private Context mContext;
    private GroupList mGroupList;
    private ContactAccessor mAccessor;
    private Handler mHandler = new Handler();
    /**
     * Last ringtone picked on this screen, null until the first pick; it is passed to the picker
     * intent builder on the next pick.
     */
    private String mCustomRingtone;
    
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    public static final int ADD_GROUP_MEMBER = 0;
    public static final int REMOVE_GROUP_MEMBER = 1;
    public static final int RINGTONE_PICKED = 2;
    public static final String FUNCTION_TYPE = "function_type";

    public static final String GROUP_ADD_MEMBER_TITLE = "选择要添加至分组的成员";
    public static final String GROUP_REMOVE_MEMBER_TITLE = "选择要移除出分组的成员";
    
    // Title for the group
    private TextView mTitle;
    // Button View
    private BottomBarView mBottomBarView;
    // GroupListView that display all the groups
    private GroupListView mGroupListView;
    // Toast to remind user
    private Toast mToast;
    
    /**
     * Position follows the menu's entry order, 0 to 4: message, rename, add members, remove
     * members, ringtone. Any other position does nothing. Every case acts on mGroupList at the
     * list view's current group position.
     */
    private AdapterView.OnItemClickListener mGroupListMenuClickListner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            switch(position){
                case 0:
                    // 发送短信
                    List<Integer> list = mGroupList.get(mGroupListView.getGroupPosition()).getContactRawIdList();
                    GroupUtils.startComposeMessageActivity(mContext, list, null);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                case 1:
                    // 编辑名称
                    mGroupListView.showEditGroupDialog();
                    break;
                case 2:
                    // 添加成员
                    List<Integer> setlist = mGroupList.get(mGroupListView.getGroupPosition()).getContactRawIdList();
                    // The current members are filtered and passed to the selector with mode 2 and
                    // the add title; the picked ids come back under ADD_GROUP_MEMBER.
                    List<Integer> filterlist = GroupUtils.filterContactIds(setlist);
                    Intent intent = ContactsSelectionActivity.createIntent(mContext, 2, (ArrayList<Integer>)filterlist, GROUP_ADD_MEMBER_TITLE);
                    startActivityForResult(intent, ADD_GROUP_MEMBER);
                    startAnimation(R.anim.fade_in, R.anim.hold);
                    break;
                case 3:
                    // 移除成员
                    if (mGroupList.get(mGroupListView.getGroupPosition()).getContactRawIdList().size() > 0) {
                        Intent intent1 = ContactsSelectionActivity.createIntent(mContext, 3, 
                                (ArrayList<Integer>)mGroupList.get(mGroupListView.getGroupPosition()).getContactRawIdList(),
                                GROUP_REMOVE_MEMBER_TITLE);
                        startActivityForResult(intent1, REMOVE_GROUP_MEMBER);
                        startAnimation(R.anim.fade_in, R.anim.hold);
                    } else {
                        BaseToast.makeText(mContext, "该分组无成员，无法移除", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    // 设置分组铃声
                    settingGroupRings();
                    break;
            }
        }
        
    };
    
    /**
     * 设置分组铃声.
     */
    private void settingGroupRings() {
        // The result comes back as RINGTONE_PICKED and is saved for every member of the current
        // group.
        Intent intent = RingToneUtils.createPickRingToneIntent(mCustomRingtone);
        startActivityForResult(intent, RINGTONE_PICKED);
    }
    
    
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, GroupsListActivity.class);
        return i;
    }
    
    private void addListener() {
        mGroupListView.setOnGroupItemEventListener(this);
        mGroupListView.setOnMenuClickListener(mGroupListMenuClickListner);
        ContactsCache.getInstance().addOnCacheUpdatedListener(this);
        GroupsCache.getInstance().addOnCacheUpdatedListener(this);
        mBottomBarView.setOnBottomBarClickListener(this);
    }
    
    private void initVar(){
        mContext = this;
        mAccessor = ContactAccessor.getInstance();
    }

    private void initView(){
        mTitle = (TextView) findViewById(R.id.group_title);
        mBottomBarView = (BottomBarView) findViewById(R.id.group_bottom_bar);
        mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
        mGroupListView.changeLayout(0);
        // 未分组成员为空列入到提示框.
        mToast = BaseToast.makeText(GroupsListActivity.this, "未分组成员个数为0", Toast.LENGTH_SHORT);
    }
    
    /**
     * When this activity is embedded in a parent activity, the transition is set on the parent as
     * well as on itself.
     */
    private void startAnimation(int in, int out){
        Activity parent = this.getParent();
        if (parent != null) {
            parent.overridePendingTransition(in, out);
        }
        overridePendingTransition(in, out);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each case acts only when the returned intent is non-null.
        switch (requestCode) {
            case RINGTONE_PICKED:
                // The target group is read at the list view's current position when the result
                // arrives, not when the picker was opened.
                List<Integer> groupRawIdsList = mGroupList.get(mGroupListView.getGroupPosition()).getContactRawIdList();
                if (data != null) {
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // The picked URI is converted and remembered, then a background task saves it
                    // to each raw contact id in the group and is given the completion toast.
                    mCustomRingtone = RingToneUtils.getPickedRingTone(pickedUri);
                    Toast toast = BaseToast.makeText(mContext, "铃声设置完成", Toast.LENGTH_SHORT);
                    new RingToneUtils.SaveRingToneTask(mContext, mCustomRingtone, groupRawIdsList, toast).execute();
                }
                break;
            case ADD_GROUP_MEMBER:
                if (data != null) {
                    // The selector returns the chosen contact ids under this key.
                    ArrayList<Integer> idList = data.getIntegerArrayListExtra("CONTACT_ID_LIST_KEY");
                    ArrayList<Integer> groupSelectedIdList = new ArrayList<Integer>();
                    // The group id is narrowed from long to int and wrapped in a one-element list,
                    // because the task takes a list of target groups.
                    groupSelectedIdList.add((int) mGroupList.get(mGroupListView.getGroupPosition()).getGroupId());
                    ProgressDialog dialog
                        = new ProgressDialog(mContext, "正在添加组成员...");
                    ContactUtils.AddContactsIntoGroupTask task
                        = new ContactUtils.AddContactsIntoGroupTask(this, idList, groupSelectedIdList, null, dialog);
                    task.execute();
                }
                break;
            case REMOVE_GROUP_MEMBER:
                if (data != null) {
                    ArrayList<Integer> idList = data.getIntegerArrayListExtra("CONTACT_ID_LIST_KEY");
                    ArrayList<Integer> groupSelectedIdList = new ArrayList<Integer>();
                    groupSelectedIdList.add((int) mGroupList.get(mGroupListView.getGroupPosition()).getGroupId());
                    // The message is built before the task runs; for example, 3 returned ids
                    // produce a toast starting with 3.
                    Toast toast = BaseToast.makeText(mContext, idList.size() + "个联系人移除分组成功", Toast.LENGTH_SHORT);
                    ContactUtils.DeleteContactsFromGroupTask task
                        = new ContactUtils.DeleteContactsFromGroupTask(this, idList, groupSelectedIdList, toast);
                    task.execute();
                }
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    

    @Override
    public void onBarButtonClick(int type) {
        switch(type){
            case 11:
                onBackPressed();
                break;
        }
    }
    
    @Override
    public void onCacheUpdated(ArrayList<?> result, boolean scrollToTop) {
        // Posted to the UI thread because refreshData updates the list view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }      
        });
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_list_activity);
        initVar();
        initView();
        addListener();
    }
    
    @Override
    protected void onDestroy() {
        // Group loading stops only here, not in onPause, so it keeps running while this screen is
        // in the background.
        super.onDestroy();
        // Both cache listeners added in addListener are removed.
        ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().stopLoading();
    }

    @Override
    public void onGroupItemButtonClick(int groupindex, int childindex, View view) {
        Toast.makeText(mContext,"onGroupItemButtonClick",500).show();
    }

    @Override
    public void onGroupItemClick(int groupindex, int childindex,
            boolean selected, View view) {

        // The group is looked up before branching. Row 0 goes back. Row 1 with no members re-shows
        // the toast, cancelling first so repeated taps restart it instead of queueing. Any other
        // row opens ContactsListActivity with that group's id as GROUP_ID.
        GroupKind gi = mGroupListView.getGroupList().get(childindex);
        if(childindex == 1 && gi != null && gi.getContactRawIdList().isEmpty()){
            mToast.cancel();
            mToast.show();
        } else if(childindex !=0){
            Intent intent = new Intent(this, ContactsListActivity.class);
            intent.putExtra("GROUP_ID", mGroupListView.getGroupList().get(childindex).getGroupId());
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            onBackPressed();
        }

    }

    @Override
    public boolean onGroupItemLongClick(int groupindex, int childindex, View view) {
        // The first two rows get no menu; returning false leaves the long press unconsumed. Other
        // rows show the menu and consume it.
        if(childindex == 0 || childindex == 1){
            return false;
        } else {
            mGroupListView.showOptionMenu(childindex);
            return true;
        }

    }

    @Override
    public void onGroupItemSelected(int groupindex, SparseBooleanArray checkList, View view) {        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts on every resume; updates then arrive through onCacheUpdated.
        GroupsCache.getInstance().startLoading();
    }

    /**
     * Synchronized on the activity so overlapping refreshes replace mGroupList and the view's data
     * one at a time.
     */
    public synchronized void refreshData() {
        mGroupList = GroupsCache.getInstance().getGroupList();
        
        mGroupListView.setDataList(mGroupList);
        // Example: with 5 groups this opens index 4, passing that group's id as the group index
        // and a null view, which onGroupItemClick does not use.
        if (mGroupListView.getUpdateType() == 2) {
            // 更新类型为2时打开列表中最后一个分组
            onGroupItemClick((int)mGroupList.get(mGroupList.size() - 1).getGroupId(),
                    mGroupList.size() - 1, false, null);
        }
        // The type is reset to 5 after every refresh, so the jump to the last group happens once
        // per update of type 2.
        mGroupListView.setUpdateType(5);
    }
}
