/*
 * Base for a message list's multi-select action mode: it builds the top and bottom menus, enables
 * or disables the bottom buttons by selection count, and runs the selected-message actions. Long
 * actions (blacklisting, marking read, group replies) run on a shared cached thread pool. Results
 * come back as Message objects to mHandler, which shows a toast, calls refreshData and closes the
 * action mode. The delete dialogs record their choices in deleteLocked and isBackup, then report
 * through preMmsButtomOperation. Subclasses supply refreshData and deleteMessage and may override
 * that hook.
 */
package com.chinamobile.contacts.im.mms2.action;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.mms2.ui.CollectMessageActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageActionMode implements MessageActions {

    /**
     * Log tag used when the reflective select-all call fails in isTopSelect.
     */
    private final String TAG = BaseMessageActionMode.class.getSimpleName();

    protected Context mContext;

    /**
     * Adapter of the list being selected; its count drives select-all and the all-selected check,
     * and it is passed to markRead.
     */
    private BaseAdapter baseAdapter;

    /**
     * One-shot flag: when set, the next onPrepareActionMode checks the top select box and clears
     * the flag.
     */
    private boolean isFirstCommeOn = false;
    public boolean isFirstCommeOn() {
        return isFirstCommeOn;
    }

    public void setFirstCommeOn(boolean isFirstCommeOn) {
        this.isFirstCommeOn = isFirstCommeOn;
    }

    /**
     * Cached pool shared by addBlack, replay and mark, so their work stays off the calling thread.
     */
    private ThreadPoolMms threadPool = ThreadPoolMms.getOrCreateCacheMmsThread();

    /**
     * Static, so one value is shared by every instance; it is subtracted from the adapter count
     * when deciding whether every item is selected.
     */
    public static int m139count;
    /**
     * Set by the delete dialogs, either from the call's arguments or from the dialog's first
     * checkbox.
     */
    protected boolean deleteLocked;

    /**
     * Set from the recycle-backup checkbox when a delete is confirmed, and saved to MessagePrefs.
     */
    protected boolean isBackup = false;
    private HintsDialog mMainDialog;
    /**
     * What codes for mHandler; each case below handles one of them, and worker tasks obtain
     * messages with these codes.
     */
    public static final int UPDATE_TOOKEN = 300;
    public static final int ADD_BLACK = 400;
    public static final int DELETE_TOOKE = 500;
    public static final int MARK_READ = 600;
    public static final int ADD_FAVO = 700;
    public static final int SHOW_PROGRESS = 800;
    public static final int CANCEL_BLACK = 900;
    private ProgressDialog mProgressDialog;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object; the toasts, dialogs and action-mode teardown below run there.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TOOKEN:
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);
                    break;
                case ADD_BLACK:

                    // arg1 of 0 means the number was already listed; any other value is treated as
                    // success.
                    if (msg.arg1 == 0) {
                        MmsUiThreads.getInstance().mmsToast(mContext,
                                mContext.getString(R.string.setting_number_existed));
                    } else {
                        MmsUiThreads.getInstance().mmsToast(mContext,
                                mContext.getString(R.string.add_black_name_success_tips));
                    }

                    refreshData();
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);
                    break;
                case DELETE_TOOKE:
                    deleteMessage();
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);
                    break;
                case MARK_READ:
                    // The progress dialog from SHOW_PROGRESS is dismissed first, whatever the
                    // result.
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }

                    // With arg1 of 0 (nothing unread, or an empty id list from mark) the handler
                    // returns early, so the list is not refreshed and the action mode stays open.
                    if (msg.arg1 == 0) {
                        MmsUiThreads.getInstance().mmsToast(mContext,
                                mContext.getString(R.string.message_unread_empty));
                        return;
                    } else {
                        MmsUiThreads.getInstance().mmsToast(mContext,
                                mContext.getString(R.string.mca_mark));
                        refreshData();
                    }
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);
                    break;
                case ADD_FAVO:
                    // Posted before the result check, so the collection screen is told to refresh
                    // even when nothing new was added.
                    EventBus.getDefault().post(new CollectMessageActivity.RefreshEvent(true));
                    // arg1 is the value addToFavo returned; 0 means the message was already
                    // collected.
                    if (msg.arg1 == 0) {
                        MmsUiThreads.getInstance().mmsToast(mContext,
                               "信息已在收藏中");
                    } else {
                        // If backup of collections is on but the user is not logged in, a
                        // different message is shown instead of plain success.
                        if(SyncPreferences.isCollectBackup(mContext)) {
                            if(LoginPrefs.isLoggedIn(mContext)) {
                                MmsUiThreads.getInstance().mmsToast(mContext,
                                        "收藏成功");
                            } else {
                                MmsUiThreads.getInstance().mmsToast(mContext,
                                        mContext.getResources().getString(R.string.collection_not_login));
                            }
                        } else {
                            MmsUiThreads.getInstance().mmsToast(mContext,
                                    "收藏成功");
                        }

                    }
                    refreshData();
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);

                    // The server backup runs only when both checks pass, after the action mode has
                    // already been closed.
                    if (LoginPrefs.isLoggedIn(mContext) && SyncPreferences.isCollectBackup(mContext)) {//勾选异步备份后同步备份到服务器
                        MessageSyncManager.getInstance().backupSelectedMessages(mContext);
                    }
                    break;
                case SHOW_PROGRESS: {
                    // The dialog is created once and reused by later mark calls.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext, "请等待...");
                    }
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    break;
                }
                case CANCEL_BLACK:
                    // arg1 of 0 means cancelling the blacklist entry failed.
                    if (msg.arg1 == 0){
                        MmsUiThreads.getInstance().mmsToast(mContext, "取消黑名单失败");
                    }else{
                        MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(R.string.cancel_black_name_tips));
                    }
                    refreshData();
                    CommonTools.getInstance().destoryIcloudActionMode(mContext);
                    break;
            }
        };
    };

    /**
     * The context is used for resources, prefs and toasts; the adapter must be set before any
     * selection or mark call.
     */
    public BaseMessageActionMode(Context context, BaseAdapter baseAdapter) {
        this.mContext = context;
        this.baseAdapter = baseAdapter;
    }

    public boolean call(String number) {
        MessageTools.getInstance().call(mContext, number);
        return true;
    }

    /**
     * Shows the delete confirmation for the selected messages. deleteLocked is true only when
     * hasProtected is true and fromSmsList is false; for example (true, true) gives false. The
     * recycle-backup checkbox is shown only when both the recycle pref and the info-recovery
     * switch are on.
     */
    protected boolean delete(boolean hasProtected, boolean fromSmsList) {

        mMainDialog = new HintsDialog(
                mContext,
                mContext.getResources().getString(R.string.delete_mms),
                mContext.getResources().getString(R.string.delete_checked_mms));

        if (MessagePrefs.getIsRecycleSms(mContext)) {
            if (SideBarPrefs.getInfoRecoverySwitch(mContext)) {
                mMainDialog.setShowCheckBox2();
                mMainDialog.setCheckBox2Text(mContext.getResources()
                        .getString(R.string.delete_backup_recycle));
                mMainDialog.setCheckBox2State(MessagePrefs
                        .getCheckboxIsRecycleSms(mContext));
            }

        }

        if (hasProtected && !fromSmsList) {
            deleteLocked = true;
        } else {
            deleteLocked = false;
        }
        // The first listener confirms and the second cancels; both report to
        // preMmsButtomOperation, with DELETE_TOOKE on confirm and 0 on cancel.
        mMainDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                String title = mContext.getString(R.string.permission_sms_del_fail_title);
                String content1 = mContext.getString(R.string.permission_sms_del_fail_content);
                // If checkAndShow returns false, a permission hint is shown and nothing is deleted
                // or saved.
                if (!HintDialogHelper.checkAndShow(mContext, title, content1, 8)) {
                    return;
                }

                // The checkbox choice is saved so the next dialog opens with the same state.
                if (MessagePrefs.getIsRecycleSms(mContext)) {
                    isBackup = mMainDialog.getCheckBox2().isChecked();
                    MessagePrefs.setCheckboxIsRecycleSms(mContext, isBackup);
                }

                preMmsButtomOperation(DELETE_TOOKE);
            }
        }, new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {
                        preMmsButtomOperation(0);
                    }
                }, R.string.mca_del, R.string.cancel);

        // The negative button also reports 0 and closes the dialog itself.
        mMainDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            public void OnPositiveButtonClickListener(String content) {
                preMmsButtomOperation(0);
                mMainDialog.dismiss();

            }

        });

        mMainDialog.show();

        return true;
    }

    /**
     * Variant for a selection that holds unsent scheduled messages. Here the recycle checkbox
     * depends only on the recycle pref, and deleteLocked is read from the dialog's first checkbox
     * when the user confirms, not from the arguments.
     */
    protected boolean delete(boolean hasProtected, boolean fromSmsList, boolean isHasTimeSms) {

        mMainDialog = new HintsDialog(
                mContext,
                mContext.getResources().getString(R.string.delete_mms),
                "所选信息中包含未发送的定时短信，确认删除吗？");


        if (MessagePrefs.getIsRecycleSms(mContext)) {

            mMainDialog.setShowCheckBox2();
            mMainDialog.setCheckBox2Text(mContext.getResources()
                    .getString(R.string.delete_backup_recycle));
            mMainDialog.setCheckBox2State(MessagePrefs
                    .getCheckboxIsRecycleSms(mContext));

        }

        mMainDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                String title = mContext.getString(R.string.permission_sms_del_fail_title);
                String content1 = mContext.getString(R.string.permission_sms_del_fail_content);
                if (!HintDialogHelper.checkAndShow(mContext, title, content1, 8)) {
                    return;
                }
                // Read after the permission check, so a refused permission leaves deleteLocked
                // unchanged.
                deleteLocked = mMainDialog.getCheckBox().isChecked();

                if (MessagePrefs.getIsRecycleSms(mContext)) {
                    isBackup = mMainDialog.getCheckBox2().isChecked();
                    MessagePrefs.setCheckboxIsRecycleSms(mContext, isBackup);
                }

                preMmsButtomOperation(DELETE_TOOKE);
            }
        }, new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                preMmsButtomOperation(0);
            }
        }, R.string.mca_del, R.string.cancel);

        mMainDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            public void OnPositiveButtonClickListener(String content) {
                preMmsButtomOperation(0);
                mMainDialog.dismiss();

            }
        });
        mMainDialog.show();
        return true;
    }

    /**
     * When isCancelAddBlack is true, only the cancel path runs and the handler gets CANCEL_BLACK;
     * otherwise MessageTools adds the numbers and the handler gets ADD_BLACK. The method returns
     * true at once, before the pool task has run.
     */
    public boolean addBlack(final ArrayList<String> number, final boolean isCancelAddBlack) {
        threadPool.execute(new Runnable() {
            public void run() {
                if(isCancelAddBlack ){
                    Message msg = mHandler.obtainMessage(CANCEL_BLACK);
                    MessageTools.getInstance().cancelBack(mContext, number, msg);
                    return ;
                }
                Message msg = mHandler.obtainMessage(ADD_BLACK);
                MessageTools.getInstance().addBack(mContext, number, msg);
            }
        });
        return true;
    }

    /**
     * Sends one group message to every number in the set on the pool thread, passing null as the
     * third argument.
     */
    public boolean replay(final Set<String> numberSet) {
        threadPool.execute(new Runnable() {
            public void run() {
                GroupUtils.sendGroupSms(mContext, numberSet, null);
            }
        });
        return true;
    }

    /**
     * SHOW_PROGRESS is queued first, so the handler shows the progress dialog before it handles
     * MARK_READ and dismisses it. An empty list reports arg1 = 0 at once; a null list is passed on
     * to markRead.
     */
    protected boolean mark(final List<Long> ids) {
        threadPool.execute(new Runnable() {
            public void run() {
                Message msgProgress = mHandler.obtainMessage(SHOW_PROGRESS);
                msgProgress.arg1 = 0;
                msgProgress.sendToTarget();
                Message msg = mHandler.obtainMessage(MARK_READ);
                if (null != ids && ids.size() == 0) {
                    msg.arg1 = 0;
                    msg.sendToTarget();
                    return;
                }
                MessageTools.getInstance().markRead(mContext, baseAdapter, ids, msg);
            }
        });

        return true;
    }

    /**
     * Runs on the calling thread, unlike the other actions; only the result is handed to mHandler.
     */
    public boolean addToFavo(List<Uri> list) {
        Message msg = mHandler.obtainMessage(ADD_FAVO);
        msg.arg1 = MessageTools.getInstance().addToFavo(mContext, list);
        msg.sendToTarget();
        return true;
    }

    /**
     * Updates the title with the selection count and the state of the bottom buttons. With an
     * adapter count of 10 and m139count of 2, selecting 8 items unchecks the top select box. A
     * pending isFirstCommeOn then forces that box back on.
     */
    public void onPrepareActionMode(boolean isMessageCollection, int selectItem, IcloudActionMode mode, int adapterCount) {
        if (mode == null) {
            return;
        }

        try {
            // Paired with back(), which sets this pref back to true.
            SettingsPrefs.setActionBar2(mContext, false);
            mode.setTitle("已选（" + selectItem + "）");

            if (selectItem == baseAdapter.getCount() - m139count) {
                ((CheckBox) mode.getViewById(R.id.mca_ib_select)).setChecked(false);
            }

            if(isFirstCommeOn){
                ((CheckBox) mode.getViewById(R.id.mca_ib_select)).setChecked(true);
                isFirstCommeOn = false;
            }

            // The normal list uses the full button bar; the collection screen has only the confirm
            // button.
            if (!isMessageCollection) {
                isButtomEnable(selectItem, mode, true);
            } else {
                setButtom(mode,selectItem);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The confirm button is enabled for one or more selected items and disabled for zero or a
     * negative count.
     */
    protected void setButtom(IcloudActionMode mode ,int selectItem){
        if (selectItem <= 0) {
            mode.getViewById(R.id.mca_sure).setEnabled(false);
        } else {
            mode.getViewById(R.id.mca_sure).setEnabled(true);
        }
    }

    public void onCreateActionMode(boolean isMessageCollection, IcloudActionMenu icloudMenu) {
        if (icloudMenu == null) {
            return;
        }
        // Both modes use the same top layout; only the bottom bar differs.
        if (isMessageCollection) {
            icloudMenu.setBottomMenu(R.layout.mca_bottom_sure);
            icloudMenu.setTopMenu(R.layout.mca_custom_top_select);

        } else {
            icloudMenu.setBottomMenu(R.layout.mca_bottom_action_mms);

            icloudMenu.setTopMenu(R.layout.mca_custom_top_select);

        }

    }

    /**
     * Relabels the collection screen's confirm button as a delete action.
     */
    public void setButtomForCollection(IcloudActionMode mode){
        ((Button) mode.getViewById(R.id.mca_sure)).setText("删除");
    }

    /**
     * 返回
     */
    public void back() {
        // Closes the action mode and undoes the ActionBar2 flag that onPrepareActionMode set to
        // false.
        CommonTools.getInstance().destoryIcloudActionMode(mContext);
        SettingsPrefs.setActionBar2(mContext, true);
    }

    /**
     * Builds the set of every position from 0 to count minus 1 and calls the adapter's public
     * setMultiItemChecked by reflection, passing the opposite of selectOrOff. For example, 3 items
     * with selectOrOff true gives {0, 1, 2} and false. An adapter without that method only logs
     * the exception.
     */
    public void isTopSelect(boolean selectOrOff) {
        try {
            Set<Long> test = new HashSet<Long>();
            for (long i = 0; i < baseAdapter.getCount(); i++) {
                test.add(i);
            }
            baseAdapter
                    .getClass()
                    .getMethod("setMultiItemChecked", Set.class, boolean.class)
                    .invoke(baseAdapter, test, selectOrOff == true ? false : true);
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage() + "");
        }

    }

    /**
     * With no selection, all eight buttons are disabled. Otherwise all are enabled, except that
     * dial is disabled when more than one item is selected and IsCallOrEdit is true. For example,
     * 3 items disable dial and 1 item enables it.
     */
    protected void isButtomEnable(int selectItem, IcloudActionMode mode, boolean IsCallOrEdit) {
        if (mode == null) {
            return;
        }

        if (selectItem == 0) {
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_add_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_mark_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_del_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_dial_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_forward_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_favo_layout), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_much_reply), false);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_copy_layout), false);

        } else {
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_add_layout), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_mark_layout), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_del_layout), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_forward_layout), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_favo_layout), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_much_reply), true);
            setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_copy_layout), true);

            if (selectItem > 1 && IsCallOrEdit) { //dialer只能单选
                setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_dial_layout), false);
            } else {
                setButtomEnable((ViewGroup) mode.getViewById(R.id.mca_dial_layout), true);
            }
        }
    }

    /**
     * Toggles the group and only its first two children; a group with fewer than two children has
     * only its own state changed. A null group, such as a button missing from the layout, is
     * ignored.
     */
    protected void setButtomEnable(ViewGroup viewGroup, boolean isEnable) {
        if (null == viewGroup) {
            return;
        }

        viewGroup.setEnabled(isEnable);

        if (viewGroup.getChildCount() < 2) {
            return;
        }

        viewGroup.getChildAt(0).setEnabled(isEnable);
        viewGroup.getChildAt(1).setEnabled(isEnable);

    }

    /**
     * Empty hook, called with DELETE_TOOKE when a delete is confirmed and with 0 when it is
     * cancelled.
     */
    protected void preMmsButtomOperation(int state) {
    }

}
