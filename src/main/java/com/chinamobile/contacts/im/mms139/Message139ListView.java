/*
 * Shows the records loaded by Message139Manager in a list, opens the mail behind a record, and
 * lets the user clear all records or pick some and delete them, with an optional recycle-bin
 * backup. onResume registers this activity as the loader callback and starts loading, and onPause
 * stops and unregisters in the reverse order. onLoadFinished hands each new cursor to
 * Message139Adapter. A tap outside selection mode either launches the installed mail app or runs
 * openMail, loadMailUrl and openMailWithToken in turn to build a browser URL. Selection mode
 * shares the static inActionMode flag and selectedItems array with the rest of the app, and enters
 * and leaves them through startActionMode and onDestroyActionMode.
 */
package com.chinamobile.contacts.im.mms139;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.menu.MenuData;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.setting.SettingMessage139RemindActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.core.RequestSender;
import com.chinamobile.contacts.im.sync.manager.RecycleBinManager;
import com.chinamobile.contacts.im.sync.recyclebin.SmsRecycleBinDao;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.DataLoader;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.Get139InfoUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.contacts.im.voicemail.listener.OnViewClickListener;

import java.util.ArrayList;

/**
 * The activity is its own listener for list taps, action-bar clicks, both popup menus, the
 * selection action mode, the data loader and row-view clicks raised by the adapter, so most
 * handlers below switch on view ids or on currentMenuId to tell these sources apart.
 */
public class Message139ListView extends ICloudActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DataLoader.LoaderCallback<Cursor>, IcloudActionBarPopNavi.OnPopNaviItemClickListener,
        IcloudActionMode.Callback, OnViewClickListener {

    private final String className = Message139ListView.class.getSimpleName();
    private Context context;

    private IcloudActionBar actionBar;
    private ArrayList<String> actionItems;

    private ListView listView;
    private Message139Adapter listAdapter;
    private LinearLayout blankLayout;
    /**
     * Set by onItemClick before openMail runs, and read again later inside the asynchronous token
     * and message-id responses, so a later tap replaces the record those pending callbacks will
     * open.
     */
    private MessageRecord currentItem;// 記錄用戶當前點擊的item
    private IcloudActionBarPopNavi morePopup;
    private ProgressDialog progressDialog;

    private Button enterMailButton;// 进入部件入口
    private LinearLayout mailButtonLayout;// 139邮箱进入部件入口布局

    // 是否处于多选模式
    public static boolean inActionMode = false;
    /**
     * Keys are adapter positions and true marks a selected row. Because the array is static and
     * final, every instance shares it, and it is emptied whenever selection mode is switched off.
     */
    public static final SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Holds the token that loadMailUrl receives, so that openMailWithToken can build the read-mail
     * URL from it after a second request.
     */
    private String token = null;
    /**
     * While true, every finished load scrolls the list to the bottom. onLoadFinished clears it
     * once a load arrives while the manager reports its data as not ready.
     */
    private boolean firstLoad = true;

    //删除按钮布局
    private View deleteLayout;
    private View deleteIcon;
    private TextView deleteText;

    private LinearLayout menuLayout;// 子菜单栏布局
    private TextView firstMenuText;// 第一个菜单
    private TextView secondMenuText;// 第二个菜单
    private TextView thirdMenuText;// 第三个菜单
    /**
     * Filled in by initMenuBar from AppUtils.getScreenWidth and used to size the submenu popup.
     */
    private int screenWidth;

    private IcloudActionBarPopNavi menuPopup;// 菜单的popup
    private IcloudActionBarPopAdapter menuPopupAdapter;// 菜单的popup
    private ArrayList<String> menuItems;// popup 的item
    private MenuData menuData;// 3个菜单的数据
    /**
     * Stays at -1 until a submenu text is tapped. OnPopNaviClick reads it to choose between the
     * submenu handlers and the more-popup actions.
     */
    private int currentMenuId = -1;// 当前点击的tv 的id

    /**
     * The order matters here: the manager is initialised before anything can ask for its instance,
     * and initActionBar must run before initMorePopup because the latter attaches its button to
     * actionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_139_list_view);
        firstLoad = true;
        context = this;
        Message139Manager.init(context);
        initActionBar();
        initMorePopup();
        mailButtonLayout = (LinearLayout)findViewById(R.id.button_textfor139_parent);
        mailButtonLayout.setVisibility(View.GONE);
        enterMailButton = (Button)findViewById(R.id.button_textfor139);
        enterMailButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView1);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The application context is passed to the adapter. setCallback(this) routes the adapter's
        // row clicks to onViewClick.
        listAdapter = new Message139Adapter(getApplicationContext());
        listAdapter.setCallback(this);
        listView.setAdapter(listAdapter);
        blankLayout = (LinearLayout)findViewById(R.id.message139_blank_layout);
        initMenuBar();
        // hideOfficialMenu may make the mail button visible, but the install check just below sets
        // its visibility again, so the button ends up shown only when the mail package is
        // installed.
        hideOfficialMenu(RecipientIdCache.preFixFor139);
        if (NotificationManagerPopMain.isPackageInstalled(context,"cn.cj.pe")) {
            EventTracker.onEvent(context,"mms_enter_email_139email_convergence");
            mailButtonLayout.setVisibility(View.VISIBLE);
            enterMailButton.setText("进入邮箱");
        }
        else {
            EventTracker.onEvent(context,"mms_download_email_139email_convergence");
            mailButtonLayout.setVisibility(View.GONE);
            enterMailButton.setText("下载139邮箱客户端");
        }
    }

    /**
     * The popup adapter wraps actionItems, so positions 0 and 1 in the popup match the two entries
     * added by initActionItems. Those positions are handled in the default branch of
     * OnPopNaviClick.
     */
    private void initMorePopup() {
        initActionItems();
        final IcloudActionBarPopAdapter adapter = new IcloudActionBarPopAdapter(context, actionItems);
        morePopup = new IcloudActionBarPopNavi(context, adapter);
        morePopup.setOnPopNaviItemClickListener(this);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, new View.OnClickListener() {

            @Override
            public void onClick(View anchor) {
                // The popup opens only while the action bar is showing. Its adapter is refreshed
                // first, and the popup drops below the more button, shifted 5 dp to the right.
                if (actionBar.isShown()) {
                    adapter.notifyDataSetChanged();
                    morePopup.showAsDropDown(anchor, AppUtils.dp2px(context, 5), 0);
                }
            }
        });
    }

    /**
     * Appends to any list that already exists instead of replacing it. The order of the two add
     * calls fixes position 0 as clear-all and position 1 as batch delete.
     */
    private void initActionItems() {
        actionItems = actionItems == null ?
                                new ArrayList<String>() :
                                    actionItems;
        actionItems.add("清空记录");
        actionItems.add("批量删除");
    }

    /**
     * Both the back area and the settings icon pass this activity as their listener, so their
     * clicks arrive in onClick under iab_back_area and iab_ib_action.
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle(getResources().getString(
                R.string.mms_139_from));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBAction(
                R.drawable.iab_common_setting, this);
    }

    /**
     * The install check is repeated on every resume so the button text and visibility follow any
     * install or removal that happened while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before startLoad so that no load result can finish before
        // this activity is ready to receive it.
        Message139Manager.getInstance().registerListener(this);
        Message139Manager.getInstance().startLoad();
        if (enterMailButton != null) {
            if (NotificationManagerPopMain.isPackageInstalled(context,"cn.cj.pe")) {
                EventTracker.onEvent(context,"mms_enter_email_139email_convergence");
                mailButtonLayout.setVisibility(View.VISIBLE);
                enterMailButton.setText("进入邮箱");
            }
            else {
                EventTracker.onEvent(context,"mms_download_email_139email_convergence");
                mailButtonLayout.setVisibility(View.GONE);
                enterMailButton.setText("下载139邮箱客户端");
            }
        }
    }

    /**
     * Loading stops before the listener is removed, the mirror of onResume, so no result is
     * delivered to a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Message139Manager.getInstance().stopLoad();
        Message139Manager.getInstance().unregisterListener(this);
    }

    /**
     * Outside selection mode a tap opens mail. Inside selection mode it updates the selection UI
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        if (! inActionMode) {
            // Both the install check and a non-null launch intent are needed, because
            // getLaunchIntentForPackage returns null when the package has no launcher entry.
            // Without one, the record's URL is opened through openMail instead.
            if (NotificationManagerPopMain.isPackageInstalled(context,"cn.cj.pe")
                    && getPackageManager().getLaunchIntentForPackage("cn.cj.pe") != null) {
                Intent intentApplication1 = new Intent();
                intentApplication1 = getPackageManager().getLaunchIntentForPackage("cn.cj.pe");
                // These flags start the mail app in its own task, bring any existing instance to
                // the front and clear the activities above it.
                intentApplication1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intentApplication1);
            }
            else {
                final Message139ListItem item = (Message139ListItem) view;
                currentItem = item.getMessage139Item();
                openMail();
            }
            EventTracker.onEvent(Message139ListView.this,"mail139_onItemClick");
        } else {
            final Message139ListItem item = (Message139ListItem) view;
            refreshSelectionState();
            // The select-all box is set unchecked when every row is selected and checked
            // otherwise. onActionItemClicked reads it the same way: a checked box leads to
            // deselectAll and an unchecked one to selectAll.
            CheckBox selectAllCb = (CheckBox) mActionMode.getViewById(R.id.mca_ib_select);
            if (selectedItems.size() == listAdapter.getCount()) {
                selectAllCb.setChecked(false);
            }else {
                selectAllCb.setChecked(true);
            }
            item.toggleChecked();
        }
    }

    // 滚动到最后一项，两个参数都未使用
    private void scrollToBottom(boolean isSmooth, int position) {
        // The height value is never read. Selecting the last adapter position is what moves the
        // list.
        int height = listView.getHeight();
        listView.setSelection(listAdapter.getCount() - 1);
    }

    /**
     * The isCache flag is ignored. The cursor is swapped only when a different cursor arrives, so
     * delivering the same cursor again neither changes the adapter nor triggers reloadData.
     */
    @Override
    public void onLoadFinished(DataLoader<Cursor> loader, Cursor data,
            boolean isCache) {
        if (listAdapter.getCursor() != data) {
            listAdapter.changeCursor(data);
            Message139Manager.getInstance().reloadData();
        }
        boolean ready = Message139Manager.getInstance().isDataReady();

        // For example, a first load with ready true scrolls and leaves firstLoad set, so the next
        // load scrolls again. A load with ready false scrolls one last time and clears the flag.
        if (firstLoad) {
            if (!ready) {
                firstLoad = false;
            }
            scrollToBottom(false, 0);
        }
    }

    /**
     * Returning true consumes the long press, so onItemClick does not also run for it. In
     * selection mode the press is consumed and nothing else happens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (! inActionMode) {
            startActionMode();
            // The pressed row is marked before refreshSelectionState, so the counter shows 1 and
            // the delete button is enabled as soon as the mode starts.
            getSelectedItems().put(position, true);
            refreshSelectionState();
            blankLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Any null URI, or one not beginning with "http", is replaced with the fixed portal address.
     * The prefix test accepts both http and https, while a scheme such as mailto falls back to the
     * portal.
     */
    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (uri == null || !uri.toString().startsWith("http")) {
            uri = Uri.parse("http://portal.example/");
        }
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Requires currentItem to be set. With no network it shows a 1000 ms toast and stops. A
     * signed-out user gets the record's own URL, or the portal if the record has none.
     */
    public void openMail() {
        EventTracker.onEvent(context,"mms_open_email_139email_convergence");
        if (!AppUtils.isNetworkConnected(this)) {
            BaseToast.makeText(this, getResources().getString(
                            R.string.msg_net_error),
                    1000).show();
            return;
        }

        if (!AccountUtils.isLoggedIn(this)) {
            openUri(currentItem.getUrl() == null ? null : Uri.parse(currentItem.getUrl()));
        } else {
            final String url = currentItem.getUrl();
            // A signed-in user opens the stored URL directly only when it exists, is not the
            // portal fallback and RequestSender.canOpenMail allows it. In every other case a fresh
            // token is requested.
            if (url != null && !url.equalsIgnoreCase("http://portal.example/")
                    && RequestSender.canOpenMail(this)) {
                openUri(Uri.parse(url));
            } else {
                loadMailUrl();
            }
        }
    }

    /**
     * The first of two chained requests. It builds the token request, then shows a progress dialog
     * that cannot be cancelled when the request starts. openMailWithToken dismisses that dialog
     * only after the second response.
     */
    private void loadMailUrl() {
        Get139InfoUtils.getInstance(this).createGetTokenJosonString();
        Get139InfoUtils.getInstance(null).loadData(
                new Get139InfoUtils.Get139InfoListener() {

                    @Override
                    public void do139InfoRequest(String msg) {

                        try {
                            progressDialog = new ProgressDialog(
                                            Message139ListView.this,
                                            Message139ListView.this.getResources()
                                            .getString(R.string.setting_139_mail_waiting));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void do139InfoResponse(String result, String token, String datas) {
                        // When result is null and datas is one of these two codes, the dialog is
                        // closed and the record's own URL is opened. A null result with any other
                        // datas value reaches the same fallback below.
                        if (datas != null && result == null) {
                            if (datas.equals("-32032")
                                    || datas.equals("-32034")) {

                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                progressDialog = null;

                                openUri(Uri.parse(currentItem.getUrl()));

                                return;
                            }
                        }
                        if (result == null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog = null;
                            openUri(Uri.parse(currentItem.getUrl()));
                        } else {
                            // A non-null result is taken as the token. The progress dialog is left
                            // open, because the message-id request that follows dismisses it.
                            Message139ListView.this.token = result;
                            openMailWithToken();
                        }
                    }
                });
    }

    /**
     * Second step of the chain. It asks for a message id using the record's port number and then
     * builds the read-mail URL from that id and the stored token.
     */
    private void openMailWithToken() {

        Get139InfoUtils.getInstance(this).createGetMsgIDJosonString(currentItem.getPortNumber());
        Get139InfoUtils.getInstance(null).loadData(
                new Get139InfoUtils.Get139InfoListener() {

                    @Override
                    public void do139InfoRequest(String msg) {

                    }

                    @Override
                    public void do139InfoResponse(String result, String token, String datas) {
                        // Dismisses the dialog opened in loadMailUrl. Exceptions are caught, so a
                        // dialog that was never shown does not abort the open.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog = null;

                        if (result == null) {
                            // Overwrites the callback's token parameter with the token saved by
                            // loadMailUrl before building the URL from a null result.
                            token = Message139ListView.this.token;
                            Uri uri = Get139InfoUtils.getInstance(null)
                                    .getReadMailURL(result, token);
                            openUri(uri);
                        } else {
                            Uri uri = Get139InfoUtils.getInstance(null)
                                    .getReadMailURL(result,
                                            Message139ListView.this.token);
                            // If no URL can be built, the record's own URL is used, and openUri
                            // still replaces a null or non-http value with the portal.
                            if (uri == null) {
                                uri = Uri.parse(currentItem.getUrl());
                            }
                            openUri(uri);
                        }

                    }
                });
    }

    /**
     * Dispatches the three clickable views that use this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
        case R.id.button_textfor139:
            // The mail-entry button does nothing during multi-select, so a tap on it cannot leave
            // the screen mid-selection.
            if (inActionMode) {
                return;
            }
            Mail139AppLauncher.open(context);
            break;
        case R.id.iab_back_area:
            this.finish();
            break;
        case R.id.iab_ib_action:
            final Intent settingIntent = new Intent(context,
                    SettingMessage139RemindActivity.class);
            if (AccountUtils.isLoggedIn(context)) {
                context.startActivity(settingIntent);
            } else {
                // Signed-out users are sent to the login screen instead. The settings intent
                // travels as a URI string under "plugins_intent_uri", and the 1 passed to toUri is
                // Intent.URI_INTENT_SCHEME.
                final String intentUri = settingIntent.toUri(1);
                final Intent loginIntent = new Intent(context,
                        SettingNewLoginMainActivity.class);
                loginIntent.putExtra("plugins_intent_uri", intentUri);
                context.startActivity(loginIntent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Receives clicks from both the submenu popup and the more popup. A submenu id in
     * currentMenuId sends the position to the matching MenuData handler. Otherwise the position is
     * one of the actionItems entries.
     */
    @Override
    public void OnPopNaviClick(int position) {
        switch (currentMenuId) {
            case R.id.menu_first_tv:
            case R.id.menu_second_tv:
            case R.id.menu_third_tv:
                switch (currentMenuId) {
                    case R.id.menu_first_tv:
                        menuData.handleFirstMenuClick(position);
                        ClickStatistics.recordEvent(context, "recordFirstMenuClick");
                        break;
                    case R.id.menu_second_tv:
                        menuData.handleSecondMenuClick(position);
                        ClickStatistics.recordEvent(context, "recordSecondMenuClick");
                        break;
                    case R.id.menu_third_tv:
                        menuData.handleThirdMenuClick(position);
                        ClickStatistics.recordEvent(context, "recordThirdMenuClick");
                        break;
                }
                break;
            default:
                switch (position) {
                    case 0:
                        showClearDialog();
                        break;
                    case 1:
                        // Batch delete starts selection mode with nothing selected, so the counter
                        // shows 0 and the delete button stays disabled until a row is picked.
                        startActionMode();
                        refreshSelectionState();
                        blankLayout.setVisibility(View.VISIBLE);
                        break;
                }
                break;

        }

    }


    /**
     * Asks for confirmation and then deletes every record. The recycle-bin checkbox appears only
     * when ContactsFlags allows it, and it starts from the last saved choice.
     */
    private void showClearDialog() {
        final HintsDialog dialog = new HintsDialog(context,
                "清空邮件记录",
                "清空所有的邮件记录吗？");
        if (ContactsFlags.isShowRecycleOption(context)) {
            dialog.setShowCheckBox2();
            dialog.setCheckBox2Text(context.getResources().getString(R.string.delete_backup_recycle));
            dialog.setCheckBox2State(ContactsFlags.isRecycleChecked(context));
        }
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String tag) {
                // On Android only the default SMS app may delete from Telephony.Sms. When this app
                // is not the default, the user is asked to make it so and nothing is deleted this
                // time.
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return;
                }
                final boolean isRecycleChecked = dialog.getCheckBox2().isChecked();
                // The checkbox state is saved before the task starts, so the next dialog opens
                // with the same choice.
                ContactsFlags.saveRecycleChecked(context, isRecycleChecked);
                new MainExecutorTask() {

                    @Override
                    protected void onPreExecute() {
                        try {
                            progressDialog = new ProgressDialog(context,
                                    "正在清空...");
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                        } catch (Exception e) {
                        }

                    }

                    // For each queried record, a backup is made first and then the row is deleted.
                    // num adds up the backupMessages return values, and the upload and result
                    // notice happen only when that sum is above zero and the recycle option is
                    // checked.
                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            int num = 0;
                            Cursor cursor = Message139Manager.getInstance().queryMessages(context);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    final MessageRecord item = MessageRecord.fromCursor(context, cursor);
                                    num += SmsRecycleBinDao.backupMessages(
                                            ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, item.getMsgId()),
                                            Message139ListView.this,
                                            true,
                                            isRecycleChecked);
                                    getContentResolver().delete(
                                            ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, item.getMsgId()),
                                            null,
                                            null);
                                } while (cursor.moveToNext());
                            }
                            if (num > 0 &&
                                    isRecycleChecked) {
                                RecycleBinManager.getInstance().uploadTrashMsgs();
                                RecycleBinManager.showDeleteResult(context, true);
                            }
                            // An exception in the loop skips this close, and the caught exception
                            // is only printed.
                            AppUtils.closeCursor(cursor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        try {
                            progressDialog.dismiss();
                            progressDialog = null;
                            // After a clear-all the list would be empty, so the activity closes.
                            finish();
                        } catch (Exception e) {

                        }
                    }

                }.executeOnMainExecutor();
            }
        }, R.string.setting_clear);
        dialog.show();
    }

    /**
     * Deletes only the rows currently selected, with the same default-app check and recycle-bin
     * option as showClearDialog.
     */
    private void showDeleteDialog() {
        final HintsDialog dialog = new HintsDialog(context,
                "删除邮件记录",
                "删除选中的邮件记录吗？");
        if (ContactsFlags.isShowRecycleOption(context)) {
            dialog.setShowCheckBox2();
            dialog.setCheckBox2Text(context.getResources().getString(R.string.delete_backup_recycle));
            dialog.setCheckBox2State(ContactsFlags.isRecycleChecked(context));
        }

        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String tag) {
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return;
                }
                final boolean isRecycleChecked = dialog.getCheckBox2().isChecked();
                ContactsFlags.saveRecycleChecked(context, isRecycleChecked);
                new MainExecutorTask() {

                    // Written on the background thread and read in onPostExecute to decide whether
                    // the activity should close.
                    boolean deleteAll = false;

                    @Override
                    protected void onPreExecute() {
                        try {
                            progressDialog = new ProgressDialog(context,
                                    "正在删除...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            // The selection is copied before the query runs, and the lookups below
                            // use the copy. This keeps later changes to the shared static array
                            // out of the walk.
                            final SparseBooleanArray selectedItemsTemp = new SparseBooleanArray();
                            for (int i = 0; i<selectedItems.size(); i++) {
                                selectedItemsTemp.put(selectedItems.keyAt(i), selectedItems.valueAt(i));
                            }
                            // When the number of selected entries equals the adapter count,
                            // deleteAll lets the manager query all records and every row is taken
                            // without a lookup.
                            if (selectedItems.size() == listAdapter.getCount()) {
                                deleteAll = true;
                            }
                            final Cursor cursor = Message139Manager.getInstance().queryMessagesToDelete(context, deleteAll);
                            int num = 0;
                            ArrayList<Long> idList = new ArrayList<Long>();
                            if (cursor != null && cursor.moveToFirst()) {
                                int totalSize = cursor.getCount();
                                // Cursor row i is matched against selection key i, which assumes
                                // the query returns rows in adapter order. For example, with keys
                                // 0 and 2 selected among 5 rows, only rows 0 and 2 are backed up
                                // and their ids collected.
                                for (int i = 0; i<totalSize; i++) {
                                    if (i == 0) {
                                        cursor.moveToFirst();
                                    }else {
                                        cursor.moveToNext();
                                    }
                                    if (deleteAll || selectedItemsTemp.get(i)) {
                                        final MessageRecord item = MessageRecord.fromCursor(context, cursor);
                                        num += SmsRecycleBinDao.backupMessages(
                                                ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, item.getMsgId()),
                                                Message139ListView.this,
                                                true,
                                                isRecycleChecked);
                                        idList.add(item.getMsgId());
                                    }
                                }
                                // Deletion starts only after every selected row has been backed up
                                // and its id collected, so the cursor is walked completely before
                                // any row is removed.
                                for (int i = 0; i < idList.size(); i++) {
                                    getContentResolver().delete(
                                            ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, idList.get(i)),
                                            null,
                                            null);
                                }
                                if (num > 0 &&
                                        isRecycleChecked) {
                                    RecycleBinManager.getInstance().uploadTrashMsgs();
                                    RecycleBinManager.showDeleteResult(context, true);
                                }
                            }
                            AppUtils.closeCursor(cursor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        try {
                            progressDialog.dismiss();
                            progressDialog = null;
                            // Selection mode ends after the deletion. The activity also closes
                            // when everything was deleted.
                            finishActionMode();
                            if (deleteAll) {
                                finish();
                            }
                        } catch (Exception e) {

                        }
                    }

                }.executeOnMainExecutor();
            }
        }, R.string.msg_139_context_menu_option_delete);
        dialog.show();
    }

    /**
     * Turning the mode off empties the shared selection before the flag is cleared.
     */
    private void setSelectionMode(boolean mode) {
        if (!mode) {
            clearSelection();
        }
        inActionMode = mode;
    }


    private void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    /**
     * Returns the shared static array itself, so whatever a caller writes into it changes the
     * selection directly.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * The flag is set before the action mode starts, so inActionMode is already true when the
     * action-mode callbacks run.
     */
    private void startActionMode() {
        setSelectionMode(true);
        startIcloudActionMode(this);
    }

    /**
     * Saves the mode into mActionMode and looks up the delete views. refreshSelectionState,
     * onItemClick and onViewClick all use mActionMode, so they depend on this running first. The
     * select-all box is made visible here.
     */
    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        mActionMode = mode;
        TextView tv = (TextView)mActionMode.getViewById(R.id.mca_title);
        tv.setText("已选");
        tv.setMinWidth(AppUtils.dp2px(this,120));
        deleteLayout = mActionMode.getViewById(R.id.mca_delete_layout);
        deleteIcon = mActionMode.getViewById(R.id.mca_delete_icon);
        deleteText = (TextView) mActionMode.getViewById(R.id.mca_delete_txt);
        mode.getViewById(R.id.mca_ib_select).setVisibility(View.VISIBLE);
        return false;
    }

    public void deselectAll() {
        clearSelection();
        refreshSelectionState();
    }


    /**
     * Rebuilds the selection as every position from 0 to count - 1. For example, 3 rows give the
     * keys 0, 1 and 2.
     */
    public void selectAll() {
        clearSelection();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            selectedItems.put(i, true);
        }
        refreshSelectionState();
    }

    /**
     * The checkbox state is read when the click arrives. A checked box clears the selection and an
     * unchecked one selects every row. The return value is always true.
     */
    @Override
    public boolean onActionItemClicked(IcloudActionMode mode, View item) {
        switch (item.getId()) {
            case R.id.mca_delete_layout:
                showDeleteDialog();
                break;
            case R.id.mca_ex_area:
                finishActionMode();
                break;
            case R.id.mca_ib_select:
                final CheckBox selectAllCb = (CheckBox) item;
                if (selectAllCb.isChecked()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                break;
        }
        return true;
    }

    private void finishActionMode() {
        destoryIcloudActionMode();
    }

    /**
     * Redraws the rows, enables or disables the delete control, and then updates the counter in
     * the action mode. mActionMode must already be set when this runs.
     */
    private void refreshSelectionState() {
        listAdapter.notifyDataSetChanged();
        updateDeleteButtons(getSelectedItems());
        if (selectedItems != null) {
            mActionMode.updateCount(selectedItems.size());
        }
    }

    /**
     * Inflates the bottom bar holding the delete layout and the top bar holding the select-all
     * box. onPrepareActionMode then looks up views by id inside these two layouts.
     */
    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        menu.setBottomMenu(R.layout.message139_multichoice_action);
        menu.setTopMenu(R.layout.mca_custom_top_select);
        return false;
    }

    /**
     * Enables the delete button only while at least one item is selected.
     */
    private void updateDeleteButtons(SparseBooleanArray selectedItems) {
        // Nothing changes until onPrepareActionMode has found the delete layout. An enabled delete
        // control sends its clicks to mActionMode, and an empty selection detaches the listener as
        // well as disabling the views.
        if (deleteLayout != null) {
            final int selectedNums = selectedItems.size();
            if (selectedNums > 0) {
                deleteLayout.setOnClickListener(mActionMode);
                deleteIcon.setEnabled(true);
                deleteText.setEnabled(true);
                deleteLayout.setClickable(true);
            } else {
                deleteLayout.setOnClickListener(null);
                deleteIcon.setEnabled(false);
                deleteText.setEnabled(false);
                deleteLayout.setClickable(false);
            }

        }
    }

    /**
     * Leaving selection mode clears the selection, hides the blank overlay shown on entry and
     * redraws the rows.
     */
    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        setSelectionMode(false);
        blankLayout.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Called through the adapter callback when a row view reports a click. It refreshes the
     * selection UI and syncs the select-all box by the same rule as onItemClick.
     */
    @Override
    public void onViewClick(int position, View view) {
        refreshSelectionState();
        CheckBox selectAllCb = (CheckBox) mActionMode.getViewById(R.id.mca_ib_select);
        if (selectedItems.size() == listAdapter.getCount()) {
            selectAllCb.setChecked(false);
        }else {
            selectAllCb.setChecked(true);
        }
    }

    /**
     * All three menu texts share one listener, which tells them apart by view id. The popup
     * adapter is bound to the menuItems list, which fillMenuItems later refills in place.
     */
    private void initMenuBar() {
        menuLayout = (LinearLayout) findViewById(R.id.mp_menu_layout);
        firstMenuText = (TextView) findViewById(R.id.menu_first_tv);
        secondMenuText = (TextView) findViewById(R.id.menu_second_tv);
        thirdMenuText = (TextView) findViewById(R.id.menu_third_tv);

        MenuClickListener listener = new MenuClickListener();
        firstMenuText.setOnClickListener(listener);
        secondMenuText.setOnClickListener(listener);
        thirdMenuText.setOnClickListener(listener);

        menuItems = new ArrayList<String>();
        menuPopupAdapter = new IcloudActionBarPopAdapter(context, menuItems, true);
        menuPopup = new IcloudActionBarPopNavi(context, menuPopupAdapter);
        menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        menuPopup.setOnPopNaviItemClickListener(this);

        screenWidth = AppUtils.getScreenWidth(context);
        // The popup is 2/7 of the screen wide, so a 1080 px screen gives 1080 * 2 / 7 = 308 px
        // after integer division.
        menuPopup.setWidth(screenWidth * 2 / 7);
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Taps are ignored while menuData is null.
            if (menuData == null) {
                return;
            }
            // The tapped id is stored first, so OnPopNaviClick can send the chosen position to
            // that menu's handler. A menu with no items shows no popup, and an empty first or
            // third menu is recorded as a statistic.
            currentMenuId = view.getId();
            EventTracker.onEvent(context, "sms_mp_first_menu");
            switch (currentMenuId) {
                case R.id.menu_first_tv:

                    if (menuData.getFirstMenuItems().size() > 0) {
                        showMenuPopup(view, menuData.getFirstMenuItems(), -(screenWidth / 5));
                    } else {
                        ClickStatistics.recordEvent(context, "recordFirstMenuEmpty");
                    }
                    break;

                case R.id.menu_second_tv:

                    if (menuData.getSecondMenuItems().size() > 0) {
                        showMenuPopup(view, menuData.getSecondMenuItems(), screenWidth / 12);
                    }
                    break;

                case R.id.menu_third_tv:

                    if (menuData.getThirdMenuItems().size() > 0) {
                        showMenuPopup(view, menuData.getThirdMenuItems(), screenWidth / 20);
                    } else {
                        ClickStatistics.recordEvent(context, "recordThirdMenuEmpty");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * An empty or null number leaves the menu bar as it is. Otherwise the bar is hidden and the
     * mail button shown, although onCreate sets the button's visibility again straight afterwards.
     */
    private void hideOfficialMenu(String mPublicNumber) {
        if (TextUtils.isEmpty(mPublicNumber)) {
            return;
        }
        LogUtils.logDebug("mail139", mPublicNumber + "无公众号菜单");
        menuLayout.setVisibility(View.GONE);
        mailButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Places the popup above the tapped text and centres it horizontally on it. For example, a
     * view at x 100 that is 200 px wide with a 308 px popup gives x = 100 + (200 - 308) / 2 = 46.
     */
    private void showMenuPopup(View view, ArrayList<String> items, int xoff) {
        fillMenuItems(items);
        menuPopupAdapter.changeDataSource(menuItems);
        menuPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.public_dropdown_list_bg));

        int menuPosition[] = new int[2];
        view.getLocationOnScreen(menuPosition);

        // 弹出框显示在菜单上方，水平居中于菜单
        int height = getResources().getDimensionPixelSize(R.dimen.pop_navi_padding_139);
        // The popup's bottom edge lands one padding height above the top of the tapped view.
        int y = menuPosition[1] - menuPopup.getHeight() - height;
        int x = menuPosition[0] + (view.getWidth() - menuPopup.getWidth()) / 2;

        menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Refills the same list object the popup adapter already holds instead of creating a new one,
     * so the adapter and this activity keep sharing one list.
     */
    private void fillMenuItems(ArrayList<String> items) {
        clearMenuItems();
        for (String str : items) {
            menuItems.add(str);
        }
    }

    /**
     * Creates the list only when it does not exist yet and otherwise empties it, so later fills go
     * into the same list object.
     */
    private void clearMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<String>();
        } else {
            menuItems.clear();
        }
    }

    /**
     * Every activity result is ignored, and the superclass method is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
