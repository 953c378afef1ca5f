/*
 * Backs up and restores the phone's SMS and MMS to a cloud message service through the ICMgr and
 * ICMms request classes, and reports results through dialogs and an OnMmsSyncListener. A public
 * entry point loads one of the SmsDialogButton listeners, showPromoteDialog asks the user to
 * confirm, and the listener's execute opens a progress dialog and builds an NDRequest that this
 * object observes. Before sending, beforeHandleAuth and handleAuth check the network and the
 * cached token; without a valid login they start one, and the request is either parked on
 * taskDeque or, for a full backup or restore, remembered in interfaceType. Responses arrive in
 * update, which finishes login by building the authentication request and replaying pending work,
 * turns progress responses into dialog updates, and on completion shows a summary and often pulls
 * the next parked task. Counters, flags, the token and the dialogs all live in the one shared
 * instance.
 */
package com.chinamobile.contacts.im.setting.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.setting.SettingNewLoginSuccess;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import java.util.ArrayDeque;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.SyncProgressDialog;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.ErrorInfo;
import com.huawei.nd.basic.util.Log;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.mgr.ICMgr;
import com.huawei.nd.mgr.bean.LoginReq;
import com.huawei.nd.mgr.bean.LoginResp;
import com.huawei.nd.mgr.bean.SetAuthenticationReq;
import com.huawei.nd.mgr.bean.SetAuthenticationResp;
import com.huawei.nd.mgr.bean.SetPropertiesReq;
import com.huawei.nd.mms.ICMms;
import com.huawei.nd.mms.bean.BackupMMSReq;
import com.huawei.nd.mms.bean.BackupMMSResp;
import com.huawei.nd.mms.bean.BackupProgressResp;
import com.huawei.nd.mms.bean.GetMMSCountReq;
import com.huawei.nd.mms.bean.GetMMSCountResp;
import com.huawei.nd.mms.bean.RestoreMMSReq;
import com.huawei.nd.mms.bean.RestoreMMSResp;
import com.huawei.nd.mms.bean.RestoreProgressResp;
import com.huawei.nd.mms.bean.UploadMMSReq;
import com.huawei.nd.mms.bean.UploadMMSResp;
import com.huawei.nd.mms.bean.UploadMultiMMSReq;
import com.huawei.nd.mms.bean.UploadMultiMMSResp;
import com.huawei.nd.mms.bean.UploadMultiProgressResp;
import com.huawei.nd.msg.bean.AddMultiUniMsgResp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * <pre>
 * 彩信/短信同步到云通信录
 * 1、初始化
 *         MmsSyncManager.getInstance(Context context);
 * 2、人员信息（手机号）
 *      设置账号
 *         MmsSyncManager.getInstance(Context context).setAccount(String account);
 *      设置token
 *         MmsSyncManager.getInstance(Context context).setToken(String token);
 * 3、设置回调接口
 *          MmsSyncManager.getInstance(Context context).setOnMmsSyncListener(OnMmsSyncListener listener);
 *
 * 4、初始化Activity
 *          MmsSyncManager.getInstance(Context context).setContext(this);
 *
 * 延伸：
 * 退出时要清理数据
 *          MmsSyncManager.getInstance(Context context).removeMmsSyncListener();
 *
 * 接口说明list
 * 1、启动备份所有彩信
 *         handleBackupMms();
 * 2、启动恢复所有彩信
 *         handleRestoreMms();
 * 3、备份单条短信
 *         handSingleBackupSms(int id);
 * 4、备份单条彩信
 *         handSingleBackupMms(int id);
 *  5、获取云端信息数量
          getCloudMmsCount ();
 *
 *<pre>
 */

public class MmsSyncManager implements Observer {


    /**
     * 单例
     */
    private static MmsSyncManager manager;

    /**
     * 备份单条短信
     */
    public static final int SINGLE_BACKUP = 1;

    /**
     * 备份多条短信
     */
    public static final int MULTI_BACKUP = 2;

    /**
     * 备份全部
     */
    public static final int ALL_BACKUP = 3;

    /**
     * 全量恢复
     */
    public static final int ALL_RESTORE = 4;

    /**
     * 查询短信总数
     */
    public static final int QUERY_SMS_COUNTS = 5;


    /**
     * 上传单条信息
     */
    public static final int SYNC_MSG_UPLOADMMS = 6;

    public static final String TAG = "MmsSyncManager";

    /**
     * token的值
     */
    private String token = null;

    /**
     * 账号
     */
    private String account = "13800000000";

    private String mToken = null;

    /** 备份失败的数目 */
    private int failCounts = 0;

    /** 恢复失败的数目*/
    private int restorefailCounts = 0;

    /**
     * 多条短信成功
     */
    private int multipleCounts = 0;

    /** 队列 */
    private ArrayDeque<RequetBody> taskDeque = new ArrayDeque<RequetBody>();

    /**
     * Remembers which full operation is waiting for login so callInterface can replay it; it holds
     * the constants above and is reset to 0 once a full backup or restore has actually been sent.
     */
    private int interfaceType = 0;

    /**
     * Maps result codes from the server or the transfer library to the user-facing texts that
     * getErrorCodeDesc returns.
     */
    private Hashtable<Integer, String> errHash = new Hashtable<Integer, String>();

    /**
     * Non-null while a progress dialog is open; the confirmation listeners refuse to start a
     * second operation while it is set, and it is cleared by hideProgressDialog, the dialog's own
     * exit callback or destroyDialog.
     */
    private SyncProgressDialog progressDialog;

    private CloudDialog cloudDialogWaring;

    /**
     * Holds the SetAuthenticationReq built after a successful login and is passed to
     * setAuthentication before each service call; null means the next request must wait for a
     * login.
     */
    private NDRequest<?> mNDRequest = null;

    /**
     * Account loaded from ContactAccessor by login; handleAuth compares its user id with the
     * current stored account to detect an account switch.
     */
    private Auth auth;

    private HintsDialog cancledialog;

    private HintsDialog cancledialogTwo;

    private OnMmsSyncListener listener;

    private Handler mHandler = null;

    private Context mContext;

    private final int TIME_OUT = 30 * 1000;

    private boolean isTimeOut = false;

    /**备份是否已经完成的标志*/
    private boolean isBackupFinish = true;

    /**恢复是否已经完成的标志*/
    private boolean isRestoreFinish =  true;

    /**当前任务的执行*/
    private int currentTaskIndex = 0;

    /**
     * True while a count query is outstanding, so getCloudMmsCount does not send a duplicate.
     */
    private boolean isQueryCount = false;

    /**
     * Local total of SMS and MMS ids in the current multi upload, used as the progress denominator
     * instead of the server total.
     */
    private int smsAndMmsCount ;//短信彩信的数量

    /**
     * 初始化上下文
     */
    private MmsSyncManager(Context context) {
        mContext = context;
        errHash.put(91012, "网络连接超时");
        errHash.put(91011, "网络地址不正确");
        errHash.put(208000403, "用户未注册");
        errHash.put(200000403, "用户未开户");
        errHash.put(200059507, "用户已注册");
        errHash.put(200059508, "用户获取短信校验码次数超限");
        errHash.put(200059505, "登录失败次数过多，用户被锁定");
        errHash.put(200059504, "登录失败次数过多，需要图形验证码");
        errHash.put(200000403, "用户未开户");
        errHash.put(200050500, "服务器操作失败");
        errHash.put(9999, "系统内部错误");
        errHash.put(200000401, "鉴权失败");
        errHash.put(200000500, "服务器操作失败");
        errHash.put(200000501, "系统服务不可用（包括过载或者异常）");
        errHash.put(200000502, "数据库异常");
        errHash.put(9426, "开户失败");
    }

    /**
     * Returns false for a null context; otherwise reports the login result of the entity
     * ContactAccessor returns for that context.
     */
    public static boolean checkIfLogin(Context context) {
        if (null == context) {
            return false;
        }
        return ContactAccessor.getEntity(context).isResult();


    }
    /**
     * Builds a new progress dialog on every call, whose exit callback nulls progressDialog so
     * another operation may start; does nothing when mContext is null, as after
     * removeMmsSyncListener.
     */
    private void showProgressDialog(int currentCount, int totalCount,
                                    int action) {
        if (mContext != null) {

            progressDialog = new SyncProgressDialog(mContext,
                    new SyncProgressDialog.onExitSync() {

                        @Override
                        public void onExitSync() {
                            progressDialog = null;

                        }
                    });
            progressDialog.show();
            progressDialog.setAction(action);
            if (action == 88) {
                progressDialog.setMessage(action,
                        "正在上传");

            } else {
                progressDialog.setMessage(action,
                        "正在上传");
            }
            // The counts travel as arg1 and arg2, e.g. a full backup opens with 0 and size, and
            // later progress responses call show again with fresh values.
            Message msg = new Message();
            msg.arg1 = currentCount;
            msg.arg2 = totalCount;

            progressDialog.show(action, msg);
        }

    }

    /**
     * Starts the login success screen for a result, so the caller gets requestCode back in
     * onActivityResult.
     */
    public static void goLoginView(Activity context, int requestCode) {
        Intent goLoginActivity = new Intent().setClass(context,
                SettingNewLoginSuccess.class);
        context.startActivityForResult(goLoginActivity, requestCode);

    }

    /**
     * Gate in front of every user-started operation: while a restore or a backup is marked
     * unfinished it shows a one-button notice, restore checked first; otherwise it opens the
     * confirmation dialog wired to buttonListener, with download wording when type is 1 and upload
     * wording for any other type. The positive labels set here are the same strings the listeners
     * compare flag against.
     */
    private void showPromoteDialog(BaseDialog.ButtonListener buttonListener, int type) {

        // These flags are cleared only by allBackUpListener and set back by hideProgressDialog, so
        // the busy notice appears only during a full backup or restore.
        if(!isRestoreFinish){
            if (mContext != null) {
                dialog = new HintsDialog(mContext, "温馨提示",
                        "您正在后台下载信息，" + "请稍后再试");
                dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                dialog.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String flag) {
                        // The shared dialog field is nulled after hiding so the next notice builds
                        // a fresh dialog.
                        if (dialog != null) {
                            dialog.hide();
                            dialog = null;
                        }
                    }
                });
                dialog.setpositive("我知道了");
                dialog.show();
            }
        }else if(!isBackupFinish){
            if (mContext != null) {
                dialog = new HintsDialog(mContext, "温馨提示",
                        "您正在后台上传信息，" + "请稍后再试");
                dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                dialog.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String flag) {
                        if (dialog != null) {
                            dialog.hide();
                            dialog = null;
                        }
                    }
                });
                dialog.setpositive("我知道了");
                dialog.show();
            }
        }else{
            if (mContext != null) {
                if(type == 1){
                    cloudDialogWaring = new CloudDialog(mContext, "温馨提示", "网络信息下载至手机，"
                            + "与手机原有信息合并。确定下载吗？");
                    cloudDialogWaring.setPositiveButtonText("下载");
                    cloudDialogWaring.setNegtiveButtonText("取消");
                }else{
                    cloudDialogWaring = new CloudDialog(mContext, "温馨提示", "将手机信息上传到网络，"
                            + "与网络信息合并，确定上传吗？");
                    cloudDialogWaring.setPositiveButtonText("上传");
                    cloudDialogWaring.setNegtiveButtonText("取消");
                }
                cloudDialogWaring.setButton(buttonListener);
                cloudDialogWaring.show();
            }
        }
    }

    /**
     * One-button result dialog built anew each call; pressing it tells the listener to finish its
     * screen, and hiding plus clearing the field happen only inside that listener check.
     */
    public void showHitDialog(String title, String message) {
        if (mContext != null) {
            cancledialog = new HintsDialog(mContext, title,
                    message);
            cancledialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
            cancledialog.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String flag) {
                    if (listener != null) {
                        /**********通知该视图销毁标志**********/
                        listener.OnFinishActivity("");
                        if (cancledialog != null) {
                            cancledialog.hide();
                            cancledialog = null;
                        }
                    }
                }
            });
            cancledialog.setpositive("确定");
            cancledialog.show();
        }
    }

    /**
     * Two-button network dialog built once and then reused, so later calls show the first title,
     * message and style again. The positive button finishes the listener's screen and opens the
     * system wireless settings; the negative one only finishes the screen.
     */
    public void showHitDialog(String title, String message, int type) {
        if (mContext != null) {
            if (cancledialogTwo == null) {
                cancledialogTwo = new HintsDialog(mContext, title,
                        message);
                cancledialogTwo.setStyle(type);
                cancledialogTwo.setnegativeName("取消");
                cancledialogTwo.setpositive("设置网络");
                cancledialogTwo.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String flag) {
                        if (listener != null) {

                            listener.OnFinishActivity("");
                        }
                        Intent intent = new Intent(
                                "android.settings.WIRELESS_SETTINGS");

                        mContext.startActivity(intent);
                    }
                });
                cancledialogTwo.setNegtiveButton(new BaseDialog.ButtonListener() {

                    @Override
                    public void OnPositiveButtonClickListener(String flag) {
                        if (listener != null) {
                            listener.OnFinishActivity("");
                        }
                    }
                });
            }
            cancledialogTwo.show();
        }
    }

    public void setOnMmsSyncListener(OnMmsSyncListener listener) {
        this.listener = listener;
    }

    /**
     * Static setup of the transfer library through MyApp: the application context, upload batch
     * size, query size, gzip for MMS upload and the key.
     */
    public static void init(Context context) {
        // 设置上下文
        MyApp.setAppContext(context.getApplicationContext());
        MyApp.PICE = 30;// 分批上传条数
        MyApp.backCount = 50;// 查询条数
        MyApp.isMmsUploadGzip = true;// 彩信上传是否启用gzip
        MyApp.fixedCode = "YOUR_FIXED_CODE";// 设置密钥
    }

    /**
     * 获取MmsSyncManager实例，其他操作请在获取实例成功后进行
     *
     * @param context
     *            在获取MmsSyncManager实例后对上下文进行更新
     * @return
     */
    public static MmsSyncManager getInstance(Context context) {
        // The instance is created with the application context, but mContext is then replaced on
        // every call by the caller's context, so dialogs appear on whichever screen last asked for
        // the instance while queue, token and counters stay shared.
        if (manager == null) {
            manager = new MmsSyncManager(context.getApplicationContext());
        }
        manager.mContext = context;
        return manager;
    }

    /**
     * Starts a fresh login regardless of any cached token; the outcome arrives in update as a
     * LoginResp.
     */
    public void checkToken() {
        login();
    }

    /**
     * Pairs a request waiting for login with the action code callPauseTaskList switches on; these
     * are the SYNC_* and QUERY_SMS_COUNTS codes, not the SmsDialogButton ones.
     */
    class RequetBody {
        NDRequest nDRequest;

        int action;

        public RequetBody() {

        }
        public RequetBody(NDRequest nDRequest, int action) {
            this.nDRequest = nDRequest;
            this.action = action;
        }
    }

    /**
     * Observer callback for every NDRequest created here: the class of the response picks the
     * branch, and data carries an ErrorInfo on failure. Any exception while handling is printed
     * and dropped, so it never propagates back to the notifying NDResponse.
     */
    @Override
    public void update(Observable observable, final Object data) {
        try {
            if (observable instanceof NDResponse) {
                Log.e(TAG, ((NDResponse) observable).getResponse().getClass().getName());

                if (((NDResponse) observable).getResponse() instanceof LoginResp) {

                    LoginResp loginResp = (LoginResp) ((NDResponse) observable)
                            .getResponse();
                    // A login counts only with result code 0 and a token; the token is kept and an
                    // authentication request for this account becomes mNDRequest. callInterface
                    // then replays a full backup or restore held in interfaceType and
                    // callPauseTaskList sends the most recently parked request, so both can go out
                    // after one login.
                    if (loginResp.getResultCode() == 0
                            && loginResp.getToken() != null) {
                        this.token = loginResp.getToken();
                        Log.e(TAG, "token received");
                        SetAuthenticationReq authRe = new SetAuthenticationReq();
                        authRe.setAccount(this.account);
                        authRe.setToken(loginResp.getToken());
                        authRe.setSysName("mobile");
                        mNDRequest = new NDRequest<SetAuthenticationReq>(authRe);
                        mNDRequest.addObserver(this);
                        callInterface();
                        callPauseTaskList();

                    } else if(data != null){
                        // On login failure every parked request is dropped, since none of them can
                        // run without a token.
                        taskDeque.clear();
                        ErrorInfo errorInfo = (ErrorInfo) data;
                        Log.e(TAG, "LoginResp：" + "code" + errorInfo.getErrorCode());
                        /**隐藏掉进度框*/
                        hideProgressDialog();
                        // hideProgressDialog dismisses only after a 100 ms delay, so
                        // progressDialog is still set here and the error text appears exactly when
                        // an operation's progress dialog was open; a login started without one
                        // only logs the code.
                        if(progressDialog!= null && progressDialog.isShowing()){
                            showHitDialog("验证失败",getErrorCodeDesc(errorInfo.getErrorCode()));
                        }


                    }
                }
                // The authentication response is only logged.
                if (((NDResponse) observable).getResponse() instanceof SetAuthenticationResp) {

                    SetAuthenticationResp objs = (SetAuthenticationResp) ((NDResponse) observable)
                            .getResponse();
                    Log.e(TAG,
                            "SetAuthenticationResp resultCode:"
                                    + objs.getResultCode() + " description:"
                                    + objs.getDescription());

                } else if (((NDResponse) observable).getResponse() instanceof BackupMMSResp) {

                    BackupMMSResp backResp = ((BackupMMSResp) ((NDResponse) observable)
                            .getResponse());
                    // Worked example: with failCounts 2 from the last progress response, a backup
                    // count of 10 gives a summary of 10 succeeded and 2 failed; a count equal to
                    // failCounts, e.g. 2 and 2, or a count of 0 shows the failure dialog instead.
                    // failCounts is reset here only in the first failure case.
                    if (backResp.getResultCode() == 0) {
                        if (failCounts > 0
                                && backResp.getBackupCount() == failCounts) {

                            hideProgressDialog();
                            showHitDialog("上传失败","手机上信息上传失败!");
                            failCounts = 0;
                        } else {
                            hideProgressDialog();
                            if (backResp.getBackupCount() == 0) {//备份数目为0
                                showHitDialog("上传失败","手机上信息上传失败!");
                            } else {
                                showHitDialog("上传完成", "上传信息完成，成功"
                                        + backResp.getBackupCount() + "条，失败"
                                        + failCounts + "条");
                            }
                        }
                    } else {
                        hideProgressDialog();
                        showHitDialog("上传失败","手机上信息上传失败!");
                    }
                    // 数据返回了
                    if (listener != null) {
                        listener.OnMmsSyncEnd("");
                    }
                    // Sends the next parked request, if any, now that this operation has ended.
                    callPauseTaskList();

                } else if (((NDResponse) observable).getResponse() instanceof BackupProgressResp) {

                    BackupProgressResp backProgressResp = ((BackupProgressResp) ((NDResponse) observable)
                            .getResponse());

                    Log.e(TAG, "BackupProgressResp sCount:"
                            + backProgressResp.getSucCount() + " fCount:"
                            + backProgressResp.getFailCount() + " tCount:"
                            + backProgressResp.getTotalNum());

                    // Counts reach the dialog only while it is open, and failCounts is updated
                    // only then, so the final summary uses the failure count from the last
                    // progress seen with the dialog open.
                    if (progressDialog != null) {
                        Message msg = new Message();
                        msg.arg1 = backProgressResp.getSucCount();
                        msg.arg2 = backProgressResp.getTotalNum();
                        failCounts = backProgressResp.getFailCount();
                        progressDialog.show(88, msg);
                    }
                    if (listener != null) {
                        String pMsg = "正在上传 : " + backProgressResp.getSucCount()
                                + "/" + backProgressResp.getTotalNum();

                        listener.OnMmsSyncProgress(pMsg);
                    }
                } else if (((NDResponse) observable).getResponse() instanceof UploadMultiProgressResp) {

                    UploadMultiProgressResp backProgressResp = ((UploadMultiProgressResp) ((NDResponse) observable)
                            .getResponse());

                    Log.e(TAG, "BackupProgressResp sCount:"
                            + backProgressResp.getSucCount() + "fCount:"
                            + backProgressResp.getFailCount() + " tCount:"
                            + backProgressResp.getTotalNum());

                    // The total shown is smsAndMmsCount, counted locally from the id arrays, e.g.
                    // 3 MMS ids and 5 SMS ids give 8; the success count is stored in
                    // multipleCounts for the closing summary, while the listener text still uses
                    // the server total.
                    if (progressDialog != null) {
                        Message msg = new Message();
                        msg.arg1 = backProgressResp.getSucCount();
                        // 总数使用本地统计的短信彩信数量
                        msg.arg2 = smsAndMmsCount;
                        android.util.Log.e("上传的数目:","resp.getTotalNum()"+backProgressResp.getTotalNum()+",,,smsAndMmsCount"+smsAndMmsCount);
                        failCounts = backProgressResp.getFailCount();
                        multipleCounts = backProgressResp.getSucCount();
                        progressDialog.show(88, msg);
                    }
                    if (listener != null) {
                        String pMsg = "正在上传 : " + backProgressResp.getSucCount()
                                + "/" + backProgressResp.getTotalNum();
                        listener.OnMmsSyncProgress(pMsg);
                    }
                } else if (((NDResponse) observable).getResponse() instanceof UploadMultiMMSResp) {


                    UploadMultiMMSResp backUpResp = ((UploadMultiMMSResp) ((NDResponse) observable)
                            .getResponse());

                    // The summary takes its counts from the last progress response rather than
                    // from this result, then multipleCounts is cleared for the next batch.
                    if (backUpResp.getResultCode() == 0) {
                        hideProgressDialog();
                        showHitDialog("上传完成", "上传信息完成，成功"
                                + multipleCounts + "条，失败"
                                + failCounts + "条");
                    } else {
                        hideProgressDialog();
                        showHitDialog("上传失败","手机上信息上传失败!");
                    }


                    if (listener != null) {
                        listener.OnMmsSyncEnd("");
                    }
                    multipleCounts = 0;
                    callPauseTaskList();
                } else if (((NDResponse) observable).getResponse() instanceof RestoreMMSResp) {

                    RestoreMMSResp backResp = ((RestoreMMSResp) ((NDResponse) observable)
                            .getResponse());
                    Log.e(TAG, backResp.getRestoreCount() + " "
                            + backResp.getResultCode());
                    if (backResp.getResultCode() == 0) {
                        hideProgressDialog();
                        // restorefailCounts comes from RestoreProgressResp and is set there only
                        // when a listener exists. No failures give the success summary; failures
                        // equal to the restored count, e.g. 4 of 4, give the network failure text;
                        // fewer, e.g. 1 of 4, give a partial summary.
                        if(restorefailCounts == 0){
                            showHitDialog("下载完成", "下载信息完成，成功"
                                    + backResp.getRestoreCount() + "条，失败"
                                    + restorefailCounts + "条");
                        }else{
                            if(restorefailCounts == backResp.getRestoreCount()){
                                showHitDialog("下载失败","当前无网络或者网络不稳定，请检查后重试!");
                            }else{
                                showHitDialog("温馨提示", "下载信息完成，成功"
                                        + backResp.getRestoreCount() + "条，失败"
                                        + restorefailCounts + "条");
                            }
                        }
                    } else {
                        hideProgressDialog();
                        // A non-zero result offers the network settings dialog rather than a
                        // one-button notice.
                        showHitDialog("温馨提示", "当前无网络或者网络不稳定，请检查后重试!",
                                HintsDialog.STYLE_DEFAULT);
                    }
                    if (listener != null) {
                        listener.OnMmsSyncEnd("");
                    }
                    callPauseTaskList();

                } else if (((NDResponse) observable).getResponse() instanceof RestoreProgressResp) {

                    RestoreProgressResp backProgressResp = ((RestoreProgressResp) ((NDResponse) observable)
                            .getResponse());
                    Log.e(TAG, "RestoreProgressResp sCount:"
                            + backProgressResp.getSucCount() + "fCount:"
                            + backProgressResp.getFailCount() + " tCount:"
                            + backProgressResp.getTotalNum());

                    if (progressDialog != null) {
                        Message msg = new Message();
                        msg.arg1 = backProgressResp.getSucCount();
                        msg.arg2 = backProgressResp.getTotalNum();

                        // Each restore progress response replaces whatever text the dialog was
                        // opened with by the download wording.
                        progressDialog.setMessage(
                                89, "正在下载数据");
                        progressDialog.show(89, msg);
                    }
                    if (listener != null) {
                        String pMsg = "正在下载 : " + backProgressResp.getSucCount()
                                + "/" + backProgressResp.getTotalNum();
                        Log.e(TAG, pMsg);
                        restorefailCounts =  backProgressResp.getFailCount();
                        listener.OnMmsSyncProgress(pMsg);

                    }
                } else if (((NDResponse) observable).getResponse() instanceof UploadMMSResp) {

                    UploadMMSResp uploadMMSResp = (UploadMMSResp) ((NDResponse) observable)
                            .getResponse();
                    Log.e(TAG, "UploadMMSResp:" + uploadMMSResp.getResultCode());
                    Log.e(TAG, "UploadMMSResp:" + uploadMMSResp.getDescription());
                    // A single upload always reports one message on success; this branch does not
                    // pull the next parked task.
                    if (uploadMMSResp.getResultCode() == 0) {
                        hideProgressDialog();
                        showHitDialog("上传完成", "手机上的1条信息已经成功上传到网络");
                    } else {
                        hideProgressDialog();
                        showHitDialog("温馨提示", "当前无网络或者网络不稳定，请检查后重试!",
                                HintsDialog.STYLE_DEFAULT);
                    }

                } else if (((NDResponse) observable).getResponse() instanceof GetMMSCountResp) {
                    GetMMSCountResp getMMSCountResp = (GetMMSCountResp) ((NDResponse) observable)
                            .getResponse();
                    // Clearing the flag lets getCloudMmsCount send another query; the count is
                    // delivered only through the listener.
                    isQueryCount = false;
                    if (listener != null) {
                        Log.e(TAG,"GetMMSCountResp:"+getMMSCountResp.getNum()+" username:"+auth.getUsername());
                        listener.OnMmsGetCount(getMMSCountResp.getNum());

                    }
                    callPauseTaskList();
                }else   if (((NDResponse) observable).getResponse() instanceof AddMultiUniMsgResp) {




                    AddMultiUniMsgResp backUpResp = ((AddMultiUniMsgResp) ((NDResponse) observable)
                            .getResponse());

                    // Success and failure counts are the lengths of the two result arrays inside
                    // the response.
                    if (backUpResp.getResultCode() == 0) {
                        hideProgressDialog();
                        showHitDialog("上传完成", "上传信息完成，成功"
                                +backUpResp.getAddMultiMsgRt().getSuccAddMsgRt().length+"条，失败"+backUpResp.getAddMultiMsgRt().getFailMsgRt().length+"条");
                    } else {
                        hideProgressDialog();
                        showHitDialog("上传失败","您的信息没有上传成功!");
                    }


                    if (listener != null) {
                        listener.OnMmsSyncEnd("");
                    }
                    callPauseTaskList();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 提示对话框
     */
    HintsDialog dialog = null;

    /**
     * Replays the full backup or restore that waited for login according to interfaceType; any
     * other value, including the 0 set after a full operation is sent, does nothing.
     */
    public void callInterface() {

        switch (interfaceType) {
            case ALL_BACKUP:

                handleBackupMmsAll();
                break;
            case ALL_RESTORE:
                handleRestoreMmsAll();
                break;
            default:
                break;
        }

    }

    /**
     * 获取云端短信数量
     */
    public void getCloudMmsCount (){
        // At most one count query is outstanding; a call during one is only logged. Without a
        // valid login the request is parked at the head of the queue after handleAuth has started
        // a login, and unlike beforeHandleAuth this path makes no network check and opens no
        // dialog.
        if(isQueryCount){
            Log.e("MmsSyncManager", "正在查询数量");
        }else{
            interfaceType = QUERY_SMS_COUNTS;
            Log.e("MmsSyncManager", "getCloudMmsCount");
            GetMMSCountReq getMMSCountReq = new GetMMSCountReq();
            getMMSCountReq.setAccount(account);
            final NDRequest<?> ndrequest = new NDRequest<GetMMSCountReq>(
                    getMMSCountReq);
            ndrequest.addObserver(this);
            if(!handleAuth()){
                RequetBody requetBody = new RequetBody(ndrequest, QUERY_SMS_COUNTS);
                taskDeque.addFirst(requetBody);
            }else{
                // 设置权限认证信息
                ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
                // 查询云端数量
                ICMms.Creator.getInstance().getMMSCount(ndrequest);
                isQueryCount = true;
            }

        }

    }

    /**
     * Listener for uploading chosen messages: setObject accepts only a MultipleMessage and throws
     * IllegalArgumentException for anything else, and execute uses the last one set. The positive
     * button starts the upload only when no progress dialog is open and flag is the upload label.
     */
    public  SmsDialogButton multSmsListener = new SmsDialogButton()
    {
        private MultipleMessage objs;
        @Override
        public void OnPositiveButtonClickListener(String flag) {
            if (cloudDialogWaring != null) {
                cloudDialogWaring.dismiss();
                cloudDialogWaring = null;
            }
            if (progressDialog == null && flag.equals("上传")) {
                execute();
            }
        }

        @Override
        public void setObject(Object object, int type) {
            if(object instanceof MultipleMessage){
                objs = (MultipleMessage)object;
                return;
            }
            throw new  IllegalArgumentException("非法的参数请参考MmsSyncManager#MultipleMessage");

        }

        @Override
        public void execute(){

            // Nothing is sent before setObject; the total is counted here for
            // UploadMultiProgressResp, e.g. null MMS ids and 4 SMS ids give 4.
            if (objs != null) {
                showProgressDialog(0,0, 88);
                int mmsLength,smsLength;
                mmsLength = objs.mmsIds!=null?objs.mmsIds.length : 0;
                smsLength = objs.smsIds!=null?objs.smsIds.length : 0;
                smsAndMmsCount = mmsLength+smsLength;
                handleMultipleMms(objs.mmsIds,
                        objs.smsIds);
            }
        }

    };
    /**
     * Listener for a single message: setObject keeps the id only when given an Integer and always
     * records the type, which execute maps to SMS (index 0) or MMS (index 1); for any other type
     * execute only opens the progress dialog.
     */
    public SmsDialogButton singleSmsListener = new SmsDialogButton() {
        public int msgId;
        public int msgType;

        @Override
        public void OnPositiveButtonClickListener(String flag) {
            if (cloudDialogWaring != null) {
                cloudDialogWaring.dismiss();
                cloudDialogWaring = null;
            }
            if (progressDialog == null && flag.equals("上传")) {
                execute();
            }
        }

        @Override
        public void setObject(Object object,int type) {
            if (object instanceof Integer) {
                msgId = (Integer) object;
            }
            msgType = type;
        }

        @Override
        public void execute(){
            showProgressDialog(0,0, 88);
            if (msgType == SINGLE_SMS_UPLOAD) {
                uploadMMS(msgId, 0);
            } else if(msgType == SINGLE_MMS_UPLOAD){//短信为0，彩信为1
                uploadMMS(msgId, 1);
            }
        }

    };

    /**
     * Contract of the confirmation listeners: setObject stores what to send and execute sends it.
     * The constants here are type codes passed to setObject, separate from the action codes used
     * in the task queue.
     */
    public interface SmsDialogButton extends BaseDialog.ButtonListener  {
        public static final int SINGLE_SMS_UPLOAD = 2;//单条短信上传
        public static final int MULTIPLE_SMS_UPLOAD = 4;//多条短信上传
        public static final int SINGLE_MMS_UPLOAD = 3;//单条彩信上传
        public static final int MULTIPLE_MMS_UPLOAD = 5;//多条彩信上传
        public static final int MMS_BACKUP_ACTION = 0;//彩信备份
        public static final int MMS_RESTORE_ACTION = 1;//彩信恢复
        public void setObject(Object object, int type);
        public void execute();
    }


    /**
     *
     * 备份或恢复全部信息
     */
    public SmsDialogButton allBackUpListener = new SmsDialogButton() {
        public int msgType;
        public int size;
        @Override
        public void OnPositiveButtonClickListener(String flag) {
            if (cloudDialogWaring != null) {
                cloudDialogWaring.dismiss();
                cloudDialogWaring = null;
            }
            // The matching finish flag is cleared before sending, so showPromoteDialog shows the
            // busy notice until hideProgressDialog sets it back.
            if (progressDialog == null && (flag.equals("上传") || flag.equals("下载"))) {
                if(flag.equals("上传")){
                    isBackupFinish =  false;
                }else if(flag.equals("下载")){
                    isRestoreFinish =  false;
                }
                AnimationSet anim= (AnimationSet)AnimationUtils
                        .loadAnimation(mContext, R.anim.voice_ground_cycle);
                execute();
            }
        }

        // size becomes the initial total of the progress dialog; the public entry points pass
        // Integer.signum(0), which is 0, so the dialog starts at 0 of 0.
        @Override
        public void setObject(Object object,int type) {
            msgType = type;
            if (object instanceof  Integer) {
                size = (Integer) object;
            }
        }

        @Override
        public void execute(){
            // Type 0 runs a full backup under progress action 88 and type 1 a full restore under
            // action 89; any other type does nothing.
            if(msgType == MMS_BACKUP_ACTION){
                showProgressDialog(0, size, 88);
                handleBackupMmsAll();
            }else if(msgType == MMS_RESTORE_ACTION){
                showProgressDialog(0, size, 89);
                handleRestoreMmsAll();
            }
        }

    };

    /**
     * Holder for the MMS and SMS id arrays of one multi upload; clear drops both references.
     */
    public static class MultipleMessage{
        public MultipleMessage(String[] mmsIds,String[] smsIds){
            this.mmsIds = mmsIds;
            this.smsIds = smsIds;
        }
        public void clear(){
            if(mmsIds != null){
                mmsIds = null;
            }
            if(smsIds != null){
                smsIds = null;
            }
        }
        public  String[] mmsIds;
        public  String[] smsIds;
    }
    /**
     * Call when the screen goes away: dialog references, listener and parked requests are dropped
     * and mContext is nulled, so the dialog helpers do nothing until setContext or getInstance
     * supplies a context again.
     */
    public void removeMmsSyncListener() {
        destroyDialog();
        listener = null;
        taskDeque.clear();
        mContext = null;
    }

    /**
     * 备份单条短信到网络
     */
    public void handSingleBackupSms(int id){
        // Boxing the id lets setObject's Integer check store it.
        singleSmsListener.setObject(new Integer(id),SmsDialogButton.SINGLE_SMS_UPLOAD);
        showPromoteDialog(singleSmsListener, 0);
    }

    /**
     * 备份单条彩信到网络
     */

    public  void handSingleBackupMms(int id) {
        // callInterface has no case for SINGLE_BACKUP, so this value is never replayed after
        // login.
        interfaceType = SINGLE_BACKUP;
        singleSmsListener.setObject(new Integer(id),SmsDialogButton.SINGLE_MMS_UPLOAD);
        showPromoteDialog(singleSmsListener,0);
    }
    /**
     * Marks both full operations finished at once, then dismisses the dialog through a new Handler
     * after 100 ms; that Handler binds to the calling thread's Looper, so the call needs a thread
     * that has one. If the network is down when the delay ends, a short toast follows.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            isBackupFinish = true;
            isRestoreFinish = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        if (!ApplicationUtils.isNetworkAvailable(mContext)) {
                            BaseToast.makeText(
                                    mContext, "无法连接网络，请检查网络设置", 1000).show();
                        }
                    }

                }
            }, 100);

        }
    }

    /**
     * Drops the references without dismissing the dialogs.
     */
    public void destroyDialog() {
        progressDialog = null;
        cloudDialogWaring = null;
    }

    /**
     * Example: 91012 yields the network timeout text, and a code absent from errHash yields the
     * generic other-error text, so the result is never null.
     */
    public String getErrorCodeDesc(int errorCode) {
        String errorCodeDesc = null;
        errorCodeDesc = errHash.get(errorCode);
        if (errorCodeDesc == null) {
            errorCodeDesc = "其他错误";
        }
        return errorCodeDesc;
    }

    /**
     * 当pauseTaskList中有任务是执行此操作
     */
    public void callPauseTaskList() {
        // Sends one parked request from the head of the deque; since requests are added with
        // addFirst, the most recently parked is sent first. The stored authentication is attached
        // first, and an action with no case is removed without being sent.
        if (taskDeque.size() > 0) {
            RequetBody task = taskDeque.pollFirst();
            ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
            Log.e(TAG, "Task action:"+task.action);
            currentTaskIndex = task.action;
            switch (task.action) {
                case SYNCHRONIZED_MESSAGES_BACKUP:// 备份
                    ICMms.Creator.getInstance().backupMMS(task.nDRequest);
                    break;
                case SYNCHRONIZED_MESSAGES_RESTORE:// 恢复
                    ICMms.Creator.getInstance().restoreMMS(task.nDRequest);
                    break;
                case SYNC_MSG_UPLOADMMS:// 备份单条
                    ICMms.Creator.getInstance().uploadMMS(task.nDRequest);
                    break;
                case SYNC_MSG_UPLOADMULTIMMS:// 多条备份
                    ICMms.Creator.getInstance().uploadMultiMMS(task.nDRequest);
                    break;
                case QUERY_SMS_COUNTS:// 查询彩信总数
                    // Set here too, so a parked count query blocks duplicates once it is actually
                    // sent.
                    isQueryCount = true;
                    ICMms.Creator.getInstance().getMMSCount(task.nDRequest);
                    break;
            }
        }
    }

    /**
     * Returns true only when a token is cached and the account ContactAccessor now reports has the
     * same user id as the cached auth. In every other case it clears mNDRequest, starts a login
     * and returns false, leaving the caller to park or replay its request; e.g. a token from
     * setToken with auth still null still triggers a login, which also loads auth.
     */
    public boolean handleAuth() {

        boolean isBeginRequest = false;
        Log.e(TAG, "handleAuth start");
        if (TextUtils.isEmpty(token)) {
            mNDRequest = null;
            login();
        } else {
            if (this.auth != null) {
                Auth tempAuth = ContactAccessor.getAuth(mContext);
                if (this.auth.getUserId().equals(tempAuth.getUserId())) {
                    isBeginRequest = true;
                } else {
                    // On an account switch the old auth is dropped so login reloads it together
                    // with the account name.
                    this.auth = null;
                    mNDRequest = null;
                    login();
                }
            } else {
                mNDRequest = null;
                login();
            }

        }
        return isBeginRequest;

    }

    /**
     * A null argument is ignored and the previous handler kept.
     */
    public void setHandler(Handler mHandler) {
        if (mHandler != null)
            this.mHandler = mHandler;
    }

    /**
     * 备份全部彩信
     */
    public void handleBackupMms() {
        // interfaceType is set before confirmation, so a login that completes while it stands
        // replays the full backup through callInterface.
        interfaceType = ALL_BACKUP;
        allBackUpListener.setObject(Integer.signum(0),SmsDialogButton.MMS_BACKUP_ACTION);
        showPromoteDialog(allBackUpListener,0);
    }

    /**
     * Expands conversation thread ids into message ids and asks to confirm a multi upload; e.g.
     * threads 7 and 9, where thread 7 holds MMS 101 and SMS 5 and 6 and thread 9 holds nothing,
     * give MMS ids {"101"} and SMS ids {"5","6"}.
     */
    public void handleBackupMms(List<Integer> ids) {
        ContactAccessor.getInstance();
        String[] mmsIds = getMmsIds(ids);
        String[] smsIds = getSmsIds(ids);
        MultipleMessage message = new MultipleMessage(mmsIds, smsIds);
        multSmsListener.setObject(message,SmsDialogButton.MULTIPLE_MMS_UPLOAD);
        showPromoteDialog(multSmsListener,0);

    }


    /**
     * Gathers column 0 of every row of each thread's MMS cursor as decimal strings; a null cursor
     * adds nothing, each cursor is closed before the next thread, and no rows give an empty array.
     */
    private String[] getMmsIds(List<Integer> threadIds){
        List<Integer> ids=new ArrayList<Integer>();
        for(int i=0;i<threadIds.size();i++){
            final int thread_id= threadIds.get(i);
            Cursor cursor = ContactAccessor.getInstance().getMmsMessageListCursor(thread_id);
            while( cursor!=null && cursor.moveToNext()){
                ids.add(cursor.getInt(0));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        final String[] result=new String[ids.size()];
        for(int i=0;i<ids.size();i++){
            result[i]=""+ids.get(i);
        }

        return result;
    }
    /**
     * Same gathering as getMmsIds, over each thread's SMS cursor.
     */
    private String[] getSmsIds(List<Integer> threadIds){
        List<Integer> ids=new ArrayList<Integer>();
        for(int i=0;i<threadIds.size();i++){
            final int thread_id= threadIds.get(i);
            Cursor cursor = ContactAccessor.getInstance().getSmsMessageListCursor(thread_id);
            while( cursor!=null && cursor.moveToNext()){
                ids.add(cursor.getInt(0));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        final String[] result=new String[ids.size()];
        for(int i=0;i<ids.size();i++){
            result[i]=""+ids.get(i);
        }

        return result;
    }

    /**
     * 恢复全部彩信
     */
    public void handleRestoreMms() {
        // interfaceType is left alone here; handleRestoreMmsAll sets it once the user confirms.
        // Type 1 selects the download wording.
        allBackUpListener.setObject(Integer.signum(0),SmsDialogButton.MMS_RESTORE_ACTION);
        showPromoteDialog(allBackUpListener,1);
    }

    /**
     * login overwrites this with the username of the stored auth when it first loads auth.
     */
    public void setAccount(String account) {
        this.account = account;

    }
    /**
     * A token alone does not pass handleAuth, which still logs in while auth is null.
     */
    public void setToken(String token) {
        this.token = token;
    }
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Forces the next handleAuth to log in again.
     */
    public void clearToken() {
        this.auth = null;
        this.mNDRequest = null;
        this.token = null;

    }

    /**
     * Loads the stored auth only when none is cached and takes the account from it, then sends the
     * library properties and the login request, both observed here; the LoginResp handled in
     * update completes authentication. The username is sent as the msisdn and the stored session
     * as the dynamic password.
     */
    public void login() {

        if (auth == null) {
            auth = ContactAccessor.getAuth(mContext);
            this.account = auth.getUsername();
        }

        // 登录请求
        LoginReq lrq = new LoginReq();
        lrq.setMsisdn(auth.getUsername());
        lrq.setPintype("4");
        lrq.setDycpwd(auth.getSession());
        lrq.setVersion("1.0");
        lrq.setClienttype("422");
        lrq.setCpid("66");
        lrq.setExtInfo("{\"appid\":\"YOUR_APP_ID\",\"service\":\"http:\\/\\/auth.example\"}");
        final NDRequest<?> ndrequest = new NDRequest<LoginReq>(lrq);
        ndrequest.addObserver(this);
        // 请求参数设置
        SetPropertiesReq proResp = new SetPropertiesReq();
        proResp.setAasAddr(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL);
        proResp.setOseAddr(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL);
        proResp.setAccessKey("");
        proResp.setAccessName("");
        proResp.setAuthType("Basic");
        proResp.setChannel("10000028");
        proResp.setMidAddr("");
        proResp.setTimeout(6000);
        final NDRequest<?> ndrequest1 = new NDRequest<SetPropertiesReq>(
                proResp);
        ndrequest1.addObserver(this);
        ICMgr.Creator.newInstance().setProperties(ndrequest1);
        ICMgr.Creator.newInstance().login(ndrequest);
    }

    /**
     * Entry point for callers that already hold id arrays; the upload starts only after
     * confirmation through multSmsListener.
     */
    public void handleMulMms(String[] mmsIds,String[] smsIds) {
        MultipleMessage message = new MultipleMessage(mmsIds, smsIds);
        multSmsListener.setObject(message,SmsDialogButton.MULTIPLE_MMS_UPLOAD);
        showPromoteDialog(multSmsListener,0);
    }
    /**
     * Sends all ids in one upload. Null or empty MMS ids become a one-element array holding an
     * empty string; null SMS ids do too, but an empty SMS array is sent as it is. callInterface
     * has no case for MULTI_BACKUP, so a parked request is the only way this upload is retried.
     */
    public void handleMultipleMms(String[] mmsIds, String[] smsIds) {
        Log.e("MmsSyncManager", "handleMultipleMms");
        interfaceType = MULTI_BACKUP;
        if(mmsIds != null){
            for(int i = 0; i<mmsIds.length; i++){
                Log.e(TAG, "mmsIds:"+mmsIds[i]);
            }
        }
        if(smsIds != null){
            for(int i = 0; i<smsIds.length; i++){
                Log.e(TAG, "smsIds:"+smsIds[i]);
            }
        }

        UploadMultiMMSReq uploadMultiMMSReq = new UploadMultiMMSReq();
        if(mmsIds != null&&mmsIds.length!=0) {
            uploadMultiMMSReq.setMmsids(mmsIds);
        }else{
            uploadMultiMMSReq.setMmsids(new String[]{""});
        }
        if(smsIds != null) {
            uploadMultiMMSReq.setSmsids(smsIds);
        }else{
            uploadMultiMMSReq.setSmsids(new String[]{""});
        }
        uploadMultiMMSReq.setUsr(account);
        final NDRequest<?> ndrequest = new NDRequest<UploadMultiMMSReq>(
                uploadMultiMMSReq);
        ndrequest.addObserver(this);
        // Without login the request is parked under SYNC_MSG_UPLOADMULTIMMS for callPauseTaskList;
        // without network beforeHandleAuth has already closed the progress dialog and offered the
        // settings dialog.
        if(!beforeHandleAuth()){
            RequetBody requetBody = new RequetBody();
            requetBody.action = SYNC_MSG_UPLOADMULTIMMS;
            requetBody.nDRequest = ndrequest;
            taskDeque.addFirst(requetBody);
        }else{
            // 设置权限认证信息
            ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
            ICMms.Creator.getInstance().uploadMultiMMS(ndrequest);
        }
    }

    /**
     * 上传单条信息，type为0时为短信，type为1时为彩信
     *
     * @param messageID
     *            信息id
     */
    private void uploadMMS(int messageID, int type) {
        // Index 0 marks an SMS and 1 an MMS; the id is sent as its decimal string.
        UploadMMSReq uploadMMSReq = new UploadMMSReq();
        uploadMMSReq.setUsr(account);
        uploadMMSReq.setIndex(type);
        uploadMMSReq.setUsrType(0);
        uploadMMSReq.setId(String.valueOf(messageID));

        final NDRequest<?> ndrequest = new NDRequest<UploadMMSReq>(
                uploadMMSReq);
        ndrequest.addObserver(this);
        Log.e(TAG,messageID + " " + account + " add observer");
        if (!beforeHandleAuth()) {
            RequetBody requetBody = new RequetBody();
            requetBody.action = SYNC_MSG_UPLOADMMS;
            requetBody.nDRequest = ndrequest;
            taskDeque.addFirst(requetBody);
        } else {
            ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
            ICMms.Creator.getInstance().uploadMMS(ndrequest);

        }
    }


    /**
     * Checks the network first: offline it closes the progress dialog, offers network settings and
     * returns false without logging in; otherwise handleAuth decides.
     */
    public boolean beforeHandleAuth() {
        boolean ret = false;
        // 先判断网络是否正常
        if (!ApplicationUtils.isNetworkAvailable(mContext)) {
            hideProgressDialog();
            ret = false;
            showHitDialog("温馨提示", "网络异常," + "请检查网络", HintsDialog.STYLE_DEFAULT);
        } else {
            ret = handleAuth();

        }
        return ret;
    }

    /**
     * When the check fails, interfaceType stays ALL_BACKUP and callInterface sends the backup
     * after the next successful login. On a direct send it is reset to 0 so a later login does not
     * repeat the backup, and the listener hears the start before the request goes out.
     */
    private void handleBackupMmsAll() {
        interfaceType = ALL_BACKUP;
        BackupMMSReq backupMMSReq = new BackupMMSReq();
        backupMMSReq.setAccount(account);
        backupMMSReq.setUsrType(0);
        final NDRequest<BackupMMSReq> ndrequest = new NDRequest<BackupMMSReq>(backupMMSReq);
        ndrequest.addObserver(this);
        /** 如果发现不能成功连接网络则弹出设置网络对话框 **/
        if (!beforeHandleAuth()) {
            RequetBody requetBody = new RequetBody();
            requetBody.action = SYNCHRONIZED_MESSAGES_BACKUP;
            requetBody.nDRequest = ndrequest;
        } else {// 直接备份到云
            if (listener != null) {
                listener.OnMmsSyncStart("正在上传 : ");
            }
            interfaceType = 0;
            // 设置权限认证信息
            ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
            // 备份全部彩信
            ICMms.Creator.getInstance().backupMMS(ndrequest);
        }

    }

    /**
     * 处理恢复全部彩信
     */
    private void handleRestoreMmsAll() {
        // Follows handleBackupMmsAll with ALL_RESTORE; here the listener hears the start after the
        // request is sent.
        Log.e(TAG, "handleRestoreMmsAll");
        interfaceType = ALL_RESTORE;
        RestoreMMSReq restoreMMSReq = new RestoreMMSReq();
        restoreMMSReq.setAccount(account);
        final NDRequest<RestoreMMSReq> ndrequest = new NDRequest<RestoreMMSReq>(
                restoreMMSReq);
        ndrequest.addObserver(this);
        /** 如果发现不能成功连接网络则弹出设置网络对话框 **/
        if (!beforeHandleAuth()) {
            RequetBody requetBody = new RequetBody();
            requetBody.action = SYNCHRONIZED_MESSAGES_RESTORE;
            requetBody.nDRequest = ndrequest;
        } else {
            interfaceType = 0;
            // 设置权限认证信息
            ICMgr.Creator.newInstance().setAuthentication(mNDRequest);
            // 全量恢复彩信
            ICMms.Creator.getInstance().restoreMMS(ndrequest);
            if (listener != null) {
                String pMsg = "正在下载 : ";
                listener.OnMmsSyncStart(pMsg);
            }
        }
    }

    /**
     * 任务队列中的任务类型
     */
    private static final int SYNCHRONIZED_MESSAGES_BACKUP = 3;
    /**
     * These RequetBody action codes equal ALL_BACKUP, ALL_RESTORE and MULTI_BACKUP and differ from
     * SYNC_MSG_UPLOADMMS and QUERY_SMS_COUNTS, so each case in callPauseTaskList is distinct.
     */
    private static final int SYNCHRONIZED_MESSAGES_RESTORE = 4;
    private static final int SYNC_MSG_UPLOADMULTIMMS = 2;
}
