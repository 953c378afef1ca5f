/*
 * Shows call logs for one card order, loaded from the data sources passed in the intent, and lets
 * the user delete single entries or clear them all. A load goes through a ChoiceDialog with this
 * activity as its listener, and the results come back in onCallLogsLoaded. There they are filtered
 * by card order into a new adapter, and the action-bar title shows the count. Deletions go
 * straight to the system call log provider and then update the adapter. The screen closes once no
 * entries are left. CallLogManager data changes trigger a fresh query through onDataChanged.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.adapter.CallLogAdapter2;
import com.chinamobile.contacts.im.call.manager.CallLogManager;
import com.chinamobile.contacts.im.call.data.ChoiceDialog;
import com.chinamobile.contacts.im.call.model.CallLogEntry;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.DataLoader;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.bottombar.IcloudBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多通话记录, 用于全部通话记录， 手机卡通话记录， 彩云卡通话记录， 手机卡彩云卡公用
 */
public class CallLogListActivity extends ICloudActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ChoiceDialog.ChoiceListener,
        DataLoader.LoadListener<ArrayList<?>> {

    private ListView callLogListView;

    private IcloudActionBar actionBar;

    private CallLogAdapter2 adapter;

    private IcloudBottomBar bottomBar;

    private Context context;

    /**
     * Unprefixed sources from the intent. queryCallLogs builds a prefixed copy on each call, so
     * repeated reloads never add the prefix twice.
     */
    private String[] dataSources;

    /**
     * Picks which OneCardUtils parser filterCallLogs uses to read the card order from each number.
     */
    private boolean useRealMode = false;

    /**
     * The card order to display, by default MAIN_CARD's mode; values above 0 also make
     * queryCallLogs prefix the data sources.
     */
    int cardMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllogs_list);
        // 权限检查时需要转换为 Activity
        context = CallLogListActivity.this;
        // initBottomBar also looks up the list view, so it must run before bindListeners attaches
        // the item listener to it, or that call would throw.
        initBottomBar();
        bindListeners();
        readIntentExtras();
    }

    private void initBottomBar() {
        bottomBar = getIcloudBottomBar();
        bottomBar.removeAllBottomItemView();
        bottomBar.addBottomItem(R.drawable.bottom_delete_icon_state, "清空通话记录",
                R.drawable.bottom_delete_icon_state, this);
        callLogListView = (ListView) findViewById(R.id.more_calllogs_list);
    }

    private void initActionBar() {
        // Reads adapter.getCount(), so this is only called after onCallLogsLoaded has created an
        // adapter.
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("通话记录(" + adapter.getCount() + ")");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBAction(-1, null);

    }

    private void bindListeners() {
        callLogListView.setOnItemClickListener(this);
    }

    private void readIntentExtras() {
        // Without extras nothing is queried, and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataSources = extras.getStringArray("INTENT_DATASRC");
            useRealMode = extras.getBoolean("INTENT_USE_REAL_MODE", false);
            cardMode = extras.getInt("INTENT_CARD_MODE", CardMode.MAIN_CARD.getMode());
            if (cardMode > 0 && dataSources != null) {
                int count = dataSources.length;
                for (int i = 0; i < count; i++) {
                    String datasource = "12583" + cardMode + dataSources[i];
                }
            }
            queryCallLogs(0, dataSources);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bottom item is matched by the drawable resource that initBottomBar passed to
            // addBottomItem. A confirmation appears only when entries exist; otherwise a
            // single-button notice is shown.
            case R.drawable.bottom_delete_icon_state:
                EventTracker.record(this, "contactDetail_calllog_clean");
                if (adapter != null && adapter.getItems() != null
                        && adapter.getItems().size() > 0) {
                    showDeleteDialog(0, 0, "删除通话记录", "删除全部的通话记录吗？");
                } else {
                    HintsDialog dialog = new HintsDialog(this,
                            "删除通话记录", "没有通话记录");
                    dialog.setpositive("确定");
                    dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                    dialog.show();
                }
                break;
            case R.id.iab_back_area:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int id, long l) {
        // The position is checked against the adapter's list before that entry's caller id is used
        // as the row id to delete.
        if (adapter != null && adapter.getItems() != null
                && id < adapter.getItems().size()) {
            final int callId = ((CallLogEntry) adapter.getItems().get(id)).getCallerId();
            showDeleteDialog(id, callId, "删除通话记录", "删除选中的通话记录吗？");
        }
    }

    /**
     * id is the list position and callId the row id. A callId of 0, as the clear-all button
     * passes, chooses the branch that deletes every listed entry.
     */
    private void showDeleteDialog(final int id, final int callId,
                                  String title, String message) {


        final HintsDialog dialog = new HintsDialog(CallLogListActivity.this, title, message);
        dialog.setpositive("删除");
        dialog.setnegativeName("取消");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String txt) {
                if (!PermissionUtils.hasPermissions((Activity) context, PermissionUtils.callPermissions)) {
                    PermissionUtils.showPermissionTip("电话", "删除通话记录");
                    return;
                }
                try {
                    if (callId > 0) {
                        int del = getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                CallLog.Calls._ID + "=?",
                                new String[]{String.valueOf(callId)});
                        // Zero deleted rows counts as failure: a hint dialog is shown, and the
                        // list is left as it was.
                        if (del == 0) {
                            String notifyTitle = context.getResources().getString(
                                    R.string.permission_call_del_fail_title);
                            String content = context.getResources().getString(
                                    R.string.permission_call_del_fail_content);
                            HintDialogHelper.showHintDialog(CallLogListActivity.this,
                                    notifyTitle, content, 9);
                            return;
                        }
                        List items2 = adapter.getItems();
                        // Removes by position, so id must still point to the same entry as when
                        // the dialog opened.
                        items2.remove(id);
                        adapter.notifyDataSetChanged();
                    } else if (adapter.getItems() != null
                            && !adapter.getItems().isEmpty()) {
                        // Joins every listed caller id with commas and strips the trailing one;
                        // for ids 5, 7 and 9, "5,7,9," becomes the selection "_id in (5,7,9)".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            sb.append(((CallLogEntry) adapter.getItems().get(i)).getCallerId() + ",");
                        }
                        String delStr = sb.toString();
                        String deleteParams = delStr.substring(0, delStr.length() - 1);
                        int del = getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " in (" + deleteParams + ")", null);
                        if (del == 0) {
                            String notifyTitle = context.getResources().getString
                                    (R.string.permission_call_del_fail_title);
                            String content = context.getResources().getString(
                                    R.string.permission_call_del_fail_content);
                            HintDialogHelper.showHintDialog(CallLogListActivity.this,
                                    notifyTitle, content, 9);
                            return;
                        }
                        // Emptying the adapter makes finishIfEmpty close the screen just below.
                        adapter.setItems(null);
                    }
                    // Both branches rebuild the title count, then leave the screen if nothing
                    // remains.
                    initActionBar();
                    finishIfEmpty();
                } catch (Exception e) {}
            }
        });
        dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String txt) { }
        });
        dialog.show();
    }


    private void queryCallLogs(int offset, String[] dataSrc) {
        try {
            if (dataSrc != null) {
                int count = dataSrc.length;
                String[] newDataSrc = new String[count];
                for (int i = 0; i < newDataSrc.length; i++) {
                    String datasource = dataSrc[i];
                    // add 12583
                    if (cardMode > 0 && !(datasource.length() == 11)) {
                        datasource = "12583" + cardMode + dataSrc[i];
                    }
                    newDataSrc[i] = datasource;
                }
                // Only the parameter is rebound, so the dataSources field keeps its unprefixed
                // values.
                dataSrc = newDataSrc;
            }

            // ChoiceDialog runs the load with this activity as listener; the offset is also its
            // token, and the results arrive in onCallLogsLoaded.
            ChoiceDialog dialog = new ChoiceDialog(this, 0, dataSrc);
            dialog.setChoiceListener(this);
            dialog.setToken(offset);
            dialog.start(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallLogsLoaded(int token, List<?> calllogs) {
        List<CallLogEntry> callLogList = null;
        // Each load keeps only entries for the current card order and swaps in a fresh
        // non-editable adapter before the title count is set.
        callLogList = filterCallLogs(cardMode, (List<CallLogEntry>) calllogs);

        adapter = new CallLogAdapter2(this);
        adapter.setEditable(false);
        callLogListView.setAdapter(adapter);
        adapter.setItems(callLogList);
        initActionBar();
    }

    /**
     * 当前的通话记录列表如果已经都删除完毕则退出此页面
     */
    private void finishIfEmpty() {
        if (isAdapterEmpty()) {
            finish();
        }
    }

    private boolean isAdapterEmpty() {
        return adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0;
    }

    private List<CallLogEntry> filterCallLogs(int mode, List<CallLogEntry> callLogs) {
        // A null or empty input gives an empty list; otherwise an entry is kept when the order
        // parsed from its number equals mode, e.g. mode 1 keeps only numbers that parse to order
        // 1.
        List<CallLogEntry> displayedCallLogs = new ArrayList<CallLogEntry>();
        if (callLogs != null && callLogs.size() > 0) {
            int cardMode;
            for (CallLogEntry entry : callLogs) {
                if (useRealMode) {
                    cardMode = OneCardUtils.parseOrderDigit(entry.getNumber());
                    if (cardMode == mode) {
                        displayedCallLogs.add(entry);
                    }
                } else {
                    cardMode = OneCardUtils.getOrderFromNumber(entry.getNumber());
                    if (cardMode == mode) {
                        displayedCallLogs.add(entry);
                    }
                }
            }
        }
        return displayedCallLogs;
    }

    @Override
    public void onDataChanged(DataLoader<ArrayList<?>> loader, ArrayList<?> data, boolean reset) {
        // Runs when the loaded call data changes, and queries again from offset 0 with the
        // original sources.
        queryCallLogs(0, dataSources);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for data changes and asks the manager to refresh, which leads to a new query
        // through onDataChanged.
        CallLogManager.getInstance().addListener(this);
        CallLogManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes once more before unregistering this activity as a listener.
        CallLogManager.getInstance().refresh();
        CallLogManager.getInstance().removeListener(this);
    }

}
