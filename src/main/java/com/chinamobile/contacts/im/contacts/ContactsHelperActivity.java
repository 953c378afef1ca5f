/*
 * Shows a two-column grid of helper tiles that buildItems derives from account, preference and
 * sync state; the activity keeps them in one items list that the adapter renders. Each resume runs
 * a sync-log task when the network is up, and fetches the time-machine flag on a background
 * executor. Both paths end by rebuilding that list on the UI thread. Taps arrive in onItemClick,
 * which dispatches on the tile's type number to a handler that records events, clears tip
 * preferences and opens the matching screen, or an introduction screen when no account is logged
 * in.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.contacts.adapter.ContactsHelperAdapter;
import com.chinamobile.contacts.im.contacts.model.ContactHelperItem;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.setting.FunctionIntroductionActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.FirstPageOfTimeMachineActivity;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.sync.manager.SyncLogFetchTask;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.task.BackupRecords;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to two sources: onClick receives the action-bar back tap, and onItemClick receives tile
 * taps that the adapter forwards.
 */
public class ContactsHelperActivity extends ICloudActivity implements
        View.OnClickListener, ContactsHelperAdapter.HelperItemClickListener {

    private IcloudActionBar cloudActionBar;
    /**
     * Created in onCreate; refreshItems calls it without a null check, so every refresh path
     * relies on onCreate having run first, which onResume guarantees.
     */
    private ContactsHelperAdapter adapter = null;
    /**
     * Written on the executor thread in refreshAsync and read on the UI thread by buildItems and
     * openTimeMachine; until the first fetch finishes it stays false, so the time-machine tile
     * starts with state 0.
     */
    private boolean isTimeMachineOn = false;

    private Context context;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter, so refreshItems clears and refills it in
     * place rather than replacing it; a new list would leave the adapter showing stale tiles.
     */
    private List<ContactHelperItem> items = new ArrayList<ContactHelperItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_helper_activity);

        context = this;

        setupActionBar();

        recyclerView = findViewById(R.id.contact_helper_recyclerview);

        // The span count of 2 must match the 2 given to ItemSpacingDecoration, whose column
        // arithmetic assumes the same number of columns.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(2, getResources()
                .getDimensionPixelSize(R.dimen.padding_middle), true));

        // This first build runs before any fetch, so it reflects stored preferences and a
        // time-machine flag that is still false.
        items.addAll(buildItems());

        adapter = new ContactsHelperAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes end in refreshItems on the UI thread, so the grid may be rebuilt twice
        // per resume, once per completed source.
        runBackupTask();
        refreshAsync(false);
    }

    private void setupActionBar() {
        cloudActionBar = getIcloudActionBar();
        cloudActionBar.setNavigationMode(2);
        cloudActionBar.setDisplayAsUpTitle("联系人助手");
        // Passing this activity as the listener is what routes the back tap into onClick.
        cloudActionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        cloudActionBar.setDisplayAsUpTitleBtn("", null);
    }

    private boolean canCheckContacts() {
        // True when either tip preference is set; buildItems uses it for the arrangement tile's
        // unread marker, and the recycle and arrangement handlers clear the two flags.
        return ContactsPrefs.isNewTipShown(context) || GuideHelper.Preferences.isArrangeTipOn(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.d("dev", "Result" + requestCode + "----" + resultCode);
        // Only successful results act; a cancelled result, or any request code other than the two
        // handled, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12312) {
                startActivity(new Intent().setClass(
                        context, SyncActivity.class));
            } else if (requestCode == 1199) {
                RecycleActivity.start(context, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back area is the only view handled; other ids fall through without effect.
        switch (view.getId()) {
            case R.id.iab_back_area:
                ContactsHelperActivity.this.onBackPressed();
                break;
            default:
                break;
        }
    }

    private void openTimeMachine() {
        // The flag comes from the most recent refreshAsync, which onTimeMachineClick triggers with
        // openAfter set, so the choice uses a freshly fetched value.
        if (isTimeMachineOn) {// 开启时光机 有历史备份
            startActivity(new Intent(this, TimeMachineActivity.class));
        } else {
            startActivity(new Intent(this, FirstPageOfTimeMachineActivity.class));
        }
    }

    private void runBackupTask() {
        // Offline, no task runs and the backup tile keeps whatever time was stored earlier.
        if (AppUtils.isNetworkAvailable(this)) {
            new SyncLogFetchTask(this, 0, backupListener)
                    .setShowProgress(false).executeOnMainExecutor(new String[0]);
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate sets context; the callback
     * only reads context after the task started in onResume delivers, by which point it is set.
     */
    SyncContactFragment.ResultCallback backupListener = new SyncContactFragment.ResultCallback() {
        @Override
        public void onCallback(Object result) {
            // The listener casts without checking, so the task must deliver a SyncHistoryItem or
            // null. A null result changes nothing.
            SyncHistoryItem backupResult = (SyncHistoryItem) result;
            if (backupResult != null) {
                // Stored under the current user number; buildItems reads it back with the same
                // key, so the backup tile's subtitle shows this creation date.
                String time = backupResult.getCreateDate();
                BackupRecords.saveLastBackupTime(context,
                        AccountUtils.getUserNumber(context), time);

                // The callback may arrive off the main thread, so the rebuild and adapter
                // notification are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems();
                    }
                });
            }
        }
    };

    private boolean isBackupOverdue() {
        long lastBackupTime = ContactsPrefs.getLastBackupRemindTime(this);
        long interval = System.currentTimeMillis() - lastBackupTime;
        // 15 days in milliseconds: 15 × 24 × 60 × 60 = 1,296,000, times 1000L gives 1,296,000,000.
        // onBackupClick resets the stored time, so the red point stays off for 15 days after a
        // backup tap.
        return interval >= 15 * 24 * 60 * 60 * 1000L;
    }

    /**
     * openAfter is true only from onTimeMachineClick, so the time-machine screen opens after the
     * flag is fetched rather than from a possibly stale value.
     */
    private void refreshAsync(final boolean openAfter) {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                // This remote fetch runs on the executor so it does not block the UI thread; the
                // result is only consumed inside the posted runnable.
                isTimeMachineOn = SyncRpc.fetchSyncFlag(context);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems();

                        if (openAfter) {
                            openTimeMachine();
                        }
                    }
                });
            }
        });
    }

    /**
     * Must run on the UI thread because the adapter reads the same list while drawing.
     */
    private void refreshItems() {
        items.clear();
        items.addAll(buildItems());
        adapter.notifyDataSetChanged();
    }

    private boolean isCancelNumberShown() {
        // The same comparison guards onCancelNumberClick, so the tile is hidden exactly when a
        // logged-in tap would do nothing.
        return CancelPhoneHelper.getVipLevel(context) != 2;
    }

    private boolean isRecycleShown() {
        return PermissionUtils.isRecycleSupported(context) || PermissionUtils.hasRecycleRecords(context);
    }

    /**
     * Builds a fresh list each call; the first three tiles are always present, and tiles 4 and 5
     * are conditional. The type values set here are what onItemClick switches on. For example, a
     * user without recycle support or records and with the excluded level gets three tiles,
     * filling two grid rows.
     */
    public List<ContactHelperItem> buildItems() {
        List<ContactHelperItem> list = new ArrayList<ContactHelperItem>();

        ContactHelperItem item1 = new ContactHelperItem();
        item1.type = 1;
        item1.iconResId = R.drawable.contacts_backup_icon;
        item1.name = "备份";

        // TextUtils.isEmpty treats null and "" alike. With a stored time T, the subtitle is the
        // prefix, a CRLF line break and T; otherwise it is the no-record text.
        if (!TextUtils.isEmpty(BackupRecords.getLastBackupTime(this, AccountUtils.getUserNumber(this)))) {
            item1.subName = "最新备份" + "\r\n" + BackupRecords.getLastBackupTime(this, AccountUtils.getUserNumber(this));
        } else {
            item1.subName = "无备份记录";
        }
        // The backup state is the account's sync status (3 = none yet).
        item1.state = SyncPreferences.getCurrentSyncStatusExt(this);
        // Being logged out overrides both the subtitle and the state, whatever backup time is
        // stored.
        if (!AccountUtils.isLoggedIn(this)) {
            item1.subName = "快开启备份吧";
            item1.state = 3;
        }

        // The red point depends only on the remind time, not on login.
        if (isBackupOverdue()) {
            item1.showRedPoint = true;
        } else {
            item1.showRedPoint = false;
        }

        list.add(item1);

        ContactHelperItem item2 = new ContactHelperItem();
        item2.type = 2;
        item2.iconResId = R.drawable.contacts_time_machice_icon;
        item2.name = "时光机";
        item2.subName = "恢复历史备份";
        if (isTimeMachineOn) {
            item2.state = 1;
        } else {
            item2.state = 0;
        }
        // Logged out forces state 0 even if the fetched flag was true.
        if (!AccountUtils.isLoggedIn(this)) {
            item2.state = 0;
        }

        list.add(item2);

        ContactHelperItem item3 = new ContactHelperItem();
        item3.type = 3;
        item3.iconResId = R.drawable.contacts_repeat_icon;
        item3.name = "联系人整理";
        item3.subName = "优化联系人资料";
        if (canCheckContacts()) {
            item3.unread = true;
        } else {
            item3.unread = false;
        }
        list.add(item3);

        if (isCancelNumberShown()) {
            ContactHelperItem item4 = new ContactHelperItem();
            item4.type = 4;
            item4.iconResId = R.drawable.contacts_cancelphone_icon;
            item4.name = "销号提醒";
            item4.subName = "联系人空号码提醒";
            // The badge uses the same count that onCancelNumberClick checks before opening the
            // manager screen.
            item4.badgeCount = CancelPhoneHelper.countMatchedContacts(context);
            list.add(item4);
        }

        if (isRecycleShown()) {
            ContactHelperItem item5 = new ContactHelperItem();
            item5.type = 5;
            item5.iconResId = R.drawable.contacts_recycle_icon;
            item5.name = "回收站";
            item5.subName = "已删除的内容";
            list.add(item5);
        }
        return list;
    }


    /**
     * 埋点：时光机
     */

    private void onTimeMachineClick() {
        // The event is recorded before the network check, so offline taps are counted too.
        EventTracker.onEvent(this, "contact_helper_time_machine");

        // 需要网络
        if (AppUtils.isNetworkAvailable(this)) {
            // 是否已登录
            if (AccountUtils.isLoggedIn(this)) {
                // The logged-in path opens nothing directly; refreshAsync(true) refetches the flag
                // and then calls openTimeMachine.
                refreshAsync(true);
            } else {
                // Logged out, the target screen is serialised as an intent URI string and passed
                // to the introduction screen together with a title and a plugin type number.
                String uri = new Intent(this,
                        TimeMachineActivity.class)
                        .toUri(Intent.URI_INTENT_SCHEME);
                Intent intent = new Intent(this,
                        FunctionIntroductionActivity.class);

                intent.putExtra(
                        "plugins_intent_uri",
                        uri);
                intent.putExtra("title",
                        context.getString(R.string.slidingmenu_item_time_machice));
                intent.putExtra("pluginType", 8);

                startActivity(intent);
            }
        } else {
            BaseToast.makeText(this,
                    R.string.netword_error, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 埋点：联系人助手_销号提醒
     */
    private void onCancelNumberClick() {
        EventTracker.onEvent(context, "contact_helper_numberChange");

        // Despite its name, this holds only the login status.
        boolean hasPermission = AccountUtils.isLoggedIn(context);

        if (hasPermission) {
            if (CancelPhoneHelper.getVipLevel(context) != 2) {
                if (CancelPhoneHelper.countMatchedContacts(context) > 0) {
                    // The cancelled-number store is cleared before the manager screen opens.
                    CancelPhoneHelper.clearCancelNumbers(this);
                    startActivity(new Intent(this, CancelPhoneNumManagerActivity.class));
                } else {
                    // "1".equals tolerates a null switch value; anything other than "1" shows the
                    // feature-disabled toast.
                    if ("1".equals(PrivacyPrefs
                            .getCancelNumberSwitch(context))) {
                        BaseToast.makeText(this,
                                "启禀皇上，草民绝对忠诚，没一个换号",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        BaseToast.makeText(context, "功能暂时停用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Intent intent = new Intent(this,
                    CancelPhoneNumberNotLoginActivity.class);

            startActivity(intent);
        }
    }

    /**
     * 埋点：联系人助手——回收站
     */
    private void onRecycleClick() {
        EventTracker.onEvent(context, "contact_helper_recycleo");

        ClickStatistics.record(this, "CONTACT_HELPER_RECYCLE");

        // Clearing this flag, together with the arrangement tip cleared in onArrangeClick, is what
        // lets canCheckContacts drop the arrangement tile's unread marker. The static recycleHint
        // is cleared as well.
        ContactsPrefs.setNewTipShown(context, false);
        ContactListView.recycleHint = false;

        // open the recycle bin
        boolean hasNumber = AccountUtils.isLoggedIn(context);

        if (hasNumber) {
            RecycleActivity.start(this, 0);
        } else {
            String uri = new Intent(this,
                    RecycleActivity.class).toUri(Intent.URI_INTENT_SCHEME);
            Intent intent = new Intent(this,
                    FunctionIntroductionActivity.class);

            intent.putExtra("plugins_intent_uri",
                    uri);
            intent.putExtra("title",
                    context.getString(R.string.setting_contact_recyle_bin));
            intent.putExtra("pluginType", 5);
            startActivity(intent);
        }
    }

    /**
     * 跳转到联系人备份部分
     */
    private void onBackupClick() {
        EventTracker.onEvent(context, "contactList_backup_notification");

        EventTracker.onEvent(this, "contactList_backup_notification");

        ClickStatistics.record(this, "CONTACT_HELPER_BACKUP");

        GuideHelper.Preferences.setBackupTipOn(context, false);
        ContactsPrefs.setBackupTip(context, false);
        ContactsPrefs.setBackupNotice(context, false);
        // Resetting the remind time makes isBackupOverdue false at the next rebuild, removing the
        // backup red point.
        ContactsPrefs.setLastBackupRemindTime(context, System.currentTimeMillis());

        boolean hasNumber = AccountUtils.isLoggedIn(context);

        if (hasNumber) {
            startActivity(new Intent().setClass(
                    context, SyncActivity.class));
        } else {
            String uri = new Intent(this,
                    SyncActivity.class).toUri(Intent.URI_INTENT_SCHEME);
            Intent intent = new Intent(this,
                    FunctionIntroductionActivity.class);

            intent.putExtra("plugins_intent_uri",
                    uri);
            intent.putExtra("title",
                    context.getString(R.string.slidingmenu_item_contacts_backup));
            intent.putExtra("pluginType", 1);
            startActivity(intent);
        }
    }

    /**
     * 联系人整理相关代码
     */
    private void onArrangeClick() {
        EventTracker.onEvent(context, "contactList_arrange_notification");

        EventTracker.onEvent(this, "contactList_arrange_notification");
        ClickStatistics.record(this, "CONTACT_HELPER_ARRANGE");

        ContactsPrefs.setArrangeTip(context, false);
        GuideHelper.Preferences.setArrangeTipOn(context, false);

        // After a completed check, the first non-empty result wins: the RCS maps (both must be
        // non-empty), then duplicate names, then duplicate phones; if all are empty a toast
        // reports no duplicates. Without a completed check, the check screen opens instead.
        if (GuideHelper.Preferences.isContactsChecked(context)) {
            if (!ContactsMerger.rcsContactMap.isEmpty() &&
                    !ContactsMerger.rcsIdMap.isEmpty()) {
                context.startActivity(ContactsDuplicationActivity.createIntent(context));
            } else if (!ContactsMerger.duplicateNameMap
                    .isEmpty()) {
                context.startActivity(RepeatContactsActivity.createIntent(context));
            } else if (!ContactsMerger.duplicatePhoneMap
                    .isEmpty()) {
                context.startActivity(RepeatPhoneContactsActivity.createIntent(context));
            } else {
                BaseToast.makeText(context, "没有联系人重复", 1000).show();
            }
        } else {
            context.startActivity(ContactsCheckActivity.createIntent(context));
        }
    }

    @Override
    public void onItemClick(View view, ContactHelperItem item) {
        // A null item is ignored rather than dispatched.
        if (item == null) {
            return;
        }

        switch (item.type) {
            case 1:
                onBackupClick();
                break;
            case 2:
                onTimeMachineClick();
                break;
            case 3:
                onArrangeClick();
                break;
            case 4:
                onCancelNumberClick();
                break;
            case 5:
                // Only the recycle tile is checked for network here; backup and arrangement do no
                // check, and the time machine checks inside its own handler.
                if (!AppUtils.isNetworkAvailable(context)) {
                    BaseToast.makeText(context,
                            "网络不给力,请检查网络设置", 1000)
                            .show();
                } else {
                    onRecycleClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives grid cells offsets from the column index so gaps come out even; spanCount must equal
     * the layout manager's span count.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column is the position modulo the span count; with 2 spans, even positions are in
            // the left column and odd ones in the right.
            int column = position % spanCount;

            if (includeEdge) {
                // With edges, spacing 16 and 2 columns: column 0 gets left 16 and right 8, and
                // column 1 gets left 8 and right 16, so the outer edges and the middle gap (8 + 8)
                // are all 16. Only the first row gets a top offset, and every row gets a bottom
                // offset.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, spacing 16 and 2 columns: column 0 gets left 0 and right 8, and
                // column 1 gets left 8 and right 0. Only rows after the first get a top offset, so
                // the grid is flush with its container.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
