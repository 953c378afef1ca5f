/*
 * Shows the group list as a transparent, bottom-anchored window and checks the group whose id
 * arrives under "_id". onCreate reads that id, sets up the list view and registers with the shared
 * GroupsCache. onResume and onPause start and stop cache loading. Each cache update is posted to a
 * Handler, and the resulting refreshData rebuilds the rows and re-marks the checked group. Tapping
 * a row returns RESULT_OK and closes the window, while the manage button closes it and opens the
 * group management screen.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.view.GroupListView;

import java.util.ArrayList;

/**
 * Bottom-anchored group picker shown as an activity; marks the group passed as "_id" and returns
 * the tapped item.
 */
public class GroupsSwitchDialog extends Activity implements
        CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, View.OnClickListener, GroupListView.GroupItemEventListener {

    private GroupListView mGroupListView;
    /**
     * Built with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Re-applied on every refresh, so the checked row survives any number of cache reloads.
     */
    private int mGroupId;
    private LinearLayout groupInnerManage;

    private void addListener() {
        // A refresh can arrive at any time from here until onDestroy removes this listener.
        GroupsCache.getInstance().addOnCacheUpdatedListener(GroupsSwitchDialog.this);
        mGroupListView.setOnGroupItemEventListener(this);
    }

    /**
     * Uses the same "_id" key that initVar reads back.
     */
    public static Intent createIntent(Context context, int sgid) {
        Intent intent = new Intent(context, GroupsSwitchDialog.class);
        intent.putExtra("_id", sgid);
        return intent;
    }

    private void initVar() {
        // Defaults to 0 when the caller gave no id.
        mGroupId = getIntent().getIntExtra("_id", 0);
    }

    private void initView() {
        mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
        mGroupListView.setAdapter(new GroupAdapter(this, mGroupListView));
        mGroupListView.setLayoutType(2);
        groupInnerManage = (LinearLayout) findViewById(R.id.group_inner_manage_button);
        groupInnerManage.setOnClickListener(this);
    }

    /**
     * The rows are replaced before the selection is reset, so the mark applies to the new data.
     */
    private synchronized void refreshData() {
        GroupList lists = GroupsCache.getInstance().getGroupList();
        mGroupListView.setDataList(GroupsCache.toContactGroupList(lists));
        // Cleared before marking so only mGroupId stays checked after each reload.
        mGroupListView.getSelectionStates().clear();
        mGroupListView.getSelectionStates().put(mGroupId, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed, which finishes the activity, so this exit animation
        // replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
    }

    @Override
    public void onCacheUpdated(ArrayList<?> data, boolean up2date) {
        // 响应缓存数据变更事件，更新组数据
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Called first, so this activity always finishes before any management screen is started.
        onBackPressed();
        switch (view.getId()) {
            case R.id.group_inner_manage_button:
                // Starts from the base context, since this activity is already finishing.
                startActivity(GroupListActivity.createIntent(getBaseContext()));
                // Applies the slide animation to the management screen just started.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.groups_switch_dialog);
        // Order matters: initView needs nothing from the cache, but addListener runs last because
        // a callback then calls refreshData, which needs mGroupListView and mGroupId.
        initVar();
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener added in addListener so the cache stops calling a destroyed
        // activity.
        GroupsCache.getInstance().removeOnCacheUpdatedListener(GroupsSwitchDialog.this);
    }

    @Override
    public void onDeleteClick(int pos, int id, View v) {
        // 不响应

    }

    @Override
    public void onEditClick(int pos, int id, View v, String groupName) {
    }

    @Override
    public boolean onItemLongClick(int pos, int id, View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemSelected(int pos, SparseBooleanArray selectionStates, View v) {

    }

    @Override
    public void onItemClick(int pos, int id, boolean isDefault, View v) {
        Intent intent = new Intent();
        // Returns the list position under "_id", not the group id passed to onGroupItemClick.
        intent.putExtra("_id", pos);
        // The result is set before onBackPressed finishes the activity, so the caller receives it.
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading runs only while the window is in the foreground.
        GroupsCache.getInstance().stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GroupsCache.getInstance().startLoading();
    }
}
