/*
 * Screen that lists the custom groups in GroupListView's delete layout; tapping a row's delete
 * control opens the list view's own delete dialog, and the activity ignores every other row event.
 * Group data comes from the shared GroupsCache. The activity registers as a cache listener in
 * onCreate, starts loading in onResume, stops it in onPause and unregisters in onDestroy. Each
 * update is posted to the handler, which rebuilds the list from the cache's current group list.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;

/**
 *         删除自定义分组列表Activity
 * 
 */
public class GroupsDeleteActivity extends Activity implements View.OnClickListener,
        GroupListView.GroupItemEventListener, CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {
    private Context mContext;
    private GroupList mGroupList;
    /**
     * Created with the activity, so posted refreshes run on the UI thread whichever thread
     * delivered the cache update.
     */
    private Handler mHandler = new Handler();
    private GroupListView mGroupListView;
    private TopBarView mTopBarView;

    /**
     * Registration comes after initView in onCreate, because refreshData writes to mGroupListView.
     */
    private void addListener() {
        GroupsCache.getInstance().addOnCacheUpdatedListener(this);
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        // The activity handles the left button itself in onClick and treats it as back.
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.top_bar_group_delete));
    }
    
    private void initVar(){
        mContext=this;
    }
    
    private void initView(){
        mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
        // Layout mode 1 is the one whose rows offer the delete button; the list activity uses
        // mode 0 for the same view.
        mGroupListView.setAdapter(new GroupAdapter(this, mGroupListView));
        mGroupListView.setLayoutType(1);
        mGroupListView.setOnGroupItemEventListener(this);
        initTopbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out-to-the-right animation as this screen closes.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCacheUpdated(ArrayList<?> result, boolean scrollToTop) {
        // Posted instead of called directly so the list view is only changed on the UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                refreshData();
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_top_bar_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_delete_activity);
        initVar();
        initView();
        addListener();
    }

    @Override
    public void onDeleteClick(int groupindex, int childindex, View view) {
        // The indices and view are ignored; the list view decides which group the dialog targets.
        mGroupListView.showDeleteDialog();
    }

    /**
     * Plain taps, long presses, selection and edit events are not acted on in this screen;
     * returning false leaves long presses unconsumed.
     */
    @Override
    public void onItemClick(int groupindex, int childindex,
            boolean selected, View view) {
    }

    @Override
    public boolean onItemLongClick(int groupindex, int childindex,
            View view) {
        return false;
    }

    @Override
    public void onItemSelected(int groupindex, SparseBooleanArray checkList,
            View view) {
    }

    @Override
    public void onEditClick(int groupindex, int childindex, View view, String groupName) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading stops while the screen is hidden and starts again in onResume.
        GroupsCache.getInstance().stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GroupsCache.getInstance().startLoading();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down so the cache no longer posts
        // refreshes to it.
        GroupsCache.getInstance().removeOnCacheUpdatedListener(this);
        super.onDestroy();
    }

    /**
     * Synchronized on the activity, so overlapping refreshes apply one at a time. The group list
     * is re-read from the cache each time and converted before it is handed to the view.
     */
    public synchronized void refreshData() {
        mGroupList = GroupsCache.getInstance().getGroupList();
        mGroupListView.setDataList(GroupsCache.toContactGroupList(mGroupList.toPureList()));
    }
}
