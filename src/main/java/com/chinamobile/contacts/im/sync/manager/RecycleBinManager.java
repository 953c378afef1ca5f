/*
 * Uploads SMS messages held in the local recycle bin to the cloud message service as a "trash"
 * backup and deletes them locally once the upload succeeds. getInstance creates the singleton and
 * starts a MessageSyncManager login. uploadTrashMsgs runs on a single-thread executor, waits for
 * login if needed, loads the nodes, records their ids in pendingIds and starts the backup.
 * msgListener deletes the recorded ids on success and queues uploadTrashMsgs again, which repeats
 * until no nodes remain. showDeleteResult shows a toast after a deletion and, when logged out,
 * flags a list notification and notifies the listener.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.sync.recyclebin.SmsRecycleBinDao;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecycleBinManager {
    /**
     * Ids of the batch in flight, each followed by a comma, such as "12,15,"; the success callback
     * deletes them and then empties the buffer.
     */
    StringBuffer pendingIds = new StringBuffer();

    public interface RecycleBinListener {
        void NotifyRecyclebinChanged();
    }

    private String tag = "SmsRecyclebinUtil";
    private static RecycleBinManager instance;
    /**
     * One worker thread, so queued uploads run one at a time in order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private RecycleBinListener listener;

    private RecycleBinManager() {
    }

    /**
     * The first call also initialises MessageSyncManager with the app context and starts its
     * login.
     */
    public static RecycleBinManager getInstance() {
        if (instance == null) {
            instance = new RecycleBinManager();

            MessageSyncManager.getInstance().init2(App.getAppContext());
            MessageSyncManager.getInstance().ensureLogin();
        }
        return instance;
    }

    public void uploadTrashMsgs() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Without an app login nothing is uploaded.
                    if (!LoginPrefs.isLoggedIn(App.getAppContext())) {
                        return;
                    }
                    // When the SDK login is not done yet, the task waits 30 seconds once and then
                    // checks again; if still not logged in, the pending login is reset and the
                    // upload is dropped.
                    if (!MessageSyncManager.getInstance().ensureLogin()) {
                        Logger2.debug(tag, "McsSdk login");
                        Thread.sleep(30000);
                    }
                    if (!MessageSyncManager.getInstance().isLoggedIn()) {
                        Logger2.debug(tag, "McsSdk login timeout");
                        MessageSyncManager.getInstance().resetLoginPending();
                        return;
                    }

                    Logger2.debug(tag, "McsSdk login success");

                    McloudMsgNode[] messages = SmsRecycleBinDao.loadRecycleNodes();
                    // A null or empty bin ends the chain of repeated uploads started by the
                    // success callback.
                    if (messages == null || messages.length <= 0) {
                        return;
                    }
                    for (McloudMsgNode node : messages) {
                        pendingIds.append(node.id + ",");
                    }
                    McloudOperation operation = McloudSdk.getInstance().mCloudMsgApi()
                            .backupMsg(this, msgListener, messages, null);
                    Map<String, String> options = new HashMap<String, String>();
                    // The "trash" box type sends these messages to the cloud recycle bin and not
                    // the normal box.
                    options.put("boxtype", "trash");
                    operation.option(options);
                    operation.exec();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success the logged paramInt slots are total, succeeded, de-duplicated and failed counts;
     * only success deletes the pending ids, and other events are logged with the ids kept.
     */
    private final McloudMsgListener msgListener = new McloudMsgListener() {
        @Override
        public int onMcloudMsgEvent(Object sender, McloudOperation operation, McloudEvent event,
                                    McloudParam param, McloudMsgNode[] msgs) {
            switch (event) {
                case success:
                    Logger2.debug(tag, "upload trash msgs success:" + "总数： "
                            + param.paramInt[0] + ", 成功：" + param.paramInt[1] + ", 去重："
                            + param.paramInt[2] + ", 失败：" + param.paramInt[3] + ", 数据："
                            + Arrays.toString(msgs));

                    SmsRecycleBinDao.deleteByIds(pendingIds);
                    pendingIds.setLength(0);
                    uploadTrashMsgs();
                    break;
                default:
                    Logger2.info(tag, "upload trash msgs arg2 " + event);
                    break;
            }

            return 0;
        }
    };

    /**
     * The toast appears only on success, with the recycle-bin wording when both the recycle and
     * recovery switches are on. The logged-out branch runs whatever isSuccess is, and the listener
     * is reached only once the singleton exists.
     */
    public static void showDeleteResult(Context context, boolean isSuccess) {

        if (isSuccess) {
            if(MessagePrefs.getIsRecycleSms(App.getAppContext()) &&
                    SideBarPrefs.getInfoRecoverySwitch(App.getAppContext())) {
                MmsUiThreads.getInstance().mmsToast(context, "被删除信息已备份至回收站");
            } else {
                MmsUiThreads.getInstance().mmsToast(context, "信息删除成功");
            }
        }
        if (!LoginPrefs.isLoggedIn(App.getAppContext())) {

            MessagePrefs.setIsShowListNotification(context, true);
            if (instance != null && instance.listener != null) {
                instance.listener.NotifyRecyclebinChanged();
            }
        }
    }

    public void setListener(RecycleBinListener listener) {
        this.listener = listener;
    }
}
